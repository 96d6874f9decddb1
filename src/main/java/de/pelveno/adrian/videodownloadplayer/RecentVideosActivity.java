/*
 * Shows the recently played videos, read from a Gson string, in a list and offers three actions
 * per tapped entry: stream it fullscreen, download it through MainActivity, or rename it. onCreate
 * builds lastVideos first, then hands its list to RecentVideoAdapter, so both views work on the
 * same entries. A rename changes the tapped RecentVideo, refreshes the list and then calls
 * updateListAndJson. That method writes the whole of lastVideos back to the "save" preferences
 * under "lastVideos", which is the key onCreate reads when the screen is recreated.
 */
package de.pelveno.adrian.videodownloadplayer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;

public class RecentVideosActivity extends AppCompatActivity {

    RecentVideoAdapter adapter;
    ListView listView;
    Toolbar toolbar;
    String json;
    RecentVideos lastVideos;
    /**
     * Request code for the download started in case 1, checked again in onActivityResult; it only
     * needs to differ from any other request code this activity uses.
     */
    int REQUEST_CODE_DOWNLOAD = 821;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent_videos);

        Intent i = getIntent();
        json = i.getStringExtra("lastVideosGsonString");
        // Only a recreated activity has a non-null savedInstanceState; if nothing was saved yet,
        // getString falls back to the intent's json.
        if (savedInstanceState != null)
            json = getSharedPreferences("save", MODE_PRIVATE).getString("lastVideos", json);


        Gson gson = new Gson();
        // The list to show arrives as a Gson string in the intent extra "lastVideosGsonString".
        // A recreated screen reads the saved list instead, so it keeps the renames made here.
        lastVideos = gson.fromJson(json, RecentVideos.class);



        // RECENT VIDEOS
        listView = findViewById(R.id.recentVideoList);
        // The intent must carry the extra, because Gson returns null for a null string and
        // lastVideos.getList() would then throw.
        adapter = new RecentVideoAdapter(this, lastVideos.getList());
        listView.setAdapter(adapter);

        // CLICK

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Declared final so that the nested dialog listeners below can use the tapped
                // entry.
                final RecentVideo selected = (RecentVideo) parent.getItemAtPosition(position);
                AlertDialog.Builder builder = new AlertDialog.Builder(RecentVideosActivity.this);

                // The position of an entry in R.array.listeneintrag picks the switch case, so
                // reordering that array changes which action runs.
                builder.setTitle(R.string.choose_option)
                        .setItems(R.array.listeneintrag, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The 'which' argument contains the index position
                                // of the selected item
                                Uri uri = Uri.parse(selected.getUrl());
                                switch (which) {
                                    case 0:
                                        // Case 0 plays the video URL directly, with "isOnline" set
                                        // to true, instead of using a local file.
                                        Intent intent = new Intent(RecentVideosActivity.this, FullscreenActivity.class);
                                        intent.setDataAndType(uri, "video/*");
                                        intent.putExtra("isOnline", true);
                                        startActivity(intent);
                                        break;
                                    case 1:
                                        // Case 1 passes the URL to MainActivity as data, with the
                                        // "downloadViaRecent" marker extra, and starts it for a
                                        // result under REQUEST_CODE_DOWNLOAD.
                                        Intent downloadIntent = new Intent(RecentVideosActivity.this,MainActivity.class);
                                        downloadIntent.setData(uri);
                                        downloadIntent.putExtra("downloadViaRecent","downloadViaRecent");
                                        startActivityForResult(downloadIntent,REQUEST_CODE_DOWNLOAD);
                                        break;
                                    case 2:
                                        // Case 2 opens the rename dialog; this builder hides the
                                        // outer one, which has already been shown.
                                        AlertDialog.Builder builder = new AlertDialog.Builder(RecentVideosActivity.this);

                                        // Get the layout inflater
                                        LayoutInflater inflater = getLayoutInflater();

                                        // Inflate and set the layout for the dialog
                                        // Pass null as the parent view because its going in the dialog layout
                                        builder.setView(inflater.inflate(R.layout.dialog_rename, null))
                                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        // The EditText with id username inside the inflated
                                                        // dialog_rename layout is found through the dialog,
                                                        // since the inflated view is not stored anywhere.
                                                        EditText dialog_rename_editText =
                                                                ((Dialog) dialog).findViewById(R.id.username);
                                                        dialog.dismiss();
                                                        String temp = dialog_rename_editText.getText().toString();
                                                        // Any text is accepted; an empty field sets the name
                                                        // to an empty string.
                                                        selected.setName(temp);
                                                        adapter.notifyDataSetChanged();
                                                        // The list is saved after every rename, so a
                                                        // recreated activity shows the new name rather than
                                                        // the intent's original name.
                                                        updateListAndJson();
                                                    }
                                                })
                                                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.cancel();
                                                    }
                                                });
                                        builder.show();
                                        break;
                                }
                            }
                        });
                builder.show();


            }
        });
    }

    private void updateListAndJson() {
        Gson gson = new Gson();
        // The whole RecentVideos object is serialized, not just the renamed entry, so the stored
        // value always replaces the earlier list completely.
        String json = gson.toJson(lastVideos);
        SharedPreferences mPrefs = getSharedPreferences("save",MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        prefsEditor.putString("lastVideos", json);
        // commit writes synchronously before it returns, so the saved list is in place before any
        // later recreation reads it.
        prefsEditor.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_DOWNLOAD) {
            if (resultCode == RESULT_OK) {
            }
        }
    }
}
