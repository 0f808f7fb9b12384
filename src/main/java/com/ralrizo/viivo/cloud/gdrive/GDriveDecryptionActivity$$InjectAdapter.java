/*
 * Dagger 1 binding for the decryption activity. It resolves the AccessGuard binding when linked
 * and assigns it to the activity's field, which is how driveGraph.inject(this) fills accessGuard.
 */
package com.ralrizo.viivo.cloud.gdrive;

import com.ralrizo.viivo.account.access.AccessGuard;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class GDriveDecryptionActivity$$InjectAdapter extends Binding<GDriveDecryptionActivity> implements
		MembersInjector<GDriveDecryptionActivity>, Provider<GDriveDecryptionActivity>
{
	private Binding<AccessGuard> accessGuard;

	public GDriveDecryptionActivity$$InjectAdapter()
	{
		// Registered under the plain key for get() and the members/ key for field injection;
		// NOT_SINGLETON, so each get() builds a new instance.
		super( "com.ralrizo.viivo.cloud.gdrive.GDriveDecryptionActivity", "members/com.ralrizo.viivo.cloud.gdrive" +
				".GDriveDecryptionActivity", NOT_SINGLETON, GDriveDecryptionActivity.class );
	}

	@Override
	@SuppressWarnings( "unchecked" )
	public void attach( Linker linker )
	{
		accessGuard = ( Binding<AccessGuard> )linker.requestBinding( "com.ralrizo.viivo.account.access.AccessGuard", GDriveDecryptionActivity
				.class, getClass()
				.getClassLoader() );
	}

	@Override
	public void getDependencies( Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings )
	{
		// Listed as a members dependency because it fills a field rather than a constructor
		// argument.
		injectMembersBindings.add( accessGuard );
	}

	@Override
	public GDriveDecryptionActivity get()
	{
		GDriveDecryptionActivity result = new GDriveDecryptionActivity();
		injectMembers( result );
		return result;
	}

	@Override
	public void injectMembers( GDriveDecryptionActivity object )
	{
		object.accessGuard = accessGuard.get();
	}

}
