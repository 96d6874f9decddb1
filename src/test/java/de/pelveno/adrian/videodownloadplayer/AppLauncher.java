/*
 * Runs the app once under Robolectric, the way a person would start it by hand, and reports what
 * appears. It prepares the device through Host, copies each video named in -Dvideos into the
 * download folder and scans it, then starts MainActivity with either a launcher intent or a view
 * intent built from -Dlink. It then goes through every activity start the app recorded, answering
 * each permission request with "allow", and waits for the list loaders. Last, it prints the
 * toolbar title, every list row, the items of any open alert dialog and the path of a PNG of the
 * window.
 */
package de.pelveno.adrian.videodownloadplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * Starts the app as a user does, with the host's part done here: the media store stand-in, the
 * videos given by -Dvideos copied into Download/VideoDownloader and scanned, and each permission
 * dialog answered with "allow". -Dlink starts it from a browser's link instead of the launcher.
 * Prints what the screen shows and writes a PNG of the window to target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        // This has to run first: it registers the media provider that the scans below write to and
        // sets MainActivity.direction, which the folder check further down reads.
        Host.device();
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "VideoDownloader");
        folder.mkdirs();
        // The videos property is a comma-separated list of paths. When the property is absent, ""
        // splits into one empty entry, which the next line skips; "a.mp4, ,b.mp4" copies only
        // a.mp4 and b.mp4.
        for (String video : System.getProperty("videos", "").split(",")) {
            if (video.trim().isEmpty()) continue;
            File source = new File(video.trim());
            File target = new File(folder, source.getName());
            // No copy option is given, so this throws if a file with the same name is already in
            // the folder.
            Files.copy(source.toPath(), target.toPath());
            Host.scan(target);
        }

        String link = System.getProperty("link", "");
        Intent start = link.isEmpty()
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(link), "video/*");
        // Naming the class sends the intent to MainActivity whatever its action is.
        start.setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        ShadowActivity.IntentForResult started;
        // Each call takes one recorded start off the queue. Answering a permission request can
        // make the activity record more starts, and the loop picks those up too until the queue is
        // empty.
        while ((started = shadow.getNextStartedActivityForResult()) != null) {
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.intent.getAction())) {
                System.out.println("Permission dialog: " + String.join(", ",
                        started.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)) + " -> allow");
                // This grants the permissions and delivers the result. After an allow,
                // MainActivity creates its VideoPlayer folder, which the print below checks.
                Host.answerPermission(activity, started.intent, true);
            } else {
                System.out.println("Started next: " + started.intent);
            }
        }
        // The rows load in the background. This polls the looper up to 500 times, 10 ms apart, so
        // it gives up after roughly five seconds.
        Host.waitForList(activity);
        System.out.println("VideoPlayer folder made: " + new File(MainActivity.direction).isDirectory());

        System.out.println("Toolbar: " + activity.getSupportActionBar().getTitle());
        ListView list = activity.findViewById(R.id.listview);
        ListAdapter adapter = list.getAdapter();
        System.out.println("List (" + adapter.getCount() + " rows):");
        // A null convertView makes the adapter inflate and bind a new row for each position.
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            System.out.println("  " + ((TextView) row.findViewById(R.id.TextTitel)).getText()
                    + " | " + ((TextView) row.findViewById(R.id.MetaData)).getText());
        }
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Only a DialogFragment has a dialog; any other fragment yields null, which the
            // instanceof check below skips.
            Dialog dialog = fragment instanceof DialogFragment ? ((DialogFragment) fragment).getDialog() : null;
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                ListAdapter items = ((AlertDialog) dialog).getListView().getAdapter();
                System.out.print("Dialog:");
                for (int i = 0; i < items.getCount(); i++) System.out.print(" [" + items.getItem(i) + "]");
                System.out.println();
            }
        }
        System.out.println("Screen: " + screenshot(activity, "target/screen.png"));
    }

    /**
     * Draws the decor view into a bitmap at its laid-out width and height. Native graphics mode
     * makes the drawing produce real pixels. The quality argument has no effect on PNG, which is
     * lossless. The absolute path is returned so the printed location is unambiguous.
     */
    private static String screenshot(Activity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(path).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
