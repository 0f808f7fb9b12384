/*
 * Exposes GlobalModule's providing methods to Dagger 1's runtime object graph by wrapping each one
 * in a small binding class keyed by a fully qualified type name. The graph first calls getBindings
 * to collect every binding. It then calls attach on each so it can look up the bindings it depends
 * on through the Linker, and uses getDependencies to validate the graph. Only after that does it
 * call get, which passes the resolved dependency values into the matching GlobalModule method.
 * Bindings built with a true singleton flag are cached by the graph after their first get, while
 * the rest call the module method on every request. Dependencies chain across adapters:
 * MetaClientStorage needs Context and MetaClient, MetaClient needs ContentResolver, and
 * ContentResolver needs Context again.
 */
package com.ralrizo.viivo;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.NotificationManagerCompat;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.ralrizo.viivo.account.AccountStatusGuard;
import com.ralrizo.viivo.account.access.AccessGuard;
import com.ralrizo.viivo.account.access.ImmediatePasscodeGuard;
import com.ralrizo.viivo.account.access.TimeoutPasscodeGuard;
import com.ralrizo.viivo.analytics.AnalyticsModule;
import com.ralrizo.viivo.analytics.ConnectionClassInterceptor;
import com.ralrizo.viivo.analytics.NeedlessETagPollInterceptor;
import com.ralrizo.viivo.metaclient.Stats;
import com.ralrizo.viivo.persistence.MetaClientStorage;
import com.ralrizo.viivo.persistence.SqlOpenHelper;
import com.ralrizo.viivo.sync.ForegroundListener;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

/**
 *
 * A manifest of {@code @Provides}-annotated methods on {@link GlobalModule}.
 *
 * @see dagger.Module
 */
public final class GlobalModule$$ModuleAdapter extends ModuleAdapter<GlobalModule> {
	/**
	 * Keys of the classes this module declares it can inject. A "members/" prefix marks a
	 * members-injection key, and the one entry without it, SingleAssetManager, is a plain type key
	 * that can be fetched from the graph directly. Dagger 1 refuses to inject a class whose key no
	 * module lists, so a newly injected class needs an entry here.
	 */
	private static final String[] INJECTS = { 
		"members/com.ralrizo.viivo.app.AboutActivity", 
		"members/com.ralrizo.viivo.loaders.AccountModelLoader", 
		"members/com.ralrizo.viivo.cloud.agnostic.AgnosticDecryptionFragment", 
		"members/com.ralrizo.viivo.cloud.agnostic.AgnosticDecryptionService", 
		"members/com.ralrizo.viivo.analytics.Analytics", 
		"members/com.ralrizo.viivo.account.ChangePasswordActivity", 
		"members/com.ralrizo.viivo.loaders.ChangePasswordLoader", 
		"members/com.ralrizo.viivo.account.passcode.CheckPasscodeActivity", 
		"members/com.ralrizo.viivo.loaders.CreateAccountLoader", 
		"members/com.ralrizo.viivo.common.CursorLoader", 
		"members/com.ralrizo.viivo.cloud.agnostic.DecryptionActivity", 
		"members/com.ralrizo.viivo.encryption.EncryptedFileUploadService", 
		"members/com.ralrizo.viivo.account.Entitlement", 
		"members/com.ralrizo.viivo.favorites.FavoritesFragment", 
		"members/com.ralrizo.viivo.persistence.FileCleanupTask", 
		"members/com.ralrizo.viivo.home.HomeActivity", 
		"members/com.ralrizo.viivo.account.GenericAlertDialog", 
		"members/com.ralrizo.viivo.loaders.MfaManagementPageUrlLoader", 
		"members/com.ralrizo.viivo.notification.NotificationsLoader", 
		"members/com.ralrizo.viivo.account.LoginFragment", 
		"members/com.ralrizo.viivo.loaders.LoginLoader", 
		"members/com.ralrizo.viivo.account.LogoutActivity", 
		"members/com.ralrizo.viivo.account.LogoutTask", 
		"members/com.ralrizo.viivo.persistence.MetaClientRestoreService", 
		"members/com.ralrizo.viivo.persistence.MetaClientSaveService", 
		"members/com.ralrizo.viivo.sync.MetaClientSyncTask", 
		"members/com.ralrizo.viivo.account.MFATimeoutDialogFragment", 
		"members/com.ralrizo.viivo.contacts.ModifyAccessService", 
		"members/com.ralrizo.viivo.loaders.NavDrawerModelLoader", 
		"members/com.ralrizo.viivo.contacts.RecipientSelectionFragment", 
		"members/com.ralrizo.viivo.home.NavDrawerFragment", 
		"members/com.ralrizo.viivo.notification.NotificationActivity", 
		"members/com.ralrizo.viivo.app.Preferences", 
		"members/com.ralrizo.viivo.debug.PrefixService", 
		"members/com.ralrizo.viivo.common.RateUs$CountingOnShowListener", 
		"members/com.ralrizo.viivo.account.RecoveryActivity", 
		"members/com.ralrizo.viivo.loaders.RecoverPasswordLoader", 
		"members/com.ralrizo.viivo.loaders.RequestMFARemovalLoader", 
		"members/com.ralrizo.viivo.loaders.RequestRecoveryEmailLoader", 
		"members/com.ralrizo.viivo.notification.RespondToNotificationLoader", 
		"members/com.ralrizo.viivo.account.passcode.SetPasscodeActivity", 
		"members/com.ralrizo.viivo.account.settings.SetTeamLoader", 
		"members/com.ralrizo.viivo.account.settings.SettingsActivity", 
		"members/com.ralrizo.viivo.account.settings.SettingsFragment", 
		"members/com.ralrizo.viivo.account.SignInActivity", 
		"com.ralrizo.viivo.SingleAssetManager", 
		"members/com.ralrizo.viivo.sync.SyncScheduler", 
		"members/com.ralrizo.viivo.account.settings.TeamSummaryLoader", 
		"members/com.ralrizo.viivo.account.MfaSettingsActivity", 
		"members/com.ralrizo.viivo.app.ViivoApplication", 
		"members/com.ralrizo.viivo.persistence.ViivoContentProvider", 
		"members/com.ralrizo.viivo.encryption.ViivoFileCryptor", 
	};
	/**
	 * No class gets static fields injected through this module, so the array is empty and no
	 * static injection runs.
	 */
	private static final Class<?>[] STATIC_INJECTIONS = {
	};
	/**
	 * AnalyticsModule joins the graph whenever this module does. Keys requested below that this
	 * module does not bind itself, such as the two interceptors and the three guards, must be
	 * supplied by an included module or be constructible by injection.
	 */
	private static final Class<?>[] INCLUDES = {
		AnalyticsModule.class,
	};

	/**
	 * The flags in order are: overrides false, so these bindings cannot replace others for the
	 * same key; complete true, so every requested dependency must resolve during validation; and
	 * library true, so bindings that no injected class uses are not reported.
	 */
	public GlobalModule$$ModuleAdapter() {
		super(GlobalModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
	}

	/**
	 * Registers one binding per provided type under its fully qualified name, each key appearing
	 * once. Every adapter receives the same module instance, so all providing methods run on one
	 * GlobalModule object.
	 */
	@Override 
	public void getBindings(BindingsGroup map, GlobalModule module) {
		map.contributeProvidesBinding("com.squareup.otto.Bus", new ProvideEventBusProvidesAdapter(module));
		map.contributeProvidesBinding("com.ralrizo.viivo.MetaClient", new ProvideMetaClientProvidesAdapter(module));
		map.contributeProvidesBinding("com.ralrizo.viivo.persistence.MetaClientStorage", new ProvideMetaClientStorageProvidesAdapter(module));
		map.contributeProvidesBinding("android.content.Context", new ProvideApplicationContextProvidesAdapter(module));
		map.contributeProvidesBinding("android.content.SharedPreferences", new ProvideSharedPreferencesProvidesAdapter(module));
		map.contributeProvidesBinding("com.squareup.okhttp.OkHttpClient", new ProvideOkHttpClientProvidesAdapter(module));
		map.contributeProvidesBinding("com.ralrizo.viivo.persistence.SqlOpenHelper", new ProvideSqlOpenHelperProvidesAdapter(module));
		map.contributeProvidesBinding("com.ralrizo.viivo.sync.ForegroundListener", new ProvideForegroundListenerProvidesAdapter(module));
		map.contributeProvidesBinding("com.ralrizo.viivo.metaclient.Stats", new ProvideStatsProvidesAdapter(module));
		map.contributeProvidesBinding("com.ralrizo.viivo.account.access.AccessGuard", new ProvideAccessGuardProvidesAdapter(module));
		map.contributeProvidesBinding("android.content.ContentResolver", new ProvideContentResolverProvidesAdapter(module));
		map.contributeProvidesBinding("android.database.sqlite.SQLiteDatabase", new ProvideSQLiteDatabaseProvidesAdapter(module));
		map.contributeProvidesBinding("java.util.concurrent.Executor", new ProvideExecutorProvidesAdapter(module));
		map.contributeProvidesBinding("java.util.concurrent.ExecutorService", new ProvideExecutorServiceProvidesAdapter(module));
		map.contributeProvidesBinding("com.ralrizo.viivo.SingleAssetManager", new ProvideSingleAssetManagerProvidesAdapter(module));
		map.contributeProvidesBinding("com.google.android.gms.gcm.GcmNetworkManager", new ProvideGcmNetworkManagerProvidesAdapter(module));
		map.contributeProvidesBinding("android.support.v4.app.NotificationManagerCompat", new ProvideNotificationManagerCompatProvidesAdapter(module));
	}

	/**
	 * Supplies NotificationManagerCompat from the application Context. Because the constructor
	 * passes a false singleton flag, the graph calls the module method again for every request
	 * instead of caching the result.
	 */
	public static final class ProvideNotificationManagerCompatProvidesAdapter extends ProvidesBinding<NotificationManagerCompat>
			implements Provider<NotificationManagerCompat> {
		private final GlobalModule module;
		private Binding<Context> context;

		public ProvideNotificationManagerCompatProvidesAdapter(GlobalModule module) {
			// Arguments are the binding key, the singleton flag, and the module class and method
			// names, which Dagger uses to name this binding in error messages.
			super("android.support.v4.app.NotificationManagerCompat", false, "com.ralrizo.viivo.GlobalModule", "provideNotificationManagerCompat");
			this.module = module;
			// Marks just this binding as library, so the graph does not report it as unused when
			// no injected class needs it.
			setLibrary(true);
		}

		@Override 
		public void attach(Linker linker) {
			// Looks up the Context binding by key, passing GlobalModule.class as the requester for
			// error reporting. This must run before get, otherwise context is still null and get
			// throws NullPointerException.
			context = (Binding<Context>) linker.requestBinding("android.content.Context", GlobalModule.class, getClass().getClassLoader());
		}

		@Override 
		public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
			// Reporting context lets the graph check the chain and detect cycles. The second set
			// stays empty because this binding injects no members.
			getBindings.add(context);
		}

		@Override 
		public NotificationManagerCompat get() {
			// The Context key is bound as a singleton in this module, so every
			// NotificationManagerCompat built here receives the same Context object.
			return module.provideNotificationManagerCompat(context.get());
		}
	}

	/**
	 * Has the same shape as the NotificationManagerCompat adapter: one Context dependency and no
	 * caching, so provideGcmNetworkManager runs on each get.
	 */
	public static final class ProvideGcmNetworkManagerProvidesAdapter extends ProvidesBinding<GcmNetworkManager>
			implements Provider<GcmNetworkManager> {
		private final GlobalModule module;
		private Binding<Context> context;

		public ProvideGcmNetworkManagerProvidesAdapter(GlobalModule module) {
			super("com.google.android.gms.gcm.GcmNetworkManager", false, "com.ralrizo.viivo.GlobalModule", "provideGcmNetworkManager");
			this.module = module;
			setLibrary(true);
		}

		@Override 
		public void attach(Linker linker) {
			context = (Binding<Context>) linker.requestBinding("android.content.Context", GlobalModule.class, getClass().getClassLoader());
		}

		@Override 
		public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
			getBindings.add(context);
		}

		@Override 
		public GcmNetworkManager get() {
			return module.provideGcmNetworkManager(context.get());
		}
	}

	/**
	 * Has no dependencies, so there is no attach or getDependencies override. The binding is not
	 * cached, so each injection of SingleAssetManager calls the module method again, even though
	 * the key is also listed in INJECTS.
	 */
	public static final class ProvideSingleAssetManagerProvidesAdapter extends ProvidesBinding<SingleAssetManager>
			implements Provider<SingleAssetManager> {
		private final GlobalModule module;

		public ProvideSingleAssetManagerProvidesAdapter(GlobalModule module) {
			super("com.ralrizo.viivo.SingleAssetManager", false, "com.ralrizo.viivo.GlobalModule", "provideSingleAssetManager");
			this.module = module;
			setLibrary(true);
		}

		@Override 
		public SingleAssetManager get() {
			return module.provideSingleAssetManager();
		}
	}

	public static final class ProvideExecutorServiceProvidesAdapter extends ProvidesBinding<ExecutorService>
			implements Provider<ExecutorService> {
		private final GlobalModule module;

		public ProvideExecutorServiceProvidesAdapter(GlobalModule module) {
			// The true flag makes the graph cache the first ExecutorService, so every Executor
			// built below is derived from that one service.
			super("java.util.concurrent.ExecutorService", true, "com.ralrizo.viivo.GlobalModule", "provideExecutorService");
			this.module = module;
			setLibrary(true);
		}

		@Override 
		public ExecutorService get() {
			return module.provideExecutorService();
		}
	}

	/**
	 * Adapts the cached ExecutorService into an Executor binding.
	 */
	public static final class ProvideExecutorProvidesAdapter extends ProvidesBinding<Executor>
			implements Provider<Executor> {
		private final GlobalModule module;
		private Binding<ExecutorService> service;

		public ProvideExecutorProvidesAdapter(GlobalModule module) {
			super("java.util.concurrent.Executor", false, "com.ralrizo.viivo.GlobalModule", "provideExecutor");
			this.module = module;
			setLibrary(true);
		}

		@Override 
		public void attach(Linker linker) {
			service = (Binding<ExecutorService>) linker.requestBinding("java.util.concurrent.ExecutorService", GlobalModule.class, getClass().getClassLoader());
		}

		@Override 
		public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
			getBindings.add(service);
		}

		@Override 
		public Executor get() {
			// Executor itself is not cached. For example, two injections of Executor make two
			// calls to provideExecutor, but service.get() returns the same cached ExecutorService
			// both times.
			return module.provideExecutor(service.get());
		}
	}

	/**
	 * SQLiteDatabase is not cached, so each request calls provideSQLiteDatabase again with the
	 * single shared SqlOpenHelper.
	 */
	public static final class ProvideSQLiteDatabaseProvidesAdapter extends ProvidesBinding<SQLiteDatabase>
			implements Provider<SQLiteDatabase> {
		private final GlobalModule module;
		private Binding<SqlOpenHelper> openHelper;

		public ProvideSQLiteDatabaseProvidesAdapter(GlobalModule module) {
			super("android.database.sqlite.SQLiteDatabase", false, "com.ralrizo.viivo.GlobalModule", "provideSQLiteDatabase");
			this.module = module;
			setLibrary(true);
		}

		@Override 
		public void attach(Linker linker) {
			// Depends on the SqlOpenHelper binding, so the helper is created on the first database
			// request if nothing asked for it earlier.
			openHelper = (Binding<SqlOpenHelper>) linker.requestBinding("com.ralrizo.viivo.persistence.SqlOpenHelper", GlobalModule.class, getClass().getClassLoader());
		}

		@Override 
		public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
			getBindings.add(openHelper);
		}

		@Override 
		public SQLiteDatabase get() {
			return module.provideSQLiteDatabase(openHelper.get());
		}
	}

	/**
	 * ContentResolver is not cached and is derived from Context. It also serves as the dependency
	 * of the MetaClient binding.
	 */
	public static final class ProvideContentResolverProvidesAdapter extends ProvidesBinding<ContentResolver>
			implements Provider<ContentResolver> {
		private final GlobalModule module;
		private Binding<Context> context;

		public ProvideContentResolverProvidesAdapter(GlobalModule module) {
			super("android.content.ContentResolver", false, "com.ralrizo.viivo.GlobalModule", "provideContentResolver");
			this.module = module;
			setLibrary(true);
		}

		@Override 
		public void attach(Linker linker) {
			context = (Binding<Context>) linker.requestBinding("android.content.Context", GlobalModule.class, getClass().getClassLoader());
		}

		@Override 
		public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
			getBindings.add(context);
		}

		@Override 
		public ContentResolver get() {
			return module.provideContentResolver(context.get());
		}
	}

	/**
	 * AccessGuard is a cached binding combining three guard bindings, none of which is provided by
	 * this module.
	 */
	public static final class ProvideAccessGuardProvidesAdapter extends ProvidesBinding<AccessGuard>
			implements Provider<AccessGuard> {
		private final GlobalModule module;
		private Binding<ImmediatePasscodeGuard> immediatePasscodeGuard;
		private Binding<TimeoutPasscodeGuard> timeoutPasscodeGuard;
		private Binding<AccountStatusGuard> accountGuard;

		public ProvideAccessGuardProvidesAdapter(GlobalModule module) {
			super("com.ralrizo.viivo.account.access.AccessGuard", true, "com.ralrizo.viivo.GlobalModule", "provideAccessGuard");
			this.module = module;
			setLibrary(true);
		}

		@Override 
		public void attach(Linker linker) {
			// All three keys must resolve. Because the module is declared complete, a guard key
			// that no module or injectable constructor supplies fails graph validation rather than
			// failing later at get.
			immediatePasscodeGuard = (Binding<ImmediatePasscodeGuard>) linker.requestBinding("com.ralrizo.viivo.account.access.ImmediatePasscodeGuard", GlobalModule.class, getClass().getClassLoader());
			timeoutPasscodeGuard = (Binding<TimeoutPasscodeGuard>) linker.requestBinding("com.ralrizo.viivo.account.access.TimeoutPasscodeGuard", GlobalModule.class, getClass().getClassLoader());
			accountGuard = (Binding<AccountStatusGuard>) linker.requestBinding("com.ralrizo.viivo.account.AccountStatusGuard", GlobalModule.class, getClass().getClassLoader());
		}

		@Override 
		public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
			// Every attached binding must be reported here, or the graph cannot check these links
			// or spot cycles through them.
			getBindings.add(immediatePasscodeGuard);
			getBindings.add(timeoutPasscodeGuard);
			getBindings.add(accountGuard);
		}

		@Override 
		public AccessGuard get() {
			// Since AccessGuard is cached, this runs at most once per graph, so the three guards
			// are resolved only on the first request.
			return module.provideAccessGuard(immediatePasscodeGuard.get(), timeoutPasscodeGuard.get(), accountGuard.get());
		}
	}

	/**
	 * Stats has no dependencies and no caching, so each request calls provideStats anew.
	 */
	public static final class ProvideStatsProvidesAdapter extends ProvidesBinding<Stats>
			implements Provider<Stats> {
		private final GlobalModule module;

		public ProvideStatsProvidesAdapter(GlobalModule module) {
			super("com.ralrizo.viivo.metaclient.Stats", false, "com.ralrizo.viivo.GlobalModule", "provideStats");
			this.module = module;
			setLibrary(true);
		}

		@Override 
		public Stats get() {
			return module.provideStats();
		}
	}

	/**
	 * ForegroundListener is cached and built from the Bus. Because the Bus binding is cached too,
	 * the listener uses the same bus as every other Bus consumer.
	 */
	public static final class ProvideForegroundListenerProvidesAdapter extends ProvidesBinding<ForegroundListener>
			implements Provider<ForegroundListener> {
		private final GlobalModule module;
		private Binding<Bus> bus;

		public ProvideForegroundListenerProvidesAdapter(GlobalModule module) {
			super("com.ralrizo.viivo.sync.ForegroundListener", true, "com.ralrizo.viivo.GlobalModule", "provideForegroundListener");
			this.module = module;
			setLibrary(true);
		}

		@Override 
		public void attach(Linker linker) {
			// Requests the Bus key, which ProvideEventBusProvidesAdapter binds in this module.
			bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", GlobalModule.class, getClass().getClassLoader());
		}

		@Override 
		public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
			getBindings.add(bus);
		}

		@Override 
		public ForegroundListener get() {
			return module.provideForegroundListener(bus.get());
		}
	}

	/**
	 * This provides method is used to create the single instance of our SQLite database opener for this application.
	 */
	public static final class ProvideSqlOpenHelperProvidesAdapter extends ProvidesBinding<SqlOpenHelper>
			implements Provider<SqlOpenHelper> {
		/**
		 * SqlOpenHelper sits at the root of the database chain, because the SQLiteDatabase binding
		 * asks for this key.
		 */
		private final GlobalModule module;

		public ProvideSqlOpenHelperProvidesAdapter(GlobalModule module) {
			// The true flag is what keeps the helper single per graph. With false, each
			// SQLiteDatabase request would receive a new helper from provideSqlOpenHelper.
			super("com.ralrizo.viivo.persistence.SqlOpenHelper", true, "com.ralrizo.viivo.GlobalModule", "provideSqlOpenHelper");
			this.module = module;
			setLibrary(true);
		}

		@Override 
		public SqlOpenHelper get() {
			return module.provideSqlOpenHelper();
		}
	}

	/**
	 * This provides method is used to inject an OkHttpClient with interceptors.
	 */
	public static final class ProvideOkHttpClientProvidesAdapter extends ProvidesBinding<OkHttpClient>
			implements Provider<OkHttpClient> {
		private final GlobalModule module;
		private Binding<ConnectionClassInterceptor> connectionClassInterceptor;
		private Binding<NeedlessETagPollInterceptor> eTagPollInterceptor;

		public ProvideOkHttpClientProvidesAdapter(GlobalModule module) {
			// The client is cached, so both interceptors are resolved once, on the first request
			// for OkHttpClient.
			super("com.squareup.okhttp.OkHttpClient", true, "com.ralrizo.viivo.GlobalModule", "provideOkHttpClient");
			this.module = module;
			setLibrary(true);
		}

		@Override 
		public void attach(Linker linker) {
			// Neither interceptor key is bound in this module, so both must come from
			// AnalyticsModule or from an injectable constructor.
			connectionClassInterceptor = (Binding<ConnectionClassInterceptor>) linker.requestBinding("com.ralrizo.viivo.analytics.ConnectionClassInterceptor", GlobalModule.class, getClass().getClassLoader());
			eTagPollInterceptor = (Binding<NeedlessETagPollInterceptor>) linker.requestBinding("com.ralrizo.viivo.analytics.NeedlessETagPollInterceptor", GlobalModule.class, getClass().getClassLoader());
		}

		@Override 
		public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
			getBindings.add(connectionClassInterceptor);
			getBindings.add(eTagPollInterceptor);
		}

		@Override 
		public OkHttpClient get() {
			// The interceptors are passed in the order provideOkHttpClient declares them: the
			// connection class interceptor first, then the ETag poll interceptor.
			return module.provideOkHttpClient(connectionClassInterceptor.get(), eTagPollInterceptor.get());
		}
	}

	/**
	 * This provides method is used to supply shared preferences for the application to use
	 */
	public static final class ProvideSharedPreferencesProvidesAdapter extends ProvidesBinding<SharedPreferences>
			implements Provider<SharedPreferences> {
		private final GlobalModule module;

		public ProvideSharedPreferencesProvidesAdapter(GlobalModule module) {
			// SharedPreferences is not cached, so provideSharedPreferences runs on every request.
			super("android.content.SharedPreferences", false, "com.ralrizo.viivo.GlobalModule", "provideSharedPreferences");
			this.module = module;
			setLibrary(true);
		}

		@Override 
		public SharedPreferences get() {
			return module.provideSharedPreferences();
		}
	}

	/**
	 * This provides method is used to supply the single application context.
	 */
	public static final class ProvideApplicationContextProvidesAdapter extends ProvidesBinding<Context>
			implements Provider<Context> {
		private final GlobalModule module;

		public ProvideApplicationContextProvidesAdapter(GlobalModule module) {
			// Context is cached and has no dependencies. NotificationManagerCompat,
			// GcmNetworkManager, ContentResolver and MetaClientStorage all request this key.
			super("android.content.Context", true, "com.ralrizo.viivo.GlobalModule", "provideApplicationContext");
			this.module = module;
			setLibrary(true);
		}

		@Override 
		public Context get() {
			return module.provideApplicationContext();
		}
	}

	/**
	 * A cached binding that depends on both the Context and MetaClient keys.
	 */
	public static final class ProvideMetaClientStorageProvidesAdapter extends ProvidesBinding<MetaClientStorage>
			implements Provider<MetaClientStorage> {
		private final GlobalModule module;
		private Binding<Context> context;
		private Binding<MetaClient> metaClient;

		public ProvideMetaClientStorageProvidesAdapter(GlobalModule module) {
			super("com.ralrizo.viivo.persistence.MetaClientStorage", true, "com.ralrizo.viivo.GlobalModule", "provideMetaClientStorage");
			this.module = module;
			setLibrary(true);
		}

		@Override 
		public void attach(Linker linker) {
			context = (Binding<Context>) linker.requestBinding("android.content.Context", GlobalModule.class, getClass().getClassLoader());
			// Requesting MetaClient makes its own attach chain part of this one, so validating
			// MetaClientStorage also checks ContentResolver and Context.
			metaClient = (Binding<MetaClient>) linker.requestBinding("com.ralrizo.viivo.MetaClient", GlobalModule.class, getClass().getClassLoader());
		}

		@Override 
		public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
			getBindings.add(context);
			getBindings.add(metaClient);
		}

		@Override 
		public MetaClientStorage get() {
			// On the first request, Context comes from the cache, and MetaClient, if not yet
			// built, first resolves a ContentResolver from Context. Later requests return the
			// cached storage without calling the module.
			return module.provideMetaClientStorage(context.get(), metaClient.get());
		}
	}

	public static final class ProvideMetaClientProvidesAdapter extends ProvidesBinding<MetaClient>
			implements Provider<MetaClient> {
		private final GlobalModule module;
		private Binding<ContentResolver> contentResolver;

		public ProvideMetaClientProvidesAdapter(GlobalModule module) {
			// MetaClient is cached, so provideMetaClient runs once per graph, and the
			// ContentResolver it receives is the only one made for it.
			super("com.ralrizo.viivo.MetaClient", true, "com.ralrizo.viivo.GlobalModule", "provideMetaClient");
			this.module = module;
			setLibrary(true);
		}

		@Override 
		public void attach(Linker linker) {
			contentResolver = (Binding<ContentResolver>) linker.requestBinding("android.content.ContentResolver", GlobalModule.class, getClass().getClassLoader());
		}

		@Override 
		public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
			getBindings.add(contentResolver);
		}

		@Override 
		public MetaClient get() {
			// contentResolver.get() creates a new ContentResolver each time it is called, but this
			// line runs only on the first MetaClient request.
			return module.provideMetaClient(contentResolver.get());
		}
	}

	public static final class ProvideEventBusProvidesAdapter extends ProvidesBinding<Bus>
			implements Provider<Bus> {
		private final GlobalModule module;

		public ProvideEventBusProvidesAdapter(GlobalModule module) {
			// The Bus is cached, so ForegroundListener and any other class injected with Bus share
			// one instance.
			super("com.squareup.otto.Bus", true, "com.ralrizo.viivo.GlobalModule", "provideEventBus");
			this.module = module;
			setLibrary(true);
		}

		@Override 
		public Bus get() {
			// provideEventBus takes no arguments, which is why this adapter needs no attach or
			// getDependencies override.
			return module.provideEventBus();
		}
	}
}
