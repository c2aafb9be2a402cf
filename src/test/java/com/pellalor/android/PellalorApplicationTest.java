/*
 * Checks that the application's object graph can be built; validate fails the test when any
 * injected class lacks a binding.
 */
package com.pellalor.android;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PellalorApplicationTest {

    /** Links every class of the injects list with AndroidModule's and PellalorModule's bindings. */
    @Test
    public void graphBindsEveryInjectedClass() {
        PellalorApplication.getInstance().objectGraph.validate();
    }
}
