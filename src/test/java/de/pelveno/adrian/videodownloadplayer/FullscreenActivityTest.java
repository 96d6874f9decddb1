/*
 * Tests the fullscreen player. play() builds the activity with an isOnline extra and an optional
 * typed uri, then runs it through setup. The tests cover playback of the given uri, the action bar
 * showing on touch and hiding after three seconds, the position surviving a pause and resume, the
 * sample path used when no uri is given, and the download menu. For an online video that menu goes
 * through MainActivity and InputName; for a local one it only shows a toast.
 */
package de.pelveno.adrian.videodownloadplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FullscreenActivityTest {

    @Before
    public void setUp() {
        Host.device();
    }

    static ActivityController<FullscreenActivity> play(String uri, boolean online) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullscreenActivity.class).putExtra("isOnline", online);
        // A null uri leaves the intent with no data, which is the case the sample-video test
        // depends on.
        if (uri != null) intent.setDataAndType(Uri.parse(uri), "video/*");
        return Robolectric.buildActivity(FullscreenActivity.class, intent).setup();
    }

    @Test
    public void playsItsUriShowsTheBarOnTouchAndKeepsThePosition() {
        ActivityController<FullscreenActivity> controller = play("content://media/external/video/media/1", false);
        FullscreenActivity activity = controller.get();
        VideoView video = activity.findViewById(R.id.videoView);
        assertEquals("content://media/external/video/media/1", shadowOf(video).getVideoURIString());

        // A single ACTION_DOWN at (10, 10) is enough to bring the action bar back.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(activity.getSupportActionBar().isShowing());
        // This moves the looper's clock forward three seconds, which runs the delayed hide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(activity.getSupportActionBar().isShowing());

        // The video is at 5000 ms when paused. It is moved to 0 while paused, yet reads 5000 after
        // resume, so the activity must store the position on pause and seek back to it on resume.
        video.seekTo(5000);
        controller.pause();
        video.seekTo(0);
        controller.resume();
        assertEquals(5000, video.getCurrentPosition());
    }

    @Test
    public void playsTheSampleWithoutUri() {
        VideoView video = play(null, false).get().findViewById(R.id.videoView);
        // With no uri, the activity loads a fixed sample through setVideoPath, not setVideoURI, so
        // the path is checked here.
        assertEquals("http://www.quirksmode.org/html5/videos/big_buck_bunny.webm", shadowOf(video).getVideoPath());
    }

    @Test
    public void downloadMenuDownloadsAnOnlineVideoOnceThroughMain() {
        FullscreenActivity player = play(MainActivityTest.LINK, true).get();
        shadowOf(player).clickMenuItem(R.id.action_download);
        // The menu does not download anything itself; it hands the link to MainActivity.
        Intent download = Host.started(player, MainActivity.class.getName());
        // MainActivity, started with that intent, opens InputName. typeName fills it in and
        // returns its result.
        MainActivity main = MainActivityTest.start(download);
        Host.typeName(main, "clip");

        // Exactly one request is expected, so the link must be queued once and only once.
        assertEquals(1, Host.downloads().getRequestCount());
        assertEquals(MainActivityTest.LINK, shadowOf(Host.downloads().getRequest(0)).getUri().toString());
        // MainActivity reports RESULT_OK and finishes, which returns control to the player.
        assertEquals(Activity.RESULT_OK, shadowOf(main).getResultCode());
        assertTrue(main.isFinishing());
        // Not handled a second time as a link opened with the app.
        assertNull(main.getSharedPreferences("save", Context.MODE_PRIVATE).getString("lastVideos", null));
    }

    @Test
    public void downloadMenuRefusesALocalVideo() {
        FullscreenActivity player = play("content://media/external/video/media/1", false).get();
        shadowOf(player).clickMenuItem(R.id.action_download);
        assertEquals(player.getString(R.string.no_download_from_local), ShadowToast.getTextOfLatestToast());
        // A local video must leave MainActivity unstarted.
        assertNull(Host.started(player, MainActivity.class.getName()));
    }
}
