package com.pellalor.android.ui;

import com.pellalor.android.core.util.PellalorServiceProvider;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger binding for {@link ProfileActivity}. It is not intended to be modified in any way.
 */
public final class ProfileActivity$$InjectAdapter extends Binding<ProfileActivity> implements
		Provider<ProfileActivity>, MembersInjector<ProfileActivity> {
	private Binding<PellalorServiceProvider> serviceProvider;
	private Binding<BootstrapFragmentActivity> supertype;

	public ProfileActivity$$InjectAdapter() {
		// Keys for provisioning and for members injection. false marks the binding as not a
		// singleton.
		super("com.pellalor.android.ui.ProfileActivity", "members/com.pellalor.android.ui.ProfileActivity", false,
				ProfileActivity.class);
	}

	/**
	 * Links the bindings for the fields with the {@link javax.inject.Inject} annotation and for the supertype.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void attach(Linker linker) {
		serviceProvider = (Binding<PellalorServiceProvider>) linker.requestBinding(
				"com.pellalor.android.core.util.PellalorServiceProvider", ProfileActivity.class);
		// Requests the superclass by its members key so that its own injected fields are also
		// filled. The flags keep linking from failing when that class declares no injections
		// itself.
		supertype = (Binding<BootstrapFragmentActivity>) linker.requestBinding(
				"members/com.pellalor.android.ui.BootstrapFragmentActivity", ProfileActivity.class, false, true);
	}

	/**
	 * Used internally to obtain dependency information.
	 */
	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		injectMembersBindings.add(serviceProvider);
		injectMembersBindings.add(supertype);
	}

	/**
	 * Returns the fully provisioned instance satisfying the contract for {@link Provider#get()}.
	 */
	@Override
	public ProfileActivity get() {
		ProfileActivity result = new ProfileActivity();
		// The no-argument constructor creates the instance, and the fields are filled afterwards.
		injectMembers(result);
		return result;
	}

	/**
	 * Injects any {@link javax.inject.Inject} annotated fields in the given instance, satisfying the contract for
	 * {@link dagger.MembersInjector#injectMembers(Object)}.
	 */
	@Override
	public void injectMembers(ProfileActivity object) {
		object.serviceProvider = serviceProvider.get();
		// This class's field is set first, then the superclass binding injects its own fields.
		supertype.injectMembers(object);
	}

}
