package com.pellalor.android.core.util;

import dagger.Module;

/**
 * Holds no bindings itself. All bindings come from AndroidModule and PellalorModule.
 */
@Module(
        includes = {
                AndroidModule.class,
                PellalorModule.class
        }
)
public class RootModule {

}
