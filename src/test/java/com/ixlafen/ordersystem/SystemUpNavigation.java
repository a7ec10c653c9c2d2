package com.ixlafen.ordersystem;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Activity.navigateUpTo hands the Up intent to the system, which Robolectric doesn't emulate: this
 * records it. Registered for all tests in robolectric.properties.
 */
@Implements(Activity.class)
public class SystemUpNavigation extends ShadowActivity {
    static Intent s_upIntent;

    @Implementation
    protected boolean navigateUpTo(Intent upIntent) {
        s_upIntent = upIntent;
        return true;
    }
}
