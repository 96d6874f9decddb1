/*
 * Shows a list dialog of actions for one video, and the "num" argument picks which list: 0 offers
 * playing in the built-in player or asking for a download name, any other value offers play,
 * rename or delete. onCreate copies the arguments into fields before onCreateDialog builds the
 * list, so the click handlers read only those fields. Naming and renaming both open InputName
 * through the hosting activity's startActivityForResult, so the activity, not this fragment,
 * receives the entered name. Deletion removes both the file on disk and its MediaStore row.
 */
package de.pelveno.adrian.videodownloadplayer;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;

import java.io.File;

public class CustomDialog extends DialogFragment {

    /**
     * Taken from the "num" argument; 0 selects the play-or-download list, anything else the play,
     * rename and delete list.
     */
    int mode;
    String _id = null;
    Uri uri = null;
    /**
     * Forwarded to InputName, where 0 limits the duplicate-name check to videos under a
     * "VideoDownloader" path.
     */
    int modus = 0;
    /**
     * Filesystem path of the video being renamed, resolved from its content URI when rename is
     * chosen.
     */
    File fileRE;
    File newFile = null;
    int id = 1;
    NotificationManager mNotifyManager;
    NotificationCompat.Builder mBuilder;

    /**
     * Passed to startActivityForResult so the hosting activity can tell a download-name result
     * from a rename result.
     */
    int REQUEST_CODE_DOWNLOAD = 0;
    int REQUEST_CODE_RENAME = 1;
    String input;
    String name = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each argument is read in its own try block, so a missing bundle or key keeps that
        // field's default; for example, if getArguments() returns null, the exception is swallowed
        // and mode stays 0.
        try {
            mode = getArguments().getInt("num");
        } catch (Exception e) {}
        try {
            modus = getArguments().getInt("modus");
        } catch (Exception e) {}
        try {
            _id = getArguments().getString("_id");
        } catch (Exception e) {

        }
        // Uri.parse throws on a null string, so uri stays null when "sUri" is absent.
        try {
            String suri = getArguments().getString("sUri");
            uri = Uri.parse(suri);
        } catch (Exception e) {
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        if (mode == 0) {
            builder.setItems(R.array.intent_array, new DialogInterface.OnClickListener() {


                public void onClick(DialogInterface dialog, int which) {
                    // which is the index into R.array.intent_array; item 0 plays, and every other
                    // item asks for a name.
                    if (which == 0) {

                        Intent intent = new Intent(getActivity(), FullscreenActivity.class);
                        intent.setDataAndType(uri, "video/*");
                        getActivity().startActivity(intent);

                    } else {
                        Intent intent = new Intent(getActivity(), InputName.class);
                        intent.putExtra("uriString", uri.toString());
                        getActivity().startActivityForResult(intent, REQUEST_CODE_DOWNLOAD);
                    }

                }
            });
        } else {

            builder.setItems(R.array.action_array, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        // The preference defaults to true, so the built-in player is used unless
                        // the user has switched it off.
                        SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                        String prefPlayerKey = getString(R.string.preference_player_key);
                        Boolean builtInPlayer = sPrefs.getBoolean(prefPlayerKey, true);
                        if (builtInPlayer) {
                            Intent intent = new Intent(getActivity(), FullscreenActivity.class);
                            intent.setDataAndType(uri, "video/*");
                            getActivity().startActivity(intent);
                        } else {
                            // ACTION_VIEW lets the system choose an external app for the video.
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.setDataAndType(uri, "video/*");
                            getActivity().startActivity(intent);
                        }
                    }
                    else if(which==1) {
                        // The "_data" column holds the file path; MediaStore uses the same column
                        // name for videos as for images.
                        String[] proj = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getActivity().getContentResolver().query(uri, proj, null, null, null);
                        cursor.moveToFirst();
                        String filepath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                        cursor.close();

                         fileRE = new File(filepath);

                        Intent intent = new Intent(getActivity(), InputName.class);
                        intent.putExtra("uriString", uri.toString());
                            intent.putExtra("modus", modus);
                        getActivity().startActivityForResult(intent, REQUEST_CODE_RENAME);
                    } else {



                        String[] proj = { MediaStore.Images.Media.DATA };
                        Cursor cursor = getActivity().getContentResolver().query(uri, proj, null, null, null);
                        cursor.moveToFirst();
                        String filepath = cursor.getString(cursor .getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                        cursor.close();

                        File file= new File(filepath);

                        // The file is deleted first, then its MediaStore row, so the video no
                        // longer appears in queries.
                        file.delete();

                        getActivity().getContentResolver().delete(uri, null,null);


                    }
                }
            });
        }

        return builder.create();
    }

    /**
     * Builds a text-input dialog whose OK listener stores the typed text in name; the method
     * returns whatever name holds at the moment show() returns.
     */
    public String getName(){
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setTitle("Title");

// Set up the input
        final EditText input = new EditText(getContext());
// Specify the type of input expected
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        builder.setView(input);

// Set up the buttons
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            name = input.getText().toString();
        }
    });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    });

        builder.show();

        return name;
    }

}
