/*
 * Shows the tutorial screen by inflating its layout when created; it holds no other logic or
 * state.
 */
package de.pelveno.adrian.videodownloadplayer;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Explains how to use the app.
 */
public class TutorialActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
    }
}
