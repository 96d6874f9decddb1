package de.pelveno.adrian.videodownloadplayer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.android.providers.media.VideoMediaProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The host's part for the start and the tests: the device's media store, storage and answers. */
final class Host {

    private Host() {
    }

    /** A device with the media store stand-in; INTERNET is granted at install, as on a device. */
    static void device() {
        Robolectric.setupContentProvider(VideoMediaProvider.class, "media");
        grant(Manifest.permission.INTERNET);
        // Set once per process on a device; each test here has new storage.
        MainActivity.direction = Environment.getExternalStorageDirectory() + "/VideoPlayer";
    }

    static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** Writes a video file under external storage and has the media scanner add it. */
    static File video(String folder, String name, long modified) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), folder + "/" + name);
        file.getParentFile().mkdirs();
        file.createNewFile();
        file.setLastModified(modified);
        scan(file);
        return file;
    }

    static void scan(File file) {
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers a pending permission dialog and hands the answer to the activity. */
    static void answerPermission(Activity activity, Intent request, boolean allow) {
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        if (allow) grant(names);
        int[] results = new int[names.length];
        java.util.Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    /** The next intent the activity started for the named activity class or action, or null. */
    static Intent started(Activity activity, String name) {
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (name.equals(intent.getAction()) || intent.getComponent() != null
                    && name.equals(intent.getComponent().getClassName())) return intent;
        }
        return null;
    }

    /** Opens InputName with the intent, types the name and presses the button. */
    static InputName enterName(Intent intent, String name) {
        InputName input = Robolectric.buildActivity(InputName.class, intent).setup().get();
        ((EditText) input.findViewById(R.id.editText)).setText(name);
        ((Button) input.findViewById(R.id.button)).performClick();
        return input;
    }

    /** Runs the InputName screen that the activity started with the name and hands its result back. */
    static void typeName(Activity caller, String name) {
        Intent started = started(caller, InputName.class.getName());
        InputName input = enterName(started, name);
        if (input.isFinishing()) {
            shadowOf(caller).receiveResult(started, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE));
    }

    /** The list of the dialog on top, android's or the support library's. */
    static ListView dialogList() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog ? ((AlertDialog) dialog).getListView()
                : ((android.app.AlertDialog) dialog).getListView();
    }

    /** Taps the item of the dialog on top. */
    static void choose(int which) {
        dialogList().performItemClick(null, which, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<Object> items(ListView list) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) items.add(list.getAdapter().getItem(i));
        return items;
    }

    /** Lets the main looper run until the list's CursorLoaders have delivered their rows. */
    static void waitForList(AppCompatActivity activity) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!activity.getSupportLoaderManager().hasRunningLoaders() && !loading(activity, 0) && !loading(activity, 1)) break;
            Thread.sleep(10);
        }
    }

    /** Whether the loader has a query in the background, as after a change in the media store. */
    private static boolean loading(AppCompatActivity activity, int id) throws Exception {
        Loader<?> loader = activity.getSupportLoaderManager().getLoader(id);
        for (String task : new String[]{"mTask", "mCancellingTask"}) {
            Field field = AsyncTaskLoader.class.getDeclaredField(task);
            field.setAccessible(true);
            if (loader != null && field.get(loader) != null) return true;
        }
        return false;
    }

    /** The display names the list shows, top to bottom. */
    static List<String> rows(MainActivity activity) throws Exception {
        waitForList(activity);
        Cursor cursor = ((CustomAdapter) ((ListView) activity.findViewById(R.id.listview)).getAdapter()).getCursor();
        List<String> names = new ArrayList<>();
        for (int i = 0; cursor != null && cursor.moveToPosition(i); i++) names.add(cursor.getString(1));
        return names;
    }
}
