/*
 * Registers the provider methods of PellalorModule with the Dagger 1 object graph, using one
 * binding class for each provided type. getBindings puts each binding into the map under the fully
 * qualified type name, which is also the key other bindings pass to requestBinding. Each binding
 * follows the same lifecycle: attach runs at link time and resolves the bindings it depends on,
 * getDependencies reports those same bindings to the graph, and get then calls the matching
 * PellalorModule method with freshly resolved arguments. Only Bus and LogoutService are marked
 * singleton. Every other get builds a new object on each call, and with it a new chain of the
 * unscoped objects it depends on.
 */
package com.pellalor.android.core.util;

import android.accounts.AccountManager;
import android.content.Context;

import com.google.gson.Gson;
import com.squareup.otto.Bus;
import com.pellalor.android.authenticator.ApiKeyProvider;
import com.pellalor.android.authenticator.LogoutService;
import com.pellalor.android.core.PellalorService;

import dagger.internal.Binding;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import retrofit.RestAdapter;

/**
 * Dagger loads this adapter for PellalorModule. It lists which classes may be injected, and it
 * holds the single module instance that every binding below calls into.
 */
public final class PellalorModule$$ModuleAdapter extends ModuleAdapter<PellalorModule> {
  /**
   * One "members/" key for each class in the injects list of PellalorModule. The two lists must name
   * the same classes.
   */
  private static final String[] INJECTS = { "members/com.pellalor.android.PellalorApplication", "members/com.pellalor.android.authenticator.PellalorAuthenticatorActivity", "members/com.pellalor.android.authenticator.PellalorSignUpAuthenticatorActivity", "members/com.pellalor.android.authenticator.PellalorSignInAuthenticatorActivity", "members/com.pellalor.android.ui.MainActivity", "members/com.pellalor.android.ui.NavigationDrawerFragment", "members/com.pellalor.android.ui.PostActivity", "members/com.pellalor.android.ui.PostSingleListFragment", "members/com.pellalor.android.ui.FeedTrendingPostListFragment", "members/com.pellalor.android.ui.FeedNewPostListFragment", "members/com.pellalor.android.ui.FeedFollowingPostListFragment", "members/com.pellalor.android.ui.PostListFragment", "members/com.pellalor.android.ui.ProfileActivity", "members/com.pellalor.android.ui.ProfileAboutActivity", "members/com.pellalor.android.ui.ProfilePostListFragment", "members/com.pellalor.android.ui.InspiredUserListActivity", "members/com.pellalor.android.ui.InspiredUserListFragment", "members/com.pellalor.android.ui.CommentListActivity", "members/com.pellalor.android.ui.CommentListFragment", "members/com.pellalor.android.ui.UserFollowingListActivity", "members/com.pellalor.android.ui.UserFollowingListFragment", "members/com.pellalor.android.ui.UserFollowersListActivity", "members/com.pellalor.android.ui.UserFollowersListFragment", "members/com.pellalor.android.ui.MyProfileFragment", "members/com.pellalor.android.ui.MyProfilePostListFragment", "members/com.pellalor.android.ui.MyProfileEditActivity", "members/com.pellalor.android.ui.MyProfileEditAboutActivity", "members/com.pellalor.android.ui.NotificationsFragment", "members/com.pellalor.android.ui.NotificationsListFragment", "members/com.pellalor.android.ui.SettingsFragment", "members/com.pellalor.android.ui.TagActivity", "members/com.pellalor.android.ui.TagPostListFragment", "members/com.pellalor.android.ui.ChannelPostListActivity", "members/com.pellalor.android.ui.ChannelPostListFragment", "members/com.pellalor.android.ui.InspiredPostListActivity", "members/com.pellalor.android.ui.InspiredPostListFragment", "members/com.pellalor.android.ui.WebTermsOfServiceActivity", "members/com.pellalor.android.ui.WebFAQActivity", "members/com.pellalor.android.ui.AddPostMenuActivity", "members/com.pellalor.android.ui.AddPostTextActivity", "members/com.pellalor.android.ui.AddPostPhotoActivity", "members/com.pellalor.android.ui.SearchActivity" };
  /**
   * No static fields are injected and no other modules are included, so this adapter contributes
   * only the nine bindings put into the map by getBindings.
   */
  private static final Class<?>[] STATIC_INJECTIONS = {  };
  private static final Class<?>[] INCLUDES = {  };

  public PellalorModule$$ModuleAdapter() {
    // The three booleans stay false. Complete being false matches the module annotation, which
    // allows Context, AccountManager and UserAgentProvider to be requested here even though no
    // binding in this file supplies them.
    super(INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, false);
  }

  @Override
  protected PellalorModule newModule() {
    // PellalorModule has no fields, so a bare instance is all the provider methods need.
    return new PellalorModule();
  }

  @Override
  public void getBindings(Map<String, Binding<?>> map) {
    // Keys are plain class names with no qualifier. Putting a second binding under the same key
    // would replace the earlier map entry, so each provided type must appear only once.
    map.put("com.squareup.otto.Bus", new ProvideOttoBusProvidesAdapter(module));
    map.put("com.pellalor.android.authenticator.LogoutService", new ProvideLogoutServiceProvidesAdapter(module));
    map.put("com.pellalor.android.core.PellalorService", new ProvidePellalorServiceProvidesAdapter(module));
    map.put("com.pellalor.android.core.util.PellalorServiceProvider", new ProvidePellalorServiceProviderProvidesAdapter(module));
    map.put("com.pellalor.android.authenticator.ApiKeyProvider", new ProvideApiKeyProviderProvidesAdapter(module));
    map.put("com.google.gson.Gson", new ProvideGsonProvidesAdapter(module));
    map.put("com.pellalor.android.core.util.RestErrorHandler", new ProvideRestErrorHandlerProvidesAdapter(module));
    map.put("com.pellalor.android.core.util.RestAdapterRequestInterceptor", new ProvideRestAdapterRequestInterceptorProvidesAdapter(module));
    map.put("retrofit.RestAdapter", new ProvideRestAdapterProvidesAdapter(module));
  }

  /**
   * This binding sits at the top of the network chain. Its get pulls a RestErrorHandler, which in
   * turn pulls the shared Bus. It also pulls a RestAdapterRequestInterceptor, which needs a
   * UserAgentProvider from outside this module, and a Gson.
   */
  public static final class ProvideRestAdapterProvidesAdapter extends Binding<RestAdapter> implements Provider<RestAdapter> {
    private final PellalorModule module;
    private Binding<RestErrorHandler> restErrorHandler;
    private Binding<RestAdapterRequestInterceptor> restRequestInterceptor;
    private Binding<Gson> gson;

    public ProvideRestAdapterProvidesAdapter(PellalorModule module) {
      // The members key is null because this binding only provides and never injects members.
      // False leaves the binding unscoped, so each get returns a new RestAdapter. The last
      // argument names the provider method that this binding stands for.
      super("retrofit.RestAdapter", null, false, "com.pellalor.android.core.util.PellalorModule.provideRestAdapter()");
      this.module = module;
      setLibrary(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // Bindings are looked up during linking, before any get() runs; PellalorModule.class is
      // recorded as the requester.
      restErrorHandler = (Binding<RestErrorHandler>) linker.requestBinding("com.pellalor.android.core.util.RestErrorHandler", PellalorModule.class);
      restRequestInterceptor = (Binding<RestAdapterRequestInterceptor>) linker.requestBinding("com.pellalor.android.core.util.RestAdapterRequestInterceptor", PellalorModule.class);
      gson = (Binding<Gson>) linker.requestBinding("com.google.gson.Gson", PellalorModule.class);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // The sets must list exactly the bindings fetched in attach. If one is left out, the graph
      // no longer sees that dependency when it walks these sets.
      getBindings.add(restErrorHandler);
      getBindings.add(restRequestInterceptor);
      getBindings.add(gson);
    }

    @Override
    public RestAdapter get() {
      // Each call runs all three dependency bindings again. The error handler, interceptor and
      // Gson are therefore new objects every time, and only the Bus reached through
      // restErrorHandler is shared.
      return module.provideRestAdapter(restErrorHandler.get(), restRequestInterceptor.get(), gson.get());
    }
  }

  /**
   * This binding depends on UserAgentProvider, which no binding in this file provides. Linking
   * therefore succeeds only when another part of the graph binds that key.
   */
  public static final class ProvideRestAdapterRequestInterceptorProvidesAdapter extends Binding<RestAdapterRequestInterceptor> implements Provider<RestAdapterRequestInterceptor> {
    private final PellalorModule module;
    private Binding<UserAgentProvider> userAgentProvider;

    public ProvideRestAdapterRequestInterceptorProvidesAdapter(PellalorModule module) {
      super("com.pellalor.android.core.util.RestAdapterRequestInterceptor", null, false, "com.pellalor.android.core.util.PellalorModule.provideRestAdapterRequestInterceptor()");
      this.module = module;
      setLibrary(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      userAgentProvider = (Binding<UserAgentProvider>) linker.requestBinding("com.pellalor.android.core.util.UserAgentProvider", PellalorModule.class);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(userAgentProvider);
    }

    @Override
    public RestAdapterRequestInterceptor get() {
      // A new interceptor is built on each call, and it wraps whatever UserAgentProvider the graph
      // returns at that moment.
      return module.provideRestAdapterRequestInterceptor(userAgentProvider.get());
    }
  }

  /**
   * Each RestErrorHandler is a new object. Because the Bus binding is singleton, every one of
   * these handlers receives the same Bus object.
   */
  public static final class ProvideRestErrorHandlerProvidesAdapter extends Binding<RestErrorHandler> implements Provider<RestErrorHandler> {
    private final PellalorModule module;
    private Binding<Bus> bus;

    public ProvideRestErrorHandlerProvidesAdapter(PellalorModule module) {
      super("com.pellalor.android.core.util.RestErrorHandler", null, false, "com.pellalor.android.core.util.PellalorModule.provideRestErrorHandler()");
      this.module = module;
      setLibrary(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", PellalorModule.class);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(bus);
    }

    @Override
    public RestErrorHandler get() {
      return module.provideRestErrorHandler(bus.get());
    }
  }

  /**
   * Gson has no dependencies, so this binding overrides neither attach nor getDependencies. The
   * base Binding versions are used, and they request nothing.
   */
  public static final class ProvideGsonProvidesAdapter extends Binding<Gson> implements Provider<Gson> {
    private final PellalorModule module;

    public ProvideGsonProvidesAdapter(PellalorModule module) {
      super("com.google.gson.Gson", null, false, "com.pellalor.android.core.util.PellalorModule.provideGson()");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public Gson get() {
      return module.provideGson();
    }
  }

  /**
   * This binding depends only on AccountManager, which must come from a binding outside this
   * module.
   */
  public static final class ProvideApiKeyProviderProvidesAdapter extends Binding<ApiKeyProvider> implements Provider<ApiKeyProvider> {
    private final PellalorModule module;
    private Binding<AccountManager> accountManager;

    public ProvideApiKeyProviderProvidesAdapter(PellalorModule module) {
      super("com.pellalor.android.authenticator.ApiKeyProvider", null, false, "com.pellalor.android.core.util.PellalorModule.provideApiKeyProvider()");
      this.module = module;
      setLibrary(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      accountManager = (Binding<AccountManager>) linker.requestBinding("android.accounts.AccountManager", PellalorModule.class);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(accountManager);
    }

    @Override
    public ApiKeyProvider get() {
      return module.provideApiKeyProvider(accountManager.get());
    }
  }

  /**
   * A single get here builds a complete new RestAdapter chain, with its own Gson, error handler
   * and interceptor, together with a new ApiKeyProvider.
   */
  public static final class ProvidePellalorServiceProviderProvidesAdapter extends Binding<PellalorServiceProvider> implements Provider<PellalorServiceProvider> {
    private final PellalorModule module;
    private Binding<RestAdapter> restAdapter;
    private Binding<ApiKeyProvider> apiKeyProvider;

    public ProvidePellalorServiceProviderProvidesAdapter(PellalorModule module) {
      super("com.pellalor.android.core.util.PellalorServiceProvider", null, false, "com.pellalor.android.core.util.PellalorModule.providePellalorServiceProvider()");
      this.module = module;
      setLibrary(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // The RestAdapter binding is unscoped, so this provider and PellalorService each receive their
      // own adapter instance.
      restAdapter = (Binding<RestAdapter>) linker.requestBinding("retrofit.RestAdapter", PellalorModule.class);
      apiKeyProvider = (Binding<ApiKeyProvider>) linker.requestBinding("com.pellalor.android.authenticator.ApiKeyProvider", PellalorModule.class);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(restAdapter);
      getBindings.add(apiKeyProvider);
    }

    @Override
    public PellalorServiceProvider get() {
      // The adapter and the key provider are resolved in the order the provider method takes them,
      // and both are new for every PellalorServiceProvider.
      return module.providePellalorServiceProvider(restAdapter.get(), apiKeyProvider.get());
    }
  }

  /**
   * Because this binding is unscoped, two injection points for PellalorService never share a
   * service, a RestAdapter or a Gson.
   */
  public static final class ProvidePellalorServiceProvidesAdapter extends Binding<PellalorService> implements Provider<PellalorService> {
    private final PellalorModule module;
    private Binding<RestAdapter> restAdapter;

    public ProvidePellalorServiceProvidesAdapter(PellalorModule module) {
      super("com.pellalor.android.core.PellalorService", null, false, "com.pellalor.android.core.util.PellalorModule.providePellalorService()");
      this.module = module;
      setLibrary(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      restAdapter = (Binding<RestAdapter>) linker.requestBinding("retrofit.RestAdapter", PellalorModule.class);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(restAdapter);
    }

    @Override
    public PellalorService get() {
      return module.providePellalorService(restAdapter.get());
    }
  }

  /**
   * Builds the logout service from Context and AccountManager. Both of these are resolved from
   * bindings outside this module.
   */
  public static final class ProvideLogoutServiceProvidesAdapter extends Binding<LogoutService> implements Provider<LogoutService> {
    private final PellalorModule module;
    private Binding<Context> context;
    private Binding<AccountManager> accountManager;

    public ProvideLogoutServiceProvidesAdapter(PellalorModule module) {
      // True marks the binding singleton, matching @Singleton on the provider method. The linker
      // caches the first LogoutService and hands that same object to every later request.
      super("com.pellalor.android.authenticator.LogoutService", null, true, "com.pellalor.android.core.util.PellalorModule.provideLogoutService()");
      this.module = module;
      setLibrary(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // Because this binding is singleton, the Context and AccountManager captured on the first
      // get stay referenced for as long as the graph holds the LogoutService.
      context = (Binding<Context>) linker.requestBinding("android.content.Context", PellalorModule.class);
      accountManager = (Binding<AccountManager>) linker.requestBinding("android.accounts.AccountManager", PellalorModule.class);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
      getBindings.add(accountManager);
    }

    @Override
    public LogoutService get() {
      return module.provideLogoutService(context.get(), accountManager.get());
    }
  }

  /**
   * This binding is singleton and has no dependencies. The one Bus it returns is the instance that
   * every RestErrorHandler and every injected Bus field receives.
   */
  public static final class ProvideOttoBusProvidesAdapter extends Binding<Bus> implements Provider<Bus> {
    private final PellalorModule module;

    public ProvideOttoBusProvidesAdapter(PellalorModule module) {
      super("com.squareup.otto.Bus", null, true, "com.pellalor.android.core.util.PellalorModule.provideOttoBus()");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public Bus get() {
      // provideOttoBus returns a PostFromAnyThreadBus, so all Bus users in the graph share that
      // one subclass instance.
      return module.provideOttoBus();
    }
  }
}
