/*
 * Supplies and injects MainActivity for the dependency injector. attach looks up bindings for the
 * three injected fields and for the members of BootstrapFragmentActivity. injectMembers copies
 * each resolved value into the activity, then lets the superclass binding fill the inherited
 * fields. get builds a new instance with the no-argument constructor and injects it, so attach
 * must run before either get or injectMembers.
 */
package com.pellalor.android.ui;

import android.content.SharedPreferences;

import com.pellalor.android.authenticator.LogoutService;
import com.pellalor.android.core.util.PellalorServiceProvider;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class MainActivity$$InjectAdapter extends Binding<MainActivity> implements Provider<MainActivity>, MembersInjector<MainActivity> {
  private Binding<PellalorServiceProvider> serviceProvider;
  private Binding<SharedPreferences> prefs;
  private Binding<LogoutService> logoutService;
  private Binding<BootstrapFragmentActivity> supertype;

  public MainActivity$$InjectAdapter() {
    // Registers the provide key and the members key for MainActivity, with the singleton flag set
    // to false.
    super("com.pellalor.android.ui.MainActivity", "members/com.pellalor.android.ui.MainActivity", false, MainActivity.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    serviceProvider = (Binding<PellalorServiceProvider>) linker.requestBinding("com.pellalor.android.core.util.PellalorServiceProvider", MainActivity.class);
    prefs = (Binding<SharedPreferences>) linker.requestBinding("android.content.SharedPreferences", MainActivity.class);
    logoutService = (Binding<LogoutService>) linker.requestBinding("com.pellalor.android.authenticator.LogoutService", MainActivity.class);
    // The members key injects only the fields declared in BootstrapFragmentActivity; it does not
    // create an instance of that class.
    supertype = (Binding<BootstrapFragmentActivity>) linker.requestBinding("members/com.pellalor.android.ui.BootstrapFragmentActivity", MainActivity.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every binding is listed as a member-injection dependency, and none is needed to construct
    // the object.
    injectMembersBindings.add(serviceProvider);
    injectMembersBindings.add(prefs);
    injectMembersBindings.add(logoutService);
    injectMembersBindings.add(supertype);
  }

  @Override
  public MainActivity get() {
    MainActivity result = new MainActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(MainActivity object) {
    object.serviceProvider = serviceProvider.get();
    object.prefs = prefs.get();
    object.logoutService = logoutService.get();
    supertype.injectMembers(object);
  }

}
