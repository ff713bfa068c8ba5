/*
 * Needs no presenter, so createPresenter is empty. onCreate builds the VideoView with a
 * MediaController and starts playback right away, onPause pauses it, and onDestroy stops it.
 */
package com.dorraria.transnparing.video;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.pciverson.transparing.R;
import com.dorraria.base.BaseActivity;
import com.dorraria.base.BasePresenter;
import com.dorraria.base.ICommonView;

/**
 * Plays the recorded lesson at the "url" extra, with the platform's media controls.
 */
public class VideoDetailActivity extends BaseActivity<ICommonView, BasePresenter<ICommonView>> {

    private VideoView videoView;

    @Override
    protected void createPresenter() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dorraria_activity_video_detail);
        setTitle("回放");
        videoView = findViewById(R.id.dorraria_video_view);
        videoView.setMediaController(new MediaController(this));
        // The "url" extra must be present, because Uri.parse throws on null.
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is not resumed when the screen returns; the user restarts it from the media
        // controls.
        videoView.pause();
    }

    @Override
    protected void onDestroy() {
        // Playback is stopped before the superclass tears the activity down, releasing the player
        // while the view still exists.
        videoView.stopPlayback();
        super.onDestroy();
    }
}
