/*
 * Robolectric shadow that replaces DrawableInflater's two-argument constructor and runs the real
 * one with the sandbox class loader instead of the loader it was given.
 */
package com.pellalor.android;

import android.content.res.Resources;
import android.graphics.drawable.DrawableInflater;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Test environment only: appcompat's TintResources is built with the framework's plain Resources
 * constructor, which takes the system class loader. Under Robolectric that loader holds the
 * uninstrumented android-all, so framework drawables inflated by class name (the progress
 * spinners of ProgressBar and ProgressDialog) fail with "Class is not a Drawable". This shadow
 * makes drawable inflaters load classes from the sandbox, as the device's boot loader would.
 */
@Implements(DrawableInflater.class)
public class SandboxDrawableInflaterShadow {

    /**
     * Robolectric injects the inflater being built, so the real constructor can run on that very
     * instance.
     */
    @RealObject private DrawableInflater realInflater;

    @Implementation
    protected void __constructor__(Resources res, ClassLoader classLoader) {
        // The classLoader argument is dropped, and the loader of DrawableInflater itself is passed
        // on, which inside the sandbox is Robolectric's instrumenting loader.
        Shadow.invokeConstructor(DrawableInflater.class, realInflater,
                ClassParameter.from(Resources.class, res),
                ClassParameter.from(ClassLoader.class, DrawableInflater.class.getClassLoader()));
    }
}
