/*
 * Robolectric test that starts SettingsActivity and checks the defaults of three preferences
 * looked up by their string-resource keys: the player checkbox is on, the link list holds
 * option_default, and the folder checkbox is off.
 */
package de.pelveno.adrian.videodownloadplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.CheckBoxPreference;
import android.preference.ListPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void showsThePlayerLinkAndFolderSettingsWithTheirDefaults() {
        // setupActivity runs the activity through creation so that its preferences exist before
        // findPreference is called.
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        CheckBoxPreference player = (CheckBoxPreference) activity.findPreference(activity.getString(R.string.preference_player_key));
        ListPreference link = (ListPreference) activity.findPreference(activity.getString(R.string.list_pref_key));
        CheckBoxPreference folder = (CheckBoxPreference) activity.findPreference(activity.getString(R.string.preference_folder_key));
        assertTrue(player.isChecked());
        assertEquals(activity.getString(R.string.option_default), link.getValue());
        // The link list must offer exactly three entry values, so adding or removing an option
        // breaks this check.
        assertEquals(3, link.getEntryValues().length);
        assertFalse(folder.isChecked());
    }
}
