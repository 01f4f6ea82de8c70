/*
 * Sets the PresenterManager field of BaseActivity.InjectorHelper from a provider. create wraps the
 * provider, and injectMembers pulls a value per call and writes it directly, which works because
 * the field is package-private in this package.
 */
package com.ralrovio.android.view.base;

import com.ralrovio.android.presenter.PresenterManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseActivity_InjectorHelper_MembersInjector implements MembersInjector<BaseActivity.InjectorHelper> {
  private final Provider<PresenterManager> presenterManagerProvider;

  public BaseActivity_InjectorHelper_MembersInjector(Provider<PresenterManager> presenterManagerProvider) {
    this.presenterManagerProvider = presenterManagerProvider;
  }

  public static MembersInjector<BaseActivity.InjectorHelper> create(Provider<PresenterManager> presenterManagerProvider) {
    return new BaseActivity_InjectorHelper_MembersInjector(presenterManagerProvider);
  }

  @Override
  public void injectMembers(BaseActivity.InjectorHelper instance) {
    // The provider is asked again on every injection, so each new helper gets whatever it supplies
    // at that moment.
    injectPresenterManager(instance, presenterManagerProvider.get());
  }

  public static void injectPresenterManager(BaseActivity.InjectorHelper instance,
      PresenterManager presenterManager) {
    instance.presenterManager = presenterManager;
  }
}
