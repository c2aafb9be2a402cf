/*
 * Lets Dagger build a CommentListFragment and fill its injected field. attach resolves the
 * PellalorServiceProvider binding and the members-only binding of ItemListFragment through the
 * Linker, and getDependencies reports both bindings to the graph. injectMembers sets
 * serviceProvider first, then passes the object to the ItemListFragment binding for inherited
 * fields. attach must run before get or injectMembers, since both binding fields start as null.
 */
package com.pellalor.android.ui;

import com.pellalor.android.core.util.PellalorServiceProvider;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class CommentListFragment$$InjectAdapter extends Binding<CommentListFragment> implements Provider<CommentListFragment>, MembersInjector<CommentListFragment> {
  private Binding<PellalorServiceProvider> serviceProvider;
  private Binding<ItemListFragment> supertype;

  public CommentListFragment$$InjectAdapter() {
    // The third argument is false, so each get call returns a new fragment rather than a shared
    // one.
    super("com.pellalor.android.ui.CommentListFragment", "members/com.pellalor.android.ui.CommentListFragment", false, CommentListFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    serviceProvider = (Binding<PellalorServiceProvider>) linker.requestBinding("com.pellalor.android.core.util.PellalorServiceProvider", CommentListFragment.class);
    // Only the parent's members binding is requested, so ItemListFragment is never constructed
    // here; its fields are only injected.
    supertype = (Binding<ItemListFragment>) linker.requestBinding("members/com.pellalor.android.ui.ItemListFragment", CommentListFragment.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(serviceProvider);
    injectMembersBindings.add(supertype);
  }

  @Override
  public CommentListFragment get() {
    CommentListFragment result = new CommentListFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(CommentListFragment object) {
    object.serviceProvider = serviceProvider.get();
    supertype.injectMembers(object);
  }
}
