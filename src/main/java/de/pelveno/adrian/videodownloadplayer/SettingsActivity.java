package de.pelveno.adrian.videodownloadplayer;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen: built-in player, how an opened link is handled, and whether recordings stay
 * where the camera put them. Stored in the default shared preferences.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
