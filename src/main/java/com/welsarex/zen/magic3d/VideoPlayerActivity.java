/*
 * Plays one video file whose path arrives in the "uri" extra, with header text from the "title"
 * extra. It uses a MyJzvdStd player that starts right away in normal screen mode. The player's
 * share button sends the same file through YHShare, and any share error is only logged.
 */
package com.welsarex.zen.magic3d;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.welsarex.zen.framework.share.YHShare;
import com.welsarex.zen.magic3d.view.MyJzvdStd;
import com.welsarex.zen.miniparticle.R;

import java.io.File;

import cn.jzvd.Jzvd;

public class VideoPlayerActivity extends Activity {

    private MyJzvdStd player;
    private String uri;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);


        uri = getIntent().getStringExtra("uri");
        title = getIntent().getStringExtra("title");
        player = findViewById(R.id.player);
        player.setUp(uri
                , title, Jzvd.SCREEN_NORMAL);
        player.setOnShareButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    YHShare.shareVideoTo(VideoPlayerActivity.this, new File(uri), getString(com.qq.e.R.string.app_name));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        player.startVideo();

    }

    @Override
    public void onBackPressed() {
        // Back is offered to the player first; the activity closes only when backPress returns
        // false.
        if (MyJzvdStd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Resets every player whenever this screen leaves the foreground, so playback does not
        // continue behind other screens.
        MyJzvdStd.resetAllVideos();
    }
}
