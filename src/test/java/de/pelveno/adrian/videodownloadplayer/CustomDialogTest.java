/*
 * Tests what happens after a listed video is tapped. setUp scans a single video into the download
 * folder, starts MainActivity with storage granted, waits for its row and taps row 0, so each test
 * starts with that dialog open. The tests pick items by index: 0 plays, 1 renames and 2 deletes.
 */
package de.pelveno.adrian.videodownloadplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.MediaStore;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

/** Tapping a listed video: play, rename, delete. */
@RunWith(RobolectricTestRunner.class)
public class CustomDialogTest {

    File video;
    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        Host.device();
        // Only one video is listed, so the timestamp has no effect on row order.
        video = Host.video("Download/VideoDownloader", "clip.mp4", 1_600_000_000_000L);
        activity = MainActivityTest.start();
        // Tapping before the loaders deliver would find an empty list, so this waits for the rows
        // first.
        Host.rows(activity);
        ListView list = activity.findViewById(R.id.listview);
        list.performItemClick(null, 0, 0);
    }

    @Test
    public void playsInTheBuiltInPlayerOrAnotherApp() {
        assertEquals(Arrays.<Object>asList("Play", "Rename", "Delete"), Host.items(Host.dialogList()));
        Host.choose(0);
        Intent play = Host.started(activity, FullscreenActivity.class.getName());
        assertTrue(play.getDataString().startsWith(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "/"));

        // When the built-in player preference is off, Play should instead send ACTION_VIEW to
        // another app with the same content uri.
        MainActivityTest.setPreference(R.string.preference_player_key, false);
        ((ListView) activity.findViewById(R.id.listview)).performItemClick(null, 0, 0);
        // The first choice closed the dialog, so the line before taps the row again to reopen it.
        Host.choose(0);
        Intent view = Host.started(activity, Intent.ACTION_VIEW);
        assertEquals(play.getData(), view.getData());
        assertEquals("video/*", view.getType());
    }

    @Test
    public void renameMovesTheFileToTheNewNameAndTheListShowsIt() throws Exception {
        Host.choose(1);
        // Only the base name is typed; the expected file name shows that the app keeps the .mp4
        // extension.
        Host.typeName(activity, "holiday");
        assertFalse(video.exists());
        assertTrue(new File(video.getParentFile(), "holiday.mp4").exists());
        assertEquals(Arrays.asList("holiday.mp4"), Host.rows(activity));
    }

    @Test
    public void deleteRemovesTheFileAndItsRow() throws Exception {
        Host.choose(2);
        assertFalse(video.exists());
        assertEquals(Collections.emptyList(), Host.rows(activity));
    }
}
