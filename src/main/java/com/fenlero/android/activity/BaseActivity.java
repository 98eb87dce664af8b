/*
 * Declares an empty class with no fields, methods or superclass.
 */
package com.fenlero.android.activity;

public class BaseActivity {
}
