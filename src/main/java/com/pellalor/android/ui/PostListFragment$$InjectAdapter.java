/*
 * Dagger binding that creates PostListFragment instances and fills their injected members. attach
 * looks up two bindings by key through the Linker: one for PellalorServiceProvider and one for the
 * members of ItemListFragment. getDependencies reports both as member-injection dependencies. get
 * builds a fragment with the no-argument constructor and passes it to injectMembers. injectMembers
 * sets serviceProvider and then lets the superclass binding fill the inherited fields. attach must
 * run before get or injectMembers, because both fields stay null until it does.
 */
package com.pellalor.android.ui;

import com.pellalor.android.core.util.PellalorServiceProvider;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link PostListFragment}'s members.
 *
 */
public final class PostListFragment$$InjectAdapter extends Binding<PostListFragment> implements Provider<PostListFragment>, MembersInjector<PostListFragment> {
  private Binding<PellalorServiceProvider> serviceProvider;
  private Binding<ItemListFragment> supertype;

  public PostListFragment$$InjectAdapter() {
    // The first key provides instances and the second injects members. False marks the binding as
    // not a singleton, so each get call builds a new fragment.
    super("com.pellalor.android.ui.PostListFragment", "members/com.pellalor.android.ui.PostListFragment", false, PostListFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    serviceProvider = (Binding<PellalorServiceProvider>) linker.requestBinding("com.pellalor.android.core.util.PellalorServiceProvider", PostListFragment.class);
    // This requests the members-only key of the superclass. Injection therefore reaches fields
    // declared on ItemListFragment, not just those on PostListFragment.
    supertype = (Binding<ItemListFragment>) linker.requestBinding("members/com.pellalor.android.ui.ItemListFragment", PostListFragment.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(serviceProvider);
    injectMembersBindings.add(supertype);
  }

  @Override
  public PostListFragment get() {
    PostListFragment result = new PostListFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(PostListFragment object) {
    object.serviceProvider = serviceProvider.get();
    // The own field is set first, then the superclass binding fills the inherited fields of the
    // same object.
    supertype.injectMembers(object);
  }

}
