/*
 * Empty Application subclass that adds no behaviour of its own.
 */
package com.lanvofen.activity;

import android.app.Application;

public class MyApplication extends Application {
}
