package com.pellalor.android.ui;

import com.pellalor.android.authenticator.LogoutService;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger binding for {@link ProfilePostListFragment}. It is not intended to be modified in any way.
 */
public final class ProfilePostListFragment$$InjectAdapter extends Binding<ProfilePostListFragment> implements
		Provider<ProfilePostListFragment>, MembersInjector<ProfilePostListFragment> {
	/**
	 * Filled by injectMembers from the binding linked in attach.
	 */
	private Binding<LogoutService> logoutService;
	private Binding<PostListFragment> supertype;

	public ProfilePostListFragment$$InjectAdapter() {
		// Keys for provisioning and for members injection. false marks the binding as not a
		// singleton.
		super("com.pellalor.android.ui.ProfilePostListFragment", "members/com.pellalor.android.ui.ProfilePostListFragment",
				false, ProfilePostListFragment.class);
	}

	/**
	 * Links the bindings for the fields with the {@link javax.inject.Inject} annotation and for the supertype.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void attach(Linker linker) {
		logoutService = (Binding<LogoutService>) linker.requestBinding("com.pellalor.android.authenticator.LogoutService",
				ProfilePostListFragment.class);
		// Requests the superclass by its members key so that its own injected fields are filled.
		// The flags keep linking from failing when that class declares no injections itself.
		supertype = (Binding<PostListFragment>) linker.requestBinding("members/com.pellalor.android.ui.PostListFragment",
				ProfilePostListFragment.class, false, true);
	}

	/**
	 * Used internally to obtain dependency information.
	 */
	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		injectMembersBindings.add(logoutService);
		injectMembersBindings.add(supertype);
	}

	/**
	 * Returns the fully provisioned instance satisfying the contract for {@link Provider#get()}.
	 */
	@Override
	public ProfilePostListFragment get() {
		ProfilePostListFragment result = new ProfilePostListFragment();
		// The no-argument constructor creates the instance, and the fields are filled afterwards.
		injectMembers(result);
		return result;
	}

	/**
	 * Injects any {@link javax.inject.Inject} annotated fields in the given instance, satisfying the contract for
	 * {@link dagger.MembersInjector#injectMembers(Object)}.
	 */
	@Override
	public void injectMembers(ProfilePostListFragment object) {
		object.logoutService = logoutService.get();
		// logoutService is set first, then the superclass binding injects its own fields.
		supertype.injectMembers(object);
	}

}
