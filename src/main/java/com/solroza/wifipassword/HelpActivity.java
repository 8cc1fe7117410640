/*
 * Shows the help layout; its done button only calls finish, so the button and Back both go through
 * the overridden finish below.
 */
package com.solroza.wifipassword;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The intro on the first start, and help from the drawer. Leaving it, by its button or Back,
 * records that the intro was seen.
 */
public class HelpActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        findViewById(R.id.help_done).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void finish() {
        // Written before super.finish, so the flag is stored and the result is OK whichever way
        // the screen is left.
        PrefsHelper.putBoolean(this, "SHOW_APP_INTRO", false);
        setResult(RESULT_OK);
        super.finish();
    }
}
