/*
 * Hosts a single TestHomeFragment in the test_content container. On first creation it adds and
 * shows a new fragment; after recreation it takes the one the fragment manager restored instead of
 * adding another.
 */
package com.fenlero.android.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.fenlero.android.R;

public class ActTest extends FragmentActivity {
    TestHomeFragment testHomeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        if (savedInstanceState == null) {
            testHomeFragment = new TestHomeFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.test_content, testHomeFragment).show(testHomeFragment).commit();
        } else {
            testHomeFragment = (TestHomeFragment) getSupportFragmentManager().findFragmentById(R.id.test_content);
        }
    }
}
