/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.pellalor.android.core.util;

public class IntentFactory {
}
