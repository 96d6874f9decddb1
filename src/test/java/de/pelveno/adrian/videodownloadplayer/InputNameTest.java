/*
 * Tests name checks in InputName. setUp scans one video into the download folder and one into the
 * camera folder, and the tests then type their titles without the .mp4 extension. accepted()
 * counts a name as accepted when InputName is finishing after the button press.
 */
package de.pelveno.adrian.videodownloadplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The name asked for a download or a rename: refused when empty or already used. */
@RunWith(RobolectricTestRunner.class)
public class InputNameTest {

    @Before
    public void setUp() throws Exception {
        Host.device();
        Host.video("Download/VideoDownloader", "downloaded.mp4", 1_600_000_000_000L);
        Host.video("DCIM/Camera", "camera.mp4", 1_600_000_000_000L);
    }

    /** Types the name in an InputName of the modus and tells whether it was accepted. */
    private static boolean accepted(int modus, String name) {
        // The modus extra chooses which videos a name is checked against, as the expected results
        // below show.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InputName.class).putExtra("modus", modus);
        return Host.enterName(intent, name).isFinishing();
    }

    @Test
    public void refusesAnEmptyName() {
        // A name of spaces only is treated as empty.
        assertFalse(accepted(0, "  "));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.noInput), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusesTitlesUsedAmongTheVideosOfItsModus() {
        assertFalse(accepted(0, "downloaded"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.existingName), ShadowToast.getTextOfLatestToast());
        // "camera" is free in modus 0, which only checks the download folder, but taken in modus
        // 1, which also covers the camera folder.
        assertTrue(accepted(0, "camera"));
        assertFalse(accepted(1, "camera"));
    }
}
