/*
 * Plays one video full screen with a MediaController attached, taking the URI from the starting
 * intent's data. The "isOnline" extra decides whether the download menu item forwards the URI to
 * MainActivity or only shows a toast. The action bar starts hidden and reappears for three seconds
 * after any user interaction. The playback position is saved in onPause and restored in onResume.
 */
package de.pelveno.adrian.videodownloadplayer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

public class FullscreenActivity extends AppCompatActivity {
    VideoView videoView;
    /**
     * Stays -1 until the first onPause stores the real position.
     */
    int currentPosition = -1;
    ActionBar actionBar;
    int REQUEST_CODE_DOWNLOAD = 0;
    Uri videoUri = null;
    String path = null;
    MediaController mediaController;
    boolean isOnline = false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title feature must be requested before setContentView, or the call fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_fullscreen);
        actionBar = getSupportActionBar();
        actionBar.hide();

        Intent i = getIntent();
        if(i!=null){
            isOnline = i.getBooleanExtra("isOnline",false);
            videoUri = i.getData();
        }

        videoView = findViewById(R.id.videoView);

            // Without intent data, a fixed network path is played instead.
            if (videoUri != null) {
                videoView.setVideoURI(videoUri);
            }else{
                 videoView.setVideoPath("http://www.quirksmode.org/html5/videos/big_buck_bunny.webm");
            }
        mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.player_menu, menu);
        return true;
    }



    public boolean onOptionsItemSelected(MenuItem item) {
        boolean success = false;
        if (item.getItemId() == R.id.action_download) {
            // Only online videos are forwarded for download, with the URI as data and a marker
            // extra MainActivity can check.
            if(isOnline){
            Intent downloadViaMain = new Intent(this, MainActivity.class);
                downloadViaMain.setData(videoUri);
            downloadViaMain.putExtra("downloadViaPlayer","downloadViaPlayer");
            startActivityForResult(downloadViaMain, REQUEST_CODE_DOWNLOAD);
            }else{
                Toast.makeText(this,getString(R.string.no_download_from_local), Toast.LENGTH_SHORT).show();
            }
            // Returns true for the download item in both branches, so the event counts as handled.
            success = true;
        } else {
            success = super.onOptionsItemSelected(item);
        }
        return success;

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);


    }

    @Override
    public void onUserInteraction() {
        actionBar.show();

        // Every interaction posts its own hide; with touches at 0 s and 1 s, the first runnable
        // still hides the bar at 3 s.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                actionBar.hide();
            }
        }, 3000);
    }

    @Override
    protected void onResume() {
        super.onResume();

        videoView.seekTo(currentPosition);
        videoView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The position is read before pausing so that onResume can seek back to it.
        currentPosition = videoView.getCurrentPosition();
        videoView.pause();
    }

    public void onActivityResult(int requestcode, int resultcode, Intent i) {

        // Playback resumes only when the download request comes back with RESULT_OK.
        if (requestcode == REQUEST_CODE_DOWNLOAD) {
            if (resultcode == RESULT_OK) {
                videoView.resume();
            }
        }
    }
}
