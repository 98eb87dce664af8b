/*
 * Empty class with no fields or methods.
 */
package com.fenlero.android.umeng;

public class UmengUtils {
}
