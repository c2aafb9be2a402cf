/*
 * Dagger binding that builds a SettingsFragment and fills in its injected fields. attach must run
 * first: it asks the linker for the service-provider and shared-preferences bindings.
 * getDependencies then reports both as members-injection dependencies. get creates the fragment
 * and delegates to injectMembers, which copies one instance from each binding into the fragment's
 * protected fields. If injectMembers runs before attach, both bindings are still null.
 */
package com.pellalor.android.ui;

import android.content.SharedPreferences;

import com.pellalor.android.core.util.PellalorServiceProvider;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link SettingsFragment}'s members.
 */
public final class SettingsFragment$$InjectAdapter extends Binding<SettingsFragment>
		implements Provider<SettingsFragment>, MembersInjector<SettingsFragment> {
	private Binding<PellalorServiceProvider> serviceProvider;
	private Binding<SharedPreferences> prefs;

	public SettingsFragment$$InjectAdapter() {
		// The provide key and members key are built from the fragment's class name. The false flag
		// marks the binding as not a singleton, so each get call constructs a new fragment.
		super("com.pellalor.android.ui.SettingsFragment", "members/com.pellalor.android.ui.SettingsFragment",
				false, SettingsFragment.class);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void attach(Linker linker) {
		serviceProvider = (Binding<PellalorServiceProvider>) linker.requestBinding(
				"com.pellalor.android.core.util.PellalorServiceProvider", SettingsFragment.class);
		// Bindings are looked up by fully qualified type name. SettingsFragment.class is passed as
		// the requiring class for the linker's error reporting.
		prefs = (Binding<SharedPreferences>) linker.requestBinding("android.content.SharedPreferences",
				SettingsFragment.class);
	}

	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		injectMembersBindings.add(serviceProvider);
		injectMembersBindings.add(prefs);
	}

	@Override
	public SettingsFragment get() {
		SettingsFragment result = new SettingsFragment();
		injectMembers(result);
		return result;
	}

	@Override
	public void injectMembers(SettingsFragment object) {
		object.serviceProvider = serviceProvider.get();
		object.prefs = prefs.get();
	}

}
