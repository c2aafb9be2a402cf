package com.pellalor.android.core.util;

import dagger.internal.ModuleAdapter;

/**
 * A manager of modules and static method adapters. This class is generated.
 */
public final class RootModule$$ModuleAdapter extends ModuleAdapter<RootModule> {
  private static final String[] INJECTS = { };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  /**
   * Must list the same modules as the includes on RootModule.
   */
  private static final Class<?>[] INCLUDES = {
      AndroidModule.class, PellalorModule.class,
  };

  public RootModule$$ModuleAdapter() {
    super(INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }

  /**
   * RootModule has no state, so a fresh instance is as good as any.
   */
  @Override protected RootModule newModule() {
    return new RootModule();
  }
}
