/*
 * Dagger component that builds the app-wide object graph from AppModule and fills the @Inject
 * fields of objects created outside it. @Singleton ties the module's singleton bindings to this
 * component, so each binding gives one instance per component, and RalrovioApplication keeps its
 * component in a static field. Each inject method fills the fields of its declared parameter type
 * and that type's superclasses, but not fields declared only in subclasses. Subclasses passed in
 * as one of the base types therefore receive only the base-class fields.
 */
package com.ralrovio.android;

import com.ralrovio.android.model.BaseIntentService;
import com.ralrovio.android.model.BaseService;
import com.ralrovio.android.model.data.DataManager;
import com.ralrovio.android.model.network.AuthManager;
import com.ralrovio.android.model.network.NetworkManager;
import com.ralrovio.android.model.network.RetrofitClient;
import com.ralrovio.android.model.network.SettingsManager;
import com.ralrovio.android.model.network.TransferTransactionHelper;
import com.ralrovio.android.presenter.BasePresenter;
import com.ralrovio.android.presenter.SettingsInjectorHelper;
import com.ralrovio.android.repositories.BaseRepository;
import com.ralrovio.android.view.appwidgets.BaseAppWidget;
import com.ralrovio.android.view.appwidgets.SmallAppWidget;
import com.ralrovio.android.view.appwidgets.large.WidgetListViewsFactory;
import com.ralrovio.android.view.appwidgets.small.SmallWidgetListViewsFactory;
import com.ralrovio.android.view.base.BaseActivity;
import com.ralrovio.android.viewmodel.BaseViewModel;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = AppModule.class)
public interface AppComponent {

    /**
     * Called from RalrovioApplication.onCreate to fill dataApi, presenterManager and
     * settingsManager before the broadcast receiver is registered.
     */
    void inject(RalrovioApplication acubisApplication);
    void inject(BaseRepository repository);
    void inject(BaseService service);
    void inject(BaseIntentService intentService);
    void inject(SmallAppWidget smallAppWidget);
    void inject(SmallWidgetListViewsFactory factory);
    void inject(BaseAppWidget.InjectorHelper injectorHelper);
    void inject(BasePresenter.InjectorHelper injectorHelper);
    void inject(BaseActivity.InjectorHelper injectorHelper);
    void inject(BaseViewModel viewModel);
    void inject(DataManager dataManager);
    void inject(SettingsManager dataManager);
    void inject(NetworkManager networkManager);
    void inject(AuthManager authManager);
    void inject(RetrofitClient retrofitClient);
    void inject(SettingsInjectorHelper injectorHelper);
    void inject(WidgetListViewsFactory factory);
    void inject(TransferTransactionHelper helper);


}
