/*
 * Injects AddPostBaseActivity's serviceProvider field through Dagger. attach looks up the
 * PellalorServiceProvider binding and the BootstrapActivity members binding by key, and
 * getDependencies reports both. injectMembers sets the field and then runs the BootstrapActivity
 * injection on the same object, so attach must run before injectMembers.
 */
package com.pellalor.android.ui;

import com.pellalor.android.core.util.PellalorServiceProvider;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class AddPostBaseActivity$$InjectAdapter extends Binding<AddPostBaseActivity> implements MembersInjector<AddPostBaseActivity> {
  private Binding<PellalorServiceProvider> serviceProvider;
  private Binding<BootstrapActivity> supertype;

  public AddPostBaseActivity$$InjectAdapter() {
    super(null, "members/com.pellalor.android.ui.AddPostBaseActivity", false, AddPostBaseActivity.class);
  }

  @Override public void attach(Linker linker) {
    serviceProvider = (Binding<PellalorServiceProvider>) linker.requestBinding("com.pellalor.android.core.util.PellalorServiceProvider", AddPostBaseActivity.class);
    supertype = (Binding<BootstrapActivity>) linker.requestBinding("members/com.pellalor.android.ui.BootstrapActivity", AddPostBaseActivity.class, false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(serviceProvider);
    injectMembersBindings.add(supertype);
  }

  @Override public void injectMembers(AddPostBaseActivity object) {
    object.serviceProvider = serviceProvider.get();
    // This class's own field is filled first, then the superclass's injected members.
    supertype.injectMembers(object);
  }
}
