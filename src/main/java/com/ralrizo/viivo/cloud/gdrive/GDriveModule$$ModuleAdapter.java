/*
 * Dagger 1 adapter that describes GDriveModule to the runtime. It lists the member-injection keys
 * the module serves, creates module instances, and contributes one provider binding per @Provides
 * method. Each nested adapter requests its dependencies from the linker in attach, reports them in
 * getDependencies so the graph can be checked, and calls the matching module method in get(). Keys
 * are fully qualified names, with members/ marking injection targets.
 */
package com.ralrizo.viivo.cloud.gdrive;

import com.ralrizo.viivo.SingleAssetManager;
import com.ralrizo.viivo.cloud.FileRetriever;
import com.ralrizo.viivo.cloud.gdrive.picker.GDriveApi;
import com.ralrizo.viivo.cloud.gdrive.picker.GDriveHolder;
import com.ralrizo.viivo.encryption.ApiEncryptionDynamo;
import com.ralrizo.viivo.encryption.ApiEncryptionStateMachine;
import com.ralrizo.viivo.files.AssetMarker;
import com.ralrizo.viivo.persistence.ManagedFile;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;
import java.util.concurrent.Executor;

import javax.inject.Provider;

public final class GDriveModule$$ModuleAdapter extends ModuleAdapter<GDriveModule>
{
	private static final String[] INJECTS = {
			"members/com.ralrizo.viivo.cloud.DecryptionLoader",
			"members/com.ralrizo.viivo.cloud.gdrive.GDriveDecryptionActivity",
			"members/com.ralrizo.viivo.cloud.gdrive.GDriveUploader",
			"members/com.ralrizo.viivo.encryption.TightlyIntegratedServiceEncryptionActivity",
	};

	/**
	 * Empty: the module declares no static injections or included modules.
	 */
	private static final Class<?>[] STATIC_INJECTIONS = {
			};
	private static final Class<?>[] INCLUDES = {
			};

	public GDriveModule$$ModuleAdapter()
	{
		// The boolean flags mirror the annotation: not an override module, not complete, and
		// library.
		super( GDriveModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true );
	}

	@Override
	public GDriveModule newModule()
	{
		return new GDriveModule();
	}

	@Override
	public void getBindings( BindingsGroup bindings, GDriveModule module )
	{
		// Keys must match what consumers request; for example, the state machine adapter asks for
		// this same ApiEncryptionDynamo key.
		bindings.contributeProvidesBinding( "com.ralrizo.viivo.encryption.ApiEncryptionDynamo", new
				ProvideGDriveEncryptionDynamoProvidesAdapter( module ) );
		bindings.contributeProvidesBinding( "com.ralrizo.viivo.encryption.ApiEncryptionStateMachine", new
				ProvideApiEncryptionStateMachineProvidesAdapter( module ) );
		bindings.contributeProvidesBinding( "com.ralrizo.viivo.cloud.FileRetriever", new
				ProvideCloudDownloaderProvidesAdapter( module ) );
	}

	/**
	 * Binding for provideGDriveEncryptionDynamo; its four Binding fields stay null until attach
	 * runs, so get() works only after linking.
	 */
	public static final class ProvideGDriveEncryptionDynamoProvidesAdapter extends ProvidesBinding<ApiEncryptionDynamo>
			implements Provider<ApiEncryptionDynamo>
	{
		private final GDriveModule module;
		private Binding<GDriveApi> api;
		private Binding<Executor> executor;
		private Binding<AssetMarker.Factory> factory;
		private Binding<SingleAssetManager> sam;

		public ProvideGDriveEncryptionDynamoProvidesAdapter( GDriveModule module )
		{
			// The true argument marks the binding as a singleton, matching @Singleton on the
			// module method, so the module method runs once per graph.
			super( "com.ralrizo.viivo.encryption.ApiEncryptionDynamo", true, "com.ralrizo.viivo.cloud.gdrive.GDriveModule",
					"provideGDriveEncryptionDynamo" );
			this.module = module;
			// Library bindings are exempt from the unused-binding check.
			setLibrary( true );
		}

		@Override
		@SuppressWarnings( "unchecked" )
		public void attach( Linker linker )
		{
			api = ( Binding<GDriveApi> )linker.requestBinding( "com.ralrizo.viivo.cloud.gdrive.picker.GDriveApi", GDriveModule.class,
					getClass()
					.getClassLoader() );
			executor = ( Binding<Executor> )linker.requestBinding( "java.util.concurrent.Executor", GDriveModule.class, getClass()
					.getClassLoader() );
			// Nested classes are keyed with $, as in AssetMarker$Factory.
			factory = ( Binding<AssetMarker.Factory> )linker.requestBinding( "com.ralrizo.viivo.files.AssetMarker$Factory", GDriveModule.class,
					getClass()
					.getClassLoader() );
			sam = ( Binding<SingleAssetManager> )linker.requestBinding( "com.ralrizo.viivo.SingleAssetManager", GDriveModule.class, getClass()
					.getClassLoader() );
		}

		@Override
		public void getDependencies( Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings )
		{
			// All four go into getBindings because they are method arguments, not injected fields.
			getBindings.add( api );
			getBindings.add( executor );
			getBindings.add( factory );
			getBindings.add( sam );
		}

		@Override
		public ApiEncryptionDynamo get()
		{
			// Each argument is resolved through its own binding at call time, in the parameter
			// order of the module method.
			return module.provideGDriveEncryptionDynamo( api.get(), executor.get(), factory.get(), sam.get() );
		}
	}

	/**
	 * Binding for the state machine; it depends only on the dynamo key, so it wraps the singleton
	 * dynamo above.
	 */
	public static final class ProvideApiEncryptionStateMachineProvidesAdapter
			extends ProvidesBinding<ApiEncryptionStateMachine> implements Provider<ApiEncryptionStateMachine>
	{
		private final GDriveModule module;
		private Binding<ApiEncryptionDynamo> dynamo;

		public ProvideApiEncryptionStateMachineProvidesAdapter( GDriveModule module )
		{
			// Also a singleton, so the graph holds one state machine wrapping one dynamo.
			super( "com.ralrizo.viivo.encryption.ApiEncryptionStateMachine", true, "com.ralrizo.viivo.cloud.gdrive" +
					".GDriveModule", "provideApiEncryptionStateMachine" );
			this.module = module;
			setLibrary( true );
		}

		@Override
		@SuppressWarnings( "unchecked" )
		public void attach( Linker linker )
		{
			dynamo = ( Binding<ApiEncryptionDynamo> )linker.requestBinding( "com.ralrizo.viivo.encryption.ApiEncryptionDynamo", GDriveModule.class,
					getClass()
					.getClassLoader() );
		}

		@Override
		public void getDependencies( Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings )
		{
			getBindings.add( dynamo );
		}

		@Override
		public ApiEncryptionStateMachine get()
		{
			return module.provideApiEncryptionStateMachine( dynamo.get() );
		}
	}

	/**
	 * Binding for FileRetriever, provided by provideCloudDownloader.
	 */
	public static final class ProvideCloudDownloaderProvidesAdapter extends ProvidesBinding<FileRetriever>
			implements Provider<FileRetriever>
	{
		private final GDriveModule module;
		private Binding<GDriveHolder> holder;
		private Binding<ManagedFile.Factory> factory;

		public ProvideCloudDownloaderProvidesAdapter( GDriveModule module )
		{
			// The false flag here matches the missing @Singleton, so each request builds a new
			// GDriveFileRetriever.
			super( "com.ralrizo.viivo.cloud.FileRetriever", false, "com.ralrizo.viivo.cloud.gdrive.GDriveModule",
					"provideCloudDownloader" );
			this.module = module;
			setLibrary( true );
		}

		@Override
		@SuppressWarnings( "unchecked" )
		public void attach( Linker linker )
		{
			holder = ( Binding<GDriveHolder> )linker.requestBinding( "com.ralrizo.viivo.cloud.gdrive.picker.GDriveHolder", GDriveModule.class,
					getClass()
					.getClassLoader() );
			factory = ( Binding<ManagedFile.Factory> )linker.requestBinding( "com.ralrizo.viivo.persistence.ManagedFile$Factory", GDriveModule.class,
					getClass()
					.getClassLoader() );
		}

		@Override
		public void getDependencies( Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings )
		{
			getBindings.add( holder );
			getBindings.add( factory );
		}

		@Override
		public FileRetriever get()
		{
			// Both dependencies are fetched on every call, in keeping with the unscoped binding.
			return module.provideCloudDownloader( holder.get(), factory.get() );
		}
	}
}
