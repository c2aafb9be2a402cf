/*
 * Supplies and fills in instances of the sign-up activity for the Dagger object graph. attach
 * looks up bindings for the four injected fields and for the parent class's members, and
 * getDependencies reports all five as member-injection dependencies. get builds a new activity and
 * fills it through injectMembers. injectMembers sets this class's fields and then lets the parent
 * binding fill the inherited ones. attach must run before get or injectMembers, because until then
 * every binding field is null.
 */
package com.pellalor.android.authenticator;

import android.content.SharedPreferences;

import com.squareup.otto.Bus;
import com.pellalor.android.core.PellalorService;
import com.pellalor.android.core.util.PellalorServiceProvider;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger binding for com.pellalor.android.authenticator.PellalorSignUpAuthenticatorActivity
 *
 */
public final class PellalorSignUpAuthenticatorActivity$$InjectAdapter extends Binding<PellalorSignUpAuthenticatorActivity>
    implements Provider<PellalorSignUpAuthenticatorActivity>, MembersInjector<PellalorSignUpAuthenticatorActivity> {
  /**
   * Each field is a binding resolved by key in attach, and the values come from it through get in
   * injectMembers.
   */
  private Binding<PellalorServiceProvider> serviceProvider;
  private Binding<PellalorService> pellalorService;
  private Binding<Bus> bus;
  private Binding<SharedPreferences> prefs;
  private Binding<ActionBarAccountAuthenticatorActivity> supertype;

  public PellalorSignUpAuthenticatorActivity$$InjectAdapter() {
    // The first key is the provide key and the "members/" key is for field injection only; false
    // marks the binding as not a singleton.
    super("com.pellalor.android.authenticator.PellalorSignUpAuthenticatorActivity", "members/com.pellalor.android.authenticator.PellalorSignUpAuthenticatorActivity", false, PellalorSignUpAuthenticatorActivity.class);
  }

  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    serviceProvider = (Binding<PellalorServiceProvider>) linker.requestBinding("com.pellalor.android.core.util.PellalorServiceProvider", PellalorSignUpAuthenticatorActivity.class);
    pellalorService = (Binding<PellalorService>) linker.requestBinding("com.pellalor.android.core.PellalorService", PellalorSignUpAuthenticatorActivity.class);
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", PellalorSignUpAuthenticatorActivity.class);
    prefs = (Binding<SharedPreferences>) linker.requestBinding("android.content.SharedPreferences", PellalorSignUpAuthenticatorActivity.class);
    // The "members/" key asks only for the parent class's field injection, not for a way to
    // construct the parent activity.
    supertype = (Binding<ActionBarAccountAuthenticatorActivity>) linker.requestBinding("members/com.pellalor.android.authenticator.ActionBarAccountAuthenticatorActivity", PellalorSignUpAuthenticatorActivity.class, false, true);
  }

  /**
   * Every dependency is a member injection, since nothing is passed to the no-argument
   * constructor.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(serviceProvider);
    injectMembersBindings.add(pellalorService);
    injectMembersBindings.add(bus);
    injectMembersBindings.add(prefs);
    injectMembersBindings.add(supertype);
  }

  @Override public PellalorSignUpAuthenticatorActivity get() {
    // The activity is built with its no-argument constructor, and all its dependencies arrive
    // afterwards through field assignment.
    PellalorSignUpAuthenticatorActivity result = new PellalorSignUpAuthenticatorActivity();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(PellalorSignUpAuthenticatorActivity object) {
    object.serviceProvider = serviceProvider.get();
    object.pellalorService = pellalorService.get();
    object.bus = bus.get();
    object.prefs = prefs.get();
    // The parent class's fields are filled after this class's own fields, so the whole class chain
    // is injected by one call.
    supertype.injectMembers(object);
  }

}
