package com.lanvitra.Activities;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.lanvitra.R;
import com.lanvitra.Utils.Constants;

/**
 * Plays back a recorded or picked video before it is posted. Started by TlUploadVideoActivity with
 * the extras "uri" (local file path), "title" and "dec"; "Next" opens TlPreviewUploadVideoActivity.
 */
public class VideoViewActivity extends AppCompatActivity implements Constants {

    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);
        videoView = (VideoView) findViewById(R.id.videoView);

        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        videoView.setVideoPath(getIntent().getStringExtra("uri"));
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }

    /**
     * The preview screen reads the local path from "videoThumbnail" (it takes a frame from it and
     * uploads the file) and sends "videoType" as given, which must be "uploaded".
     */
    public void nextButton(View v) {
        videoView.pause();
        Intent intent = new Intent(getApplicationContext(), TlPreviewUploadVideoActivity.class);
        intent.putExtra("title", getIntent().getStringExtra("title"));
        intent.putExtra("description", getIntent().getStringExtra("dec"));
        intent.putExtra("videoUrl", getIntent().getStringExtra("uri"));
        intent.putExtra("videoThumbnail", getIntent().getStringExtra("uri"));
        intent.putExtra("videoType", "uploaded");
        startActivity(intent);
    }

    public void backButton(View v) {
        finish();
    }
}
