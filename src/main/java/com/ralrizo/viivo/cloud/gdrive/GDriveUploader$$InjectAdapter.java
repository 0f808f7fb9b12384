/*
 * Dagger 1 binding that constructs GDriveUploader through its @Inject constructor and then runs
 * any member injection declared on AbstractCloudUploader. Constructor arguments come from the
 * holder and managed-file factory bindings resolved in attach.
 */
package com.ralrizo.viivo.cloud.gdrive;

import com.ralrizo.viivo.cloud.AbstractCloudUploader;
import com.ralrizo.viivo.cloud.gdrive.picker.GDriveHolder;
import com.ralrizo.viivo.persistence.ManagedFile;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class GDriveUploader$$InjectAdapter extends Binding<GDriveUploader> implements
		MembersInjector<GDriveUploader>, Provider<GDriveUploader>
{
	private Binding<GDriveHolder> holder;
	private Binding<ManagedFile.Factory> factory;
	/**
	 * Members-only binding for the superclass, so the fields it injects are set on every uploader.
	 */
	private Binding<AbstractCloudUploader> supertype;

	public GDriveUploader$$InjectAdapter()
	{
		// NOT_SINGLETON: each get() call creates a new uploader.
		super( "com.ralrizo.viivo.cloud.gdrive.GDriveUploader", "members/com.ralrizo.viivo.cloud.gdrive" +
				".GDriveUploader", NOT_SINGLETON, GDriveUploader.class );
	}

	@Override
	@SuppressWarnings( "unchecked" )
	public void attach( Linker linker )
	{
		holder = ( Binding<GDriveHolder> )linker.requestBinding( "com.ralrizo.viivo.cloud.gdrive.picker.GDriveHolder", GDriveUploader.class,
				getClass()
				.getClassLoader() );
		factory = ( Binding<ManagedFile.Factory> )linker.requestBinding( "com.ralrizo.viivo.persistence.ManagedFile$Factory", GDriveUploader.class,
				getClass()
				.getClassLoader() );
		// The members/ prefix requests field injection rather than construction, and the trailing
		// false lets the superclass have no injectable members.
		supertype = ( Binding<AbstractCloudUploader> )linker.requestBinding( "members/com.ralrizo.viivo.cloud.AbstractCloudUploader", GDriveUploader
				.class, getClass()
				.getClassLoader(), false, true );
	}

	@Override
	public void getDependencies( Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings )
	{
		getBindings.add( holder );
		getBindings.add( factory );
		// Constructor arguments are listed as provision dependencies, the superclass as a members
		// dependency.
		injectMembersBindings.add( supertype );
	}

	@Override
	public GDriveUploader get()
	{
		GDriveUploader result = new GDriveUploader( holder.get(), factory.get() );
		// Construction comes first, so superclass fields are filled on a fully built object.
		injectMembers( result );
		return result;
	}

	@Override
	public void injectMembers( GDriveUploader object )
	{
		// GDriveUploader declares no injected fields of its own, so only the superclass step runs.
		supertype.injectMembers( object );
	}

}
