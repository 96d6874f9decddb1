/*
 * Tests MainActivity on Robolectric, covering the downloaded-video list and the drawer switch to
 * all videos, the storage permission flow, links opened with the app (recents, the Play/Download
 * dialog, the link preference), queued downloads, the last-video menu, moving camera recordings
 * into the VideoPlayer folder, and the tutorial and close drawer items. setUp prepares a new
 * device for each test. The helpers start the activity with a given intent, with storage already
 * granted, or with LINK as a view intent; they trigger drawer items and write default preferences.
 */
package de.pelveno.adrian.videodownloadplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Shared with FullscreenActivityTest, which downloads the same link through the player.
     */
    static final String LINK = "https://videos.test/clip.mp4";
    Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Host.device();
    }

    static MainActivity start(Intent intent) {
        // Setting the class lets callers pass intents that only carry an action.
        intent.setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Started by a user who granted the storage permissions on an earlier start. */
    static MainActivity start() {
        // Granting both permissions first skips the permission request, as on any start after the
        // first.
        Host.grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return start(new Intent(Intent.ACTION_MAIN));
    }

    static MainActivity openLink() {
        return start(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(LINK), "video/*"));
    }

    static void select(MainActivity activity, int drawerItem) {
        // performIdentifierAction runs the navigation listener just as tapping the item would.
        activity.navigationView.getMenu().performIdentifierAction(drawerItem, 0);
    }

    /**
     * A Boolean is stored as is. Any other value must be a string resource id, and that string's
     * text is stored; setPreference(list_pref_key, option_instant_play) stores the option's text.
     * commit writes synchronously, so an activity started next reads the new value.
     */
    static void setPreference(int key, Object value) {
        String name = RuntimeEnvironment.getApplication().getString(key);
        android.content.SharedPreferences.Editor editor =
                PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        if (value instanceof Boolean) editor.putBoolean(name, (Boolean) value);
        else editor.putString(name, RuntimeEnvironment.getApplication().getString((Integer) value));
        editor.commit();
    }

    @Test
    public void firstStartListsDownloadedVideosNewestFirstAndMakesFolderAfterAllow() throws Exception {
        // Three timestamps: 1.5e12 and 1.6e12 ms in the download folder, and 1.7e12 in the camera
        // folder. The camera video is the newest, but it is outside the download folder, so the
        // expected list is new.mp4 then old.mp4.
        Host.video("Download/VideoDownloader", "old.mp4", 1_500_000_000_000L);
        Host.video("Download/VideoDownloader", "new.mp4", 1_600_000_000_000L);
        Host.video("DCIM/Camera", "camera.mp4", 1_700_000_000_000L);

        // No permission is granted here, so this is a real first start: it should open the
        // tutorial and ask for WRITE_EXTERNAL_STORAGE only.
        MainActivity activity = start(new Intent(Intent.ACTION_MAIN));
        assertNotNull(Host.started(activity, TutorialActivity.class.getName()));
        Intent request = Host.started(activity, PackageManager.ACTION_REQUEST_PERMISSIONS);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
        Host.answerPermission(activity, request, true);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "VideoPlayer").isDirectory());

        assertEquals(Arrays.asList("new.mp4", "old.mp4"), Host.rows(activity));
        ListView list = activity.findViewById(R.id.listview);
        View row = list.getAdapter().getView(0, null, list);
        // The row's MetaData is the modification time formatted with the app's timeFormat pattern.
        // Row 0 is new.mp4, so it uses 1.6e12.
        String date = new SimpleDateFormat(activity.getString(R.string.timeFormat)).format(new Date(1_600_000_000_000L));
        assertEquals(date, ((TextView) row.findViewById(R.id.MetaData)).getText().toString());
        // ShadowCloseGuard collects resources that were never closed. The test fails if any of
        // them was opened inside bindView.
        for (Throwable open : ShadowCloseGuard.getErrors())
            for (StackTraceElement at : open.getStackTrace()) assertFalse(at.toString(), at.getMethodName().equals("bindView"));
        // The second start must not show the tutorial again, so the first start has to be
        // remembered.
        assertNull(Host.started(start(new Intent(Intent.ACTION_MAIN)), TutorialActivity.class.getName()));
    }

    @Test
    public void folderPermissionAsksForWriteAndAsksAgainAfterRefusal() {
        // READ is already granted, so the request that follows can only be for WRITE.
        Host.grant(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity activity = start(new Intent(Intent.ACTION_MAIN));
        Intent request = Host.started(activity, PackageManager.ACTION_REQUEST_PERMISSIONS);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));

        // With the rationale flag set, the refusal looks like an ordinary one, and the app is
        // expected to ask again.
        shadowOf(context.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        Host.answerPermission(activity, request, false);
        File folder = new File(Environment.getExternalStorageDirectory(), "VideoPlayer");
        assertFalse(folder.exists());
        request = Host.started(activity, PackageManager.ACTION_REQUEST_PERMISSIONS);
        // "Don't ask again": Android refuses at once and shows no rationale, so the app stops asking.
        shadowOf(context.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        // A refusal without a rationale is the "don't ask again" case, after which the app must
        // not ask again.
        Host.answerPermission(activity, request, false);
        assertNull(Host.started(activity, PackageManager.ACTION_REQUEST_PERMISSIONS));

        // A grant delivered later through the same request still makes the app create the folder.
        Host.answerPermission(activity, request, true);
        assertTrue(folder.isDirectory());
    }

    @Test
    public void drawerSwitchesBetweenDownloadedAndAllVideos() throws Exception {
        Host.video("Download/VideoDownloader", "downloaded.mp4", 1_600_000_000_000L);
        Host.video("DCIM/Camera", "camera.mp4", 1_700_000_000_000L);
        MainActivity activity = start();
        assertEquals(Arrays.asList("downloaded.mp4"), Host.rows(activity));

        // Item 2 lists every video, newest first: camera.mp4 (1.7e12) comes before downloaded.mp4
        // (1.6e12).
        select(activity, R.id.draw_Item2);
        assertEquals(Arrays.asList("camera.mp4", "downloaded.mp4"), Host.rows(activity));
        select(activity, R.id.draw_Item1);
        assertEquals(Arrays.asList("downloaded.mp4"), Host.rows(activity));
    }

    @Test
    public void openedLinkIsRecordedAndOffersPlayOrDownload() {
        MainActivity activity = openLink();
        // The opened link is stored in the "save" preferences under "lastVideos" before any choice
        // is made.
        String saved = activity.getSharedPreferences("save", Context.MODE_PRIVATE).getString("lastVideos", null);
        assertTrue(saved, saved.contains(LINK));
        assertEquals(Arrays.<Object>asList("Play", "Download"), Host.items(Host.dialogList()));

        Host.choose(0);
        assertEquals(LINK, Host.started(activity, FullscreenActivity.class.getName()).getDataString());
    }

    @Test
    public void linkSettingPlaysOrDownloadsAtOnce() {
        setPreference(R.string.list_pref_key, R.string.option_instant_play);
        MainActivity played = openLink();
        assertTrue(Host.started(played, FullscreenActivity.class.getName()).getBooleanExtra("isOnline", false));
        // Saving state and rebuilding the activity with the same intent acts like a rotation. The
        // rebuilt activity must not start the player again or record the link a second time.
        Bundle state = new Bundle();
        played.onSaveInstanceState(state);
        MainActivity rotated = Robolectric.buildActivity(MainActivity.class, played.getIntent()).setup(state).get();
        assertNull(Host.started(rotated, FullscreenActivity.class.getName()));
        assertEquals(1, rotated.lastVideos.size());

        setPreference(R.string.list_pref_key, R.string.option_instant_download);
        MainActivity activity = openLink();
        // Instant download skips the dialog and passes the link to InputName in its uriString
        // extra.
        assertEquals(LINK, Host.started(activity, InputName.class.getName()).getStringExtra("uriString"));
    }

    @Test
    public void downloadQueuesTheLinkUnderTheChosenName() {
        MainActivity activity = openLink();
        // Index 1 of the link dialog is Download.
        Host.choose(1);
        Host.typeName(activity, "holiday");

        assertEquals(1, Host.downloads().getRequestCount());
        DownloadManager.Request request = Host.downloads().getRequest(0);
        assertEquals(LINK, shadowOf(request).getUri().toString());
        // The destination is public Downloads/VideoDownloader/<name>.mp4, so the typed "holiday"
        // gets ".mp4" added.
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "VideoDownloader/holiday.mp4"), new File(shadowOf(request).getDestination().getPath()));
        assertEquals(context.getString(R.string.videoDownload), shadowOf(request).getTitle().toString());
        assertEquals(context.getString(R.string.downloadProgress), shadowOf(request).getDescription().toString());
    }

    @Test
    public void lastVideoMenuPlaysNewestLinkOrSaysThereIsNone() {
        // Each test starts with empty preferences, so there is no recent link yet and only the
        // toast is expected.
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.action_lastVideo);
        assertEquals(context.getString(R.string.no_last_video), ShadowToast.getTextOfLatestToast());

        // Opening the link records it, and the activity started next reads it as the newest recent
        // link.
        openLink();
        activity = start();
        shadowOf(activity).clickMenuItem(R.id.action_lastVideo);
        Intent play = Host.started(activity, FullscreenActivity.class.getName());
        assertEquals(LINK, play.getDataString());
        // Recent links are played as online videos.
        assertTrue(play.getBooleanExtra("isOnline", false));

        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertNotNull(Host.started(activity, SettingsActivity.class.getName()));
    }

    /**
     * Makes an activity resolve ACTION_VIDEO_CAPTURE so the app can start the camera from the
     * drawer. It then writes and scans a file where a camera would put it and looks up the file's
     * media id. That id is returned as the capture result uri, and the camera path is scanned
     * again so the media store reflects where the file now is.
     */
    private void recordVideo(MainActivity activity) throws Exception {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), camera);

        select(activity, R.id.draw_video);
        Intent capture = Host.started(activity, MediaStore.ACTION_VIDEO_CAPTURE);
        File recorded = Host.video("DCIM/Camera", "VID_1.mp4", 1_600_000_000_000L);
        Uri uri;
        try (Cursor row = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id"}, "_data=?", new String[]{recorded.getAbsolutePath()}, null)) {
            row.moveToFirst();
            // The result uri is EXTERNAL_CONTENT_URI followed by the row's _id, the form a camera
            // app returns.
            uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row.getString(0));
        }
        shadowOf(activity).receiveResult(capture, MainActivity.RESULT_OK, new Intent().setData(uri));
        Host.scan(recorded);
    }

    /**
     * Counts media-store rows whose _data equals the path; 0 means the store has no row for it.
     */
    private static int mediaRows(String path) {
        try (Cursor rows = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, "_data=?", new String[]{path}, null)) {
            return rows.getCount();
        }
    }

    @Test
    public void recordingIsMovedIntoVideoPlayerFolder() throws Exception {
        MainActivity activity = start();
        new File(MainActivity.direction).mkdir(); // made on the first start
        recordVideo(activity);
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/VID_1.mp4");
        File moved = new File(MainActivity.direction, "VID_1.mp4");
        // The file should exist only at the new path, and the media store should have a row for
        // the new path and none for the old one.
        assertFalse(camera.exists());
        assertTrue(moved.exists());
        assertEquals(0, mediaRows(camera.getAbsolutePath()));
        assertEquals(1, mediaRows(moved.getAbsolutePath()));
    }

    @Test
    public void recordingStaysWhereTheCameraPutItWhenTheSettingKeepsIt() throws Exception {
        // Setting the keep preference to true must leave the recording in the camera folder.
        setPreference(R.string.preference_folder_key, true);
        MainActivity activity = start();
        new File(MainActivity.direction).mkdir();
        recordVideo(activity);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/VID_1.mp4").exists());
        assertFalse(new File(MainActivity.direction, "VID_1.mp4").exists());
    }

    @Test
    public void drawerOpensTheTutorial() {
        MainActivity activity = start();
        select(activity, R.id.draw_tutorial);
        Intent tutorial = Host.started(activity, TutorialActivity.class.getName());
        TutorialActivity screen = Robolectric.buildActivity(TutorialActivity.class, tutorial).setup().get();
        // The tutorial layout's root holds a scroll container whose first child is the text view.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(screen.getString(R.string.tutorial_text), ((TextView) scroll.getChildAt(0)).getText().toString());
    }

    @Test
    public void drawerCloseGoesToTheHomeScreen() {
        MainActivity activity = start();
        select(activity, R.id.draw_close);
        // Close opens the home screen through ACTION_MAIN with CATEGORY_HOME; it does not finish
        // the activity.
        assertTrue(Host.started(activity, Intent.ACTION_MAIN).hasCategory(Intent.CATEGORY_HOME));
    }
}
