/*
 * Supplies and injects MyProfileEditAboutActivity for the dependency injector. It fills the
 * activity's service provider field, then delegates to the BootstrapActivity member binding for
 * inherited fields. attach resolves both bindings through the linker and must run before get or
 * injectMembers, since both use those bindings.
 */
package com.pellalor.android.ui;

import com.pellalor.android.core.util.PellalorServiceProvider;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class MyProfileEditAboutActivity$$InjectAdapter extends Binding<MyProfileEditAboutActivity> implements Provider<MyProfileEditAboutActivity>, MembersInjector<MyProfileEditAboutActivity> {
  private Binding<PellalorServiceProvider> serviceProvider;
  private Binding<BootstrapActivity> supertype;

  public MyProfileEditAboutActivity$$InjectAdapter() {
    // Registers the provide key and the members key for the activity, with the singleton flag set
    // to false.
    super("com.pellalor.android.ui.MyProfileEditAboutActivity", "members/com.pellalor.android.ui.MyProfileEditAboutActivity", false, MyProfileEditAboutActivity.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    serviceProvider = (Binding<PellalorServiceProvider>) linker.requestBinding("com.pellalor.android.core.util.PellalorServiceProvider", MyProfileEditAboutActivity.class);
    supertype = (Binding<BootstrapActivity>) linker.requestBinding("members/com.pellalor.android.ui.BootstrapActivity", MyProfileEditAboutActivity.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both bindings are reported as member-injection dependencies, and construction needs neither.
    injectMembersBindings.add(serviceProvider);
    injectMembersBindings.add(supertype);
  }

  @Override
  public MyProfileEditAboutActivity get() {
    MyProfileEditAboutActivity result = new MyProfileEditAboutActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(MyProfileEditAboutActivity object) {
    object.serviceProvider = serviceProvider.get();
    // The activity's own field is set first, then the superclass members are injected.
    supertype.injectMembers(object);
  }

}
