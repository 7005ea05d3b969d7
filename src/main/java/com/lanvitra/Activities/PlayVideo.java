/*
 * Plays the video whose path or URL arrives in the "str" extra. A progress bar shows until the
 * video's size is reported, and the screen closes two seconds after playback ends.
 */
package com.lanvitra.Activities;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.lanvitra.R;

public class PlayVideo extends AppCompatActivity {

    private VideoView videoView;
    private ProgressBar progressBar1;
    private String tempPath = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);
        videoView = (VideoView) findViewById(R.id.videoView);
        progressBar1 = (ProgressBar) findViewById(R.id.progressBar);
        String str = getIntent().getStringExtra("str");
        progressBar1.setVisibility(View.VISIBLE);
        // Playback starts as soon as the media is prepared. The progress bar is hidden only when a
        // video size is reported, which signals that frames are available.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(final MediaPlayer mp) {
                mp.start();
                mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                    @Override
                    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                        progressBar1.setVisibility(View.GONE);
                        mp.start();
                    }
                });
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The delay leaves the last frame on screen for two seconds before the activity
                // finishes.
                Handler delayHandler = new Handler();
                Runnable playVideo = new Runnable() {
                    @Override
                    public void run(){
                        finish();
                    }
                };
                long delayInMilliseconds = 2000; // close after 2 sec
                delayHandler.postDelayed(playVideo, delayInMilliseconds);
            }
        });

        // VideoView holds a start request until preparation completes, so calling start right
        // after setting the path is enough.
        videoView.setVideoPath(str);
        videoView.start();
    }
}
