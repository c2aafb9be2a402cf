/*
 * Supplies Dagger with a way to build a CommentListActivity and fill its injected field. attach
 * resolves two bindings through the Linker: the PellalorServiceProvider binding and the
 * members-only binding of BootstrapFragmentActivity. getDependencies reports both bindings so the
 * graph can check them. injectMembers sets serviceProvider and then hands the object to the
 * supertype binding, so fields declared higher in the hierarchy are filled too. attach must run
 * before get or injectMembers, because both binding fields stay null until then.
 */
package com.pellalor.android.ui;

import com.pellalor.android.core.util.PellalorServiceProvider;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class CommentListActivity$$InjectAdapter extends Binding<CommentListActivity>
    implements Provider<CommentListActivity>, MembersInjector<CommentListActivity> {
  private Binding<PellalorServiceProvider> serviceProvider;
  private Binding<BootstrapFragmentActivity> supertype;

  public CommentListActivity$$InjectAdapter() {
    // The third argument is false, so this binding is not a singleton and each get call builds a
    // new activity.
    super("com.pellalor.android.ui.CommentListActivity",
        "members/com.pellalor.android.ui.CommentListActivity", false,
        CommentListActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    serviceProvider = (Binding<PellalorServiceProvider>) linker.requestBinding(
        "com.pellalor.android.core.util.PellalorServiceProvider",
        CommentListActivity.class);
    // The parent is requested by its members key, so only its field injection is used and nothing
    // constructs a BootstrapFragmentActivity.
    supertype = (Binding<BootstrapFragmentActivity>) linker.requestBinding(
        "members/com.pellalor.android.ui.BootstrapFragmentActivity", CommentListActivity.class,
        false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(serviceProvider);
    injectMembersBindings.add(supertype);
  }

  @Override
  public CommentListActivity get() {
    CommentListActivity result = new CommentListActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(CommentListActivity object) {
    object.serviceProvider = serviceProvider.get();
    // The subclass field is set first, then the inherited fields.
    supertype.injectMembers(object);
  }
}
