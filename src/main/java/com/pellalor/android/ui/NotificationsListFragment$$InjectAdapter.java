/*
 * Dagger binding that creates NotificationsListFragment and fills in its injected members. attach
 * asks the Linker for the PellalorServiceProvider binding and for ItemListFragment's members
 * binding, and getDependencies reports both as member-injection dependencies. injectMembers sets
 * serviceProvider and then delegates to the superclass binding, so inherited fields are filled
 * too. Both binding fields stay null until attach has run, so get and injectMembers rely on it
 * having been called first.
 */
package com.pellalor.android.ui;

import com.pellalor.android.core.util.PellalorServiceProvider;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link NotificationsListFragment}'s members.
 */
public final class NotificationsListFragment$$InjectAdapter extends Binding<NotificationsListFragment>
		implements
			Provider<NotificationsListFragment>,
			MembersInjector<NotificationsListFragment> {
	private Binding<PellalorServiceProvider> serviceProvider;
	private Binding<ItemListFragment> supertype;

	/**
	 * Creates a new binding to {@link NotificationsListFragment} members.
	 */
	public NotificationsListFragment$$InjectAdapter() {
		// The first key provides the fragment and the second identifies its members; the false
		// marks the binding as not a singleton.
		super("com.pellalor.android.ui.NotificationsListFragment",
				"members/com.pellalor.android.ui.NotificationsListFragment",
				false, NotificationsListFragment.class);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void attach(final Linker linker) {
		// The key is the fully qualified type name of the injected field, so it must match
		// PellalorServiceProvider exactly.
		serviceProvider = (Binding<PellalorServiceProvider>) linker.requestBinding(
				"com.pellalor.android.core.util.PellalorServiceProvider",
				NotificationsListFragment.class);
		supertype = (Binding<ItemListFragment>) linker.requestBinding(
				"members/com.pellalor.android.ui.ItemListFragment",
				NotificationsListFragment.class, false, true);
	}

	@Override
	public void getDependencies(final Set<Binding<?>> getBindings,
			final Set<Binding<?>> injectMembersBindings) {
		injectMembersBindings.add(serviceProvider);
		injectMembersBindings.add(supertype);
	}

	@Override
	public NotificationsListFragment get() {
		// A fresh fragment is built with the no-argument constructor and then goes through the
		// same member injection as any existing instance.
		final NotificationsListFragment result = new NotificationsListFragment();
		injectMembers(result);
		return result;
	}

	@Override
	public void injectMembers(final NotificationsListFragment object) {
		object.serviceProvider = serviceProvider.get();
		supertype.injectMembers(object);
	}
}
