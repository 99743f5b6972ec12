/*
 * Preference key names; they are static but not final, so they can be reassigned at runtime.
 */
package com.player.sdk.model.preferences;

public final class PreferenceKeys {


    public static String firstInstallKey = "is_first_install";
    public static String accountPrefsKey = "data_sdk_preferences_account";
}
