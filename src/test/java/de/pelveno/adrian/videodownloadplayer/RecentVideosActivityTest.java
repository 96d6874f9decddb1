/*
 * Robolectric tests of the recent-videos list. setUp opens a link through MainActivity, selects
 * drawer item draw_Item3, and builds RecentVideosActivity from the intent Host.started returns for
 * it, so each test begins with that one link as row 0. One test renames the row through its item
 * dialog. It then checks the new name in the row, in the "save" preferences under "lastVideos",
 * and again after the activity is recreated. The other test checks that the Play and Download
 * choices hand the link on to FullscreenActivity and MainActivity.
 */
package de.pelveno.adrian.videodownloadplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RecentVideosActivityTest {

    /**
     * The controller is kept so a test can recreate the activity, after which activity and list
     * must be reassigned.
     */
    ActivityController<RecentVideosActivity> controller;
    RecentVideosActivity activity;
    ListView list;

    /** A link opened with the app, then the drawer's recent videos. */
    @Before
    public void setUp() {
        Host.device();
        MainActivityTest.openLink();
        MainActivity main = MainActivityTest.start();
        MainActivityTest.select(main, R.id.draw_Item3);
        controller = Robolectric.buildActivity(RecentVideosActivity.class,
                Host.started(main, RecentVideosActivity.class.getName())).setup();
        activity = controller.get();
        list = activity.findViewById(R.id.recentVideoList);
    }

    /**
     * Builds row 0's view from the adapter with no view to recycle and reads the text of the child
     * with the given id, so it fails if the list is empty.
     */
    private String shown(int view) {
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(view)).getText().toString();
    }

    @Test
    public void listsTheLinkAndRenamesIt() {
        assertEquals(MainActivityTest.LINK, shown(R.id.RecentVideoName));
        assertEquals(MainActivityTest.LINK, shown(R.id.RecentVideoUrl));
        assertTrue(shown(R.id.RecentVideoDate).length() > 0);

        list.performItemClick(null, 0, 0);
        assertEquals(Arrays.<Object>asList("Play", "Download", "Rename"), Host.items(Host.dialogList()));
        // Index 2 is Rename, following the item order asserted just above.
        Host.choose(2);
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.username)).setText("Holiday");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs queued work from the positive button before row 0 is read
        // again.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Holiday", shown(R.id.RecentVideoName));
        String saved = activity.getSharedPreferences("save", Context.MODE_PRIVATE).getString("lastVideos", null);
        assertTrue(saved, saved.contains("Holiday"));
        // Recreating shows the new name is restored from stored state. The list must be looked up
        // again because the old view belonged to the destroyed activity.
        activity = controller.recreate().get();
        list = activity.findViewById(R.id.recentVideoList);
        assertEquals("Holiday", shown(R.id.RecentVideoName));
    }

    @Test
    public void playsOrDownloadsTheLink() {
        list.performItemClick(null, 0, 0);
        Host.choose(0);
        Intent play = Host.started(activity, FullscreenActivity.class.getName());
        assertEquals(MainActivityTest.LINK, play.getDataString());
        assertTrue(play.getBooleanExtra("isOnline", false));

        list.performItemClick(null, 0, 0);
        Host.choose(1);
        // The Download choice starts MainActivity. After a name is typed there, the first download
        // request must point to the link and main must end with RESULT_OK.
        MainActivity main = MainActivityTest.start(Host.started(activity, MainActivity.class.getName()));
        Host.typeName(main, "clip");
        assertEquals(MainActivityTest.LINK, shadowOf(Host.downloads().getRequest(0)).getUri().toString());
        assertEquals(Activity.RESULT_OK, shadowOf(main).getResultCode());
    }
}
