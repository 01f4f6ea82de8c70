/*
 * A members injector for BaseAppWidget.InjectorHelper that holds a provider for DataApi and one
 * for RestClient. injectMembers asks each provider for a value and writes it straight into the
 * helper's package-private fields. The static create method and the two static field setters let
 * callers build the injector or set one field without a provider.
 */
package com.ralrovio.android.view.appwidgets;

import com.ralrovio.android.model.DataApi;
import com.ralrovio.android.model.RestClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseAppWidget_InjectorHelper_MembersInjector implements MembersInjector<BaseAppWidget.InjectorHelper> {
    private final Provider<DataApi> dataApiProvider;
    private final Provider<RestClient> restClientProvider;

    public BaseAppWidget_InjectorHelper_MembersInjector(Provider<DataApi> dataApiProvider,
            Provider<RestClient> restClientProvider) {
        this.dataApiProvider = dataApiProvider;
        this.restClientProvider = restClientProvider;
    }

    public static MembersInjector<BaseAppWidget.InjectorHelper> create(
            Provider<DataApi> dataApiProvider, Provider<RestClient> restClientProvider) {
        return new BaseAppWidget_InjectorHelper_MembersInjector(dataApiProvider, restClientProvider);
    }

    @Override
    public void injectMembers(BaseAppWidget.InjectorHelper instance) {
        // Each injectMembers call invokes get() once on each provider; whether a new or a shared
        // instance comes back depends on the provider.
        injectDataManager(instance, dataApiProvider.get());
        injectRestClient(instance, restClientProvider.get());
    }

    public static void injectDataManager(BaseAppWidget.InjectorHelper instance, DataApi dataApi) {
        instance.dataApi = dataApi;
    }

    public static void injectRestClient(BaseAppWidget.InjectorHelper instance, RestClient restClient) {
        instance.restClient = restClient;
    }
}
