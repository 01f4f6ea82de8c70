/*
 * Builds the dependency graph from one AppModule and fills the @Inject members of the app's
 * classes on request. Builder.build() checks that a module was given and calls the private
 * constructor, which runs initialize() to turn each of the seven module factories into a cached
 * provider. Each public inject(...) passes its argument to a private inject method, which reads
 * the providers it needs and hands the values to that type's generated MembersInjector. The
 * providers are fields shared by all those methods, so every class injected through one component
 * receives the same instance of each dependency.
 */
package com.ralrovio.android;

import com.ralrovio.android.model.BaseIntentService;
import com.ralrovio.android.model.BaseIntentService_MembersInjector;
import com.ralrovio.android.model.BaseService;
import com.ralrovio.android.model.BaseService_MembersInjector;
import com.ralrovio.android.model.DataApi;
import com.ralrovio.android.model.RestClient;
import com.ralrovio.android.model.data.DataManager;
import com.ralrovio.android.model.data.DataManager_MembersInjector;
import com.ralrovio.android.model.data.SharedPreferenceManager;
import com.ralrovio.android.model.database.DatabaseManager;
import com.ralrovio.android.model.network.AuthManager;
import com.ralrovio.android.model.network.AuthManager_MembersInjector;
import com.ralrovio.android.model.network.NetworkManager;
import com.ralrovio.android.model.network.NetworkManager_MembersInjector;
import com.ralrovio.android.model.network.RetrofitClient;
import com.ralrovio.android.model.network.RetrofitClient_MembersInjector;
import com.ralrovio.android.model.network.SettingsManager;
import com.ralrovio.android.model.network.SettingsManager_MembersInjector;
import com.ralrovio.android.model.network.TransferTransactionHelper;
import com.ralrovio.android.model.network.TransferTransactionHelper_MembersInjector;
import com.ralrovio.android.presenter.BasePresenter;
import com.ralrovio.android.presenter.BasePresenter_InjectorHelper_MembersInjector;
import com.ralrovio.android.presenter.PresenterManager;
import com.ralrovio.android.presenter.SettingsInjectorHelper;
import com.ralrovio.android.presenter.SettingsInjectorHelper_MembersInjector;
import com.ralrovio.android.repositories.BaseRepository;
import com.ralrovio.android.repositories.BaseRepository_MembersInjector;
import com.ralrovio.android.view.appwidgets.BaseAppWidget;
import com.ralrovio.android.view.appwidgets.BaseAppWidget_InjectorHelper_MembersInjector;
import com.ralrovio.android.view.appwidgets.SmallAppWidget;
import com.ralrovio.android.view.appwidgets.large.WidgetListViewsFactory;
import com.ralrovio.android.view.appwidgets.large.WidgetListViewsFactory_MembersInjector;
import com.ralrovio.android.view.appwidgets.small.SmallWidgetListViewsFactory;
import com.ralrovio.android.view.appwidgets.small.SmallWidgetListViewsFactory_MembersInjector;
import com.ralrovio.android.view.base.BaseActivity;
import com.ralrovio.android.view.base.BaseActivity_InjectorHelper_MembersInjector;
import com.ralrovio.android.viewmodel.BaseViewModel;
import com.ralrovio.android.viewmodel.BaseViewModel_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * The application component. Every AppModule binding is @Singleton, so each provider is wrapped
 * in DoubleCheck: the first get() asks the module, later ones return that same instance. Nothing
 * is built until an inject(...) first asks for it.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerAppComponent implements AppComponent {
  // Supplies the DataApi for every injectDataManager call below. It is the most widely read
  // provider: the application, repositories, services, widget factories, helpers, view models and
  // the network managers all take it.
  private Provider<DataApi> providesDataManagerProvider;

  // Read only for the application and BaseActivity.InjectorHelper.
  private Provider<PresenterManager> providesPresenterManagerProvider;

  // Passed to the repositories, BaseIntentService, the widget and presenter InjectorHelpers,
  // BaseViewModel, SettingsManager, NetworkManager and TransferTransactionHelper.
  private Provider<RestClient> providesRestClientProvider;

  // Read for the application and SettingsInjectorHelper. SettingsManager's own DataApi and
  // RestClient are set separately, through inject(SettingsManager).
  private Provider<SettingsManager> providesSettingsManagerProvider;

  // This provider and the database manager provider are read only when a DataManager is injected.
  private Provider<SharedPreferenceManager> providesSharedPreferenceManagerProvider;

  private Provider<DatabaseManager> providesDatabaseManagerProvider;

  // Read only when a RetrofitClient is injected.
  private Provider<AuthManager> providesAuthManagerProvider;

  // Private, so the only way in is Builder.build(), which has already rejected a missing module.
  private DaggerAppComponent(AppModule appModuleParam) {

    // Every provider is assigned here, before the component is returned, so no inject call can
    // meet a null provider.
    initialize(appModuleParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  // Each factory keeps only the module reference, so no module method runs here. The wrappers call
  // the module on their first get(), and no factory takes another provider, so the order of these
  // lines does not matter.
  @SuppressWarnings("unchecked")
  private void initialize(final AppModule appModuleParam) {
    // DoubleCheck locks that first get(), so two threads asking at the same time still receive one
    // instance.
    this.providesDataManagerProvider = DoubleCheck.provider(AppModule_ProvidesDataManagerFactory.create(appModuleParam));
    this.providesPresenterManagerProvider = DoubleCheck.provider(AppModule_ProvidesPresenterManagerFactory.create(appModuleParam));
    this.providesRestClientProvider = DoubleCheck.provider(AppModule_ProvidesRestClientFactory.create(appModuleParam));
    this.providesSettingsManagerProvider = DoubleCheck.provider(AppModule_ProvidesSettingsManagerFactory.create(appModuleParam));
    this.providesSharedPreferenceManagerProvider = DoubleCheck.provider(AppModule_ProvidesSharedPreferenceManagerFactory.create(appModuleParam));
    this.providesDatabaseManagerProvider = DoubleCheck.provider(AppModule_ProvidesDatabaseManagerFactory.create(appModuleParam));
    this.providesAuthManagerProvider = DoubleCheck.provider(AppModule_ProvidesAuthManagerFactory.create(appModuleParam));
  }

  // The application receives DataApi, PresenterManager and SettingsManager but no RestClient.
  @Override
  public void inject(RalrovioApplication acubisApplication) {
    injectRalrovioApplication(acubisApplication);
  }

  @Override
  public void inject(BaseRepository repository) {
    injectBaseRepository(repository);
  }

  @Override
  public void inject(BaseService service) {
    injectBaseService(service);
  }

  @Override
  public void inject(BaseIntentService intentService) {
    injectBaseIntentService(intentService);
  }

  /**
   * SmallAppWidget and its BaseAppWidget have no @Inject members (they use BaseAppWidget's
   * InjectorHelper), so there is nothing to set.
   */
  @Override
  public void inject(SmallAppWidget smallAppWidget) {
  }

  @Override
  public void inject(SmallWidgetListViewsFactory factory) {
    injectSmallWidgetListViewsFactory(factory);
  }

  // The three nested InjectorHelper classes share a simple name, so their private inject methods
  // are told apart by the suffixes 2 and 3.
  @Override
  public void inject(BaseAppWidget.InjectorHelper injectorHelper) {
    injectInjectorHelper(injectorHelper);
  }

  @Override
  public void inject(BasePresenter.InjectorHelper injectorHelper) {
    injectInjectorHelper2(injectorHelper);
  }

  @Override
  public void inject(BaseActivity.InjectorHelper injectorHelper) {
    injectInjectorHelper3(injectorHelper);
  }

  @Override
  public void inject(BaseViewModel viewModel) {
    injectBaseViewModel(viewModel);
  }

  @Override
  public void inject(DataManager dataManager) {
    injectDataManager(dataManager);
  }

  @Override
  public void inject(SettingsManager dataManager) {
    injectSettingsManager(dataManager);
  }

  @Override
  public void inject(NetworkManager networkManager) {
    injectNetworkManager(networkManager);
  }

  @Override
  public void inject(AuthManager authManager) {
    injectAuthManager(authManager);
  }

  @Override
  public void inject(RetrofitClient retrofitClient) {
    injectRetrofitClient(retrofitClient);
  }

  @Override
  public void inject(SettingsInjectorHelper injectorHelper) {
    injectSettingsInjectorHelper(injectorHelper);
  }

  @Override
  public void inject(WidgetListViewsFactory factory) {
    injectWidgetListViewsFactory(factory);
  }

  @Override
  public void inject(TransferTransactionHelper helper) {
    injectTransferTransactionHelper(helper);
  }

  // A dependency is created at the first inject call that needs it, in the order these setters
  // run. If the application is injected first, this get() makes the module's one
  // provideDataManager call, and a BaseRepository injected later receives that same object.
  private RalrovioApplication injectRalrovioApplication(RalrovioApplication instance) {
    RalrovioApplication_MembersInjector.injectDataManager(instance, providesDataManagerProvider.get());
    RalrovioApplication_MembersInjector.injectPresenterManager(instance, providesPresenterManagerProvider.get());
    RalrovioApplication_MembersInjector.injectSettingsManager(instance, providesSettingsManagerProvider.get());
    return instance;
  }

  private BaseRepository injectBaseRepository(BaseRepository instance) {
    BaseRepository_MembersInjector.injectDataManager(instance, providesDataManagerProvider.get());
    BaseRepository_MembersInjector.injectRestClient(instance, providesRestClientProvider.get());
    return instance;
  }

  // BaseService takes only DataApi, while BaseIntentService below also takes a RestClient.
  private BaseService injectBaseService(BaseService instance) {
    BaseService_MembersInjector.injectDataManager(instance, providesDataManagerProvider.get());
    return instance;
  }

  private BaseIntentService injectBaseIntentService(BaseIntentService instance) {
    BaseIntentService_MembersInjector.injectDataManager(instance, providesDataManagerProvider.get());
    BaseIntentService_MembersInjector.injectRestClient(instance, providesRestClientProvider.get());
    return instance;
  }

  private SmallWidgetListViewsFactory injectSmallWidgetListViewsFactory(
      SmallWidgetListViewsFactory instance) {
    SmallWidgetListViewsFactory_MembersInjector.injectDataManager(instance, providesDataManagerProvider.get());
    return instance;
  }

  private BaseAppWidget.InjectorHelper injectInjectorHelper(BaseAppWidget.InjectorHelper instance) {
    BaseAppWidget_InjectorHelper_MembersInjector.injectDataManager(instance, providesDataManagerProvider.get());
    BaseAppWidget_InjectorHelper_MembersInjector.injectRestClient(instance, providesRestClientProvider.get());
    return instance;
  }

  private BasePresenter.InjectorHelper injectInjectorHelper2(
      BasePresenter.InjectorHelper instance) {
    BasePresenter_InjectorHelper_MembersInjector.injectDataManager(instance, providesDataManagerProvider.get());
    BasePresenter_InjectorHelper_MembersInjector.injectRestClient(instance, providesRestClientProvider.get());
    return instance;
  }

  private BaseActivity.InjectorHelper injectInjectorHelper3(BaseActivity.InjectorHelper instance) {
    BaseActivity_InjectorHelper_MembersInjector.injectPresenterManager(instance, providesPresenterManagerProvider.get());
    return instance;
  }

  private BaseViewModel injectBaseViewModel(BaseViewModel instance) {
    BaseViewModel_MembersInjector.injectDataManager(instance, providesDataManagerProvider.get());
    BaseViewModel_MembersInjector.injectRestClient(instance, providesRestClientProvider.get());
    return instance;
  }

  // DataManager takes no DataApi. Its preference and database managers come from the only two
  // reads of those providers.
  private DataManager injectDataManager(DataManager instance) {
    DataManager_MembersInjector.injectSharedPreferenceManager(instance, providesSharedPreferenceManagerProvider.get());
    DataManager_MembersInjector.injectDatabaseManager(instance, providesDatabaseManagerProvider.get());
    return instance;
  }

  private SettingsManager injectSettingsManager(SettingsManager instance) {
    SettingsManager_MembersInjector.injectDataManager(instance, providesDataManagerProvider.get());
    SettingsManager_MembersInjector.injectRestClient(instance, providesRestClientProvider.get());
    return instance;
  }

  private NetworkManager injectNetworkManager(NetworkManager instance) {
    NetworkManager_MembersInjector.injectDataManager(instance, providesDataManagerProvider.get());
    NetworkManager_MembersInjector.injectRestClient(instance, providesRestClientProvider.get());
    return instance;
  }

  // AuthManager gets its DataApi here. RetrofitClient receives the module's AuthManager through a
  // separate inject call, so each must be injected on its own.
  private AuthManager injectAuthManager(AuthManager instance) {
    AuthManager_MembersInjector.injectDataManager(instance, providesDataManagerProvider.get());
    return instance;
  }

  private RetrofitClient injectRetrofitClient(RetrofitClient instance) {
    RetrofitClient_MembersInjector.injectAuthManager(instance, providesAuthManagerProvider.get());
    return instance;
  }

  private SettingsInjectorHelper injectSettingsInjectorHelper(SettingsInjectorHelper instance) {
    SettingsInjectorHelper_MembersInjector.injectSettingsManager(instance, providesSettingsManagerProvider.get());
    return instance;
  }

  private WidgetListViewsFactory injectWidgetListViewsFactory(WidgetListViewsFactory instance) {
    WidgetListViewsFactory_MembersInjector.injectDataManager(instance, providesDataManagerProvider.get());
    return instance;
  }

  private TransferTransactionHelper injectTransferTransactionHelper(
      TransferTransactionHelper instance) {
    TransferTransactionHelper_MembersInjector.injectDataManager(instance, providesDataManagerProvider.get());
    TransferTransactionHelper_MembersInjector.injectRestClient(instance, providesRestClientProvider.get());
    return instance;
  }

  // Collects the one required input, the AppModule. Calling appModule(...) again before build()
  // replaces it.
  public static final class Builder {
    private AppModule appModule;

    private Builder() {
    }

    public Builder appModule(AppModule appModule) {
      // A null module fails here at once with a NullPointerException, rather than later in
      // build().
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public AppComponent build() {
      // Throws IllegalStateException when appModule(...) was never called.
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      // Each build() makes a new component with its own providers, so objects cached by one
      // component are not shared with another.
      return new DaggerAppComponent(appModule);
    }
  }
}
