/*
 * Shows the static contact layout: onCreate only calls the superclass and then sets that layout,
 * with no other state or logic.
 */
package com.welsarex.zen.magic3d;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.welsarex.zen.miniparticle.R;

/**
 * The contact screen opened from the Me page.
 */
public class ContactUsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
    }
}
