/*
 * Asks the user for a video name and returns it to the caller as the "result" extra with
 * RESULT_OK. The name is trimmed, rejected if empty, and rejected if it equals an existing
 * MediaStore video title. The intent that started the activity is reused as the result intent, so
 * its extras, such as "uriString" and "modus", go back to the caller along with the name.
 */
package de.pelveno.adrian.videodownloadplayer;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class InputName extends AppCompatActivity {

    EditText edit;
    Button btn;
    String erg;
    Intent resultIntent;
    int modus;
    Toolbar toolbar;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.name_input);
        toolbar = findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(25f);
        }
        resultIntent = getIntent();
         // Defaults to 0, so callers that pass no modus get the narrower duplicate check.
         modus = resultIntent.getIntExtra("modus", 0);
        edit = findViewById(R.id.editText);
        btn = findViewById(R.id.button);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leading and trailing spaces are removed, so "  clip " is both checked and
                // returned as "clip".
                String temp = edit.getText().toString().trim();
                boolean check = false;
                String[] pro = {"title"};
                Uri tab = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                String selection = "_data like ? ";
                Cursor c;
                // With modus 0, only videos whose path contains "VideoDownloader" are checked. Any
                // other modus checks all external videos.
                if(modus==0)
                 c = getContentResolver().query(tab,
                        pro, selection, new String[]{"%VideoDownloader%"}, null);
                else
                 c = getContentResolver().query(tab,
                        pro, null, null, null);
                // Every row is scanned, and a match needs exact, case-sensitive equality with the
                // title.
                while (c.moveToNext()) {
                    String title = c.getString(c.getColumnIndex("title"));
                    if (temp.equals(title)) {
                        check = true;
                    }
                }
                c.close();
                // A matching title shows existingName; otherwise an empty entry shows noInput, and
                // in both cases the activity stays open for another try.
                if (check == false) {
                    if (!temp.equals("")) {
                        erg = temp;
                        resultIntent.putExtra("result", erg);
                        // finish() hands the result intent back to the caller's onActivityResult.
                        setResult(Activity.RESULT_OK, resultIntent);
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.noInput), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.existingName), Toast.LENGTH_LONG).show();
                }

            }
        });
    }

}
