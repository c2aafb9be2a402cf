/*
 * Lets the object graph use AndroidModule's four bindings without reflection: getBindings maps
 * each bound type's fully qualified name to a nested adapter that holds the module instance. When
 * the graph links, each adapter that needs a Context requests the "android.content.Context"
 * binding in attach and reports it in getDependencies. Its get then calls the matching provider
 * method with that resolved Context. Singleton scope is declared per adapter in its constructor,
 * not in the map.
 */
package com.pellalor.android.core.util;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Binding;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

/**
 * Registers AndroidModule's provider methods with the object graph by string key, in the form of
 * the generated adapters beside it.
 */
public final class AndroidModule$$ModuleAdapter extends ModuleAdapter<AndroidModule> {
  /**
   * Empty: the module declares no injection entry points, no static injections and no included
   * modules.
   */
  private static final String[] INJECTS = { };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public AndroidModule$$ModuleAdapter() {
    // complete = true (every dependency is bound here) and library = true, as on AndroidModule.
    super(INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
  }

  /**
   * Supplies the module instance that every nested adapter receives as module.
   */
  @Override
  protected AndroidModule newModule() {
    return new AndroidModule();
  }

  @Override
  public void getBindings(Map<String, Binding<?>> map) {
    // Keys must equal the keys that injection sites request, which is the unqualified fully
    // qualified type name; a key that differs leaves the type unbound.
    map.put("android.content.Context", new ProvideAppContextProvidesAdapter(module));
    map.put("android.content.SharedPreferences", new ProvideDefaultSharedPreferencesProvidesAdapter(module));
    map.put("android.accounts.AccountManager", new ProvideAccountManagerProvidesAdapter(module));
    map.put("com.pellalor.android.core.util.UserAgentProvider", new ProvideUserAgentProviderProvidesAdapter(module));
  }

  public static final class ProvideAppContextProvidesAdapter extends Binding<Context> implements Provider<Context> {
    private final AndroidModule module;

    public ProvideAppContextProvidesAdapter(AndroidModule module) {
      // The third argument, true, marks the binding as a singleton, matching @Singleton on
      // provideAppContext. The last argument is the text shown in graph errors. No attach is
      // needed because the method takes no arguments.
      super("android.content.Context", null, true, "com.pellalor.android.core.util.AndroidModule.provideAppContext()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Context get() {
      return module.provideAppContext();
    }
  }

  public static final class ProvideDefaultSharedPreferencesProvidesAdapter extends Binding<SharedPreferences> implements Provider<SharedPreferences> {
    private final AndroidModule module;
    private Binding<Context> context;

    public ProvideDefaultSharedPreferencesProvidesAdapter(AndroidModule module) {
      // False means not a singleton, so every injection calls provideDefaultSharedPreferences
      // again.
      super("android.content.SharedPreferences", null, false, "com.pellalor.android.core.util.AndroidModule.provideDefaultSharedPreferences()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // Filled during linking; get dereferences this field, so get works only after attach has
      // run.
      context = (Binding<Context>) linker.requestBinding("android.content.Context", AndroidModule.class);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Reports the Context binding so that graph validation sees the dependency.
      getBindings.add(context);
    }

    @Override
    public SharedPreferences get() {
      return module.provideDefaultSharedPreferences(context.get());
    }
  }

  public static final class ProvideAccountManagerProvidesAdapter extends Binding<AccountManager> implements Provider<AccountManager> {
    private final AndroidModule module;
    private Binding<Context> context;

    public ProvideAccountManagerProvidesAdapter(AndroidModule module) {
      // Not a singleton: each injection calls AccountManager.get with the resolved Context.
      super("android.accounts.AccountManager", null, false, "com.pellalor.android.core.util.AndroidModule.provideAccountManager()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      context = (Binding<Context>) linker.requestBinding("android.content.Context", AndroidModule.class);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
    }

    @Override
    public AccountManager get() {
      return module.provideAccountManager(context.get());
    }
  }

  public static final class ProvideUserAgentProviderProvidesAdapter extends Binding<UserAgentProvider> implements Provider<UserAgentProvider> {
    private final AndroidModule module;
    private Binding<Context> context;

    public ProvideUserAgentProviderProvidesAdapter(AndroidModule module) {
      // A singleton like provideAppContext, so the User-Agent string is built once per graph.
      super("com.pellalor.android.core.util.UserAgentProvider", null, true, "com.pellalor.android.core.util.AndroidModule.provideUserAgentProvider()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      context = (Binding<Context>) linker.requestBinding("android.content.Context", AndroidModule.class);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
    }

    @Override
    public UserAgentProvider get() {
      // With singleton scope the graph caches the result, so the package lookup in the constructor
      // runs only once.
      return module.provideUserAgentProvider(context.get());
    }
  }
}
