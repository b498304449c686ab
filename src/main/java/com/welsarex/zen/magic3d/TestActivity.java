/*
 * Displays the activity_test layout and holds no state or behavior beyond setting its content
 * view.
 */
package com.welsarex.zen.magic3d;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.welsarex.zen.miniparticle.R;

public class TestActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
    }
}
