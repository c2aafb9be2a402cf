/*
 * Dagger 1 binding that creates and injects MyProfileEditActivity. attach asks the linker for the
 * PellalorServiceProvider binding and for the members binding of BootstrapActivity, and
 * getDependencies reports both as members-injection dependencies. get builds the activity with its
 * no-argument constructor and then calls injectMembers, which fills serviceProvider and then hands
 * the object to the superclass binding, so attach must run before any injection.
 */
package com.pellalor.android.ui;

import com.pellalor.android.core.util.PellalorServiceProvider;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class MyProfileEditActivity$$InjectAdapter extends Binding<MyProfileEditActivity> implements Provider<MyProfileEditActivity>, MembersInjector<MyProfileEditActivity> {
  private Binding<PellalorServiceProvider> serviceProvider;
  private Binding<BootstrapActivity> supertype;

  public MyProfileEditActivity$$InjectAdapter() {
    // The first key names the provided type, the second the field-injection key, and false marks
    // the binding as not a singleton.
    super("com.pellalor.android.ui.MyProfileEditActivity", "members/com.pellalor.android.ui.MyProfileEditActivity", false, MyProfileEditActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    serviceProvider = (Binding<PellalorServiceProvider>) linker.requestBinding("com.pellalor.android.core.util.PellalorServiceProvider", MyProfileEditActivity.class);
    supertype = (Binding<BootstrapActivity>) linker.requestBinding("members/com.pellalor.android.ui.BootstrapActivity", MyProfileEditActivity.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(serviceProvider);
    injectMembersBindings.add(supertype);
  }

  @Override
  public MyProfileEditActivity get() {
    MyProfileEditActivity result = new MyProfileEditActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(MyProfileEditActivity object) {
    object.serviceProvider = serviceProvider.get();
    supertype.injectMembers(object);
  }

}
