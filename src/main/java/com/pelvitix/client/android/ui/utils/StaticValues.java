/*
 * Declares an empty interface with no constants or methods.
 */
package com.pelvitix.client.android.ui.utils;

public interface StaticValues {

}
