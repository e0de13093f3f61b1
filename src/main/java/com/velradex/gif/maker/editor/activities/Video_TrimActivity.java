/*
 * Reads the video's length and size once and sets the seek bar's range from 0 to the duration in
 * whole seconds. It plays the video while a self-reposting Runnable moves the progress thumb every
 * 200 ms. Dragging the range seeks the video to the new start. Next passes the path, the chosen
 * start and end seconds, the size, FPS and the matching delay to the frame selector, and onDestroy
 * removes the Runnable so it stops touching the views.
 */
package com.velradex.gif.maker.editor.activities;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.velradex.gif.maker.editor.R;
import com.velradex.gif.maker.editor.utils.RangeSeekBar;
import com.velradex.gif.maker.editor.views.ForcedVideoView;

import java.io.IOException;

/**
 * Trim screen: plays the video at the "path" extra and picks, in whole seconds, the part of it
 * that Video_FrameSelectorActivity grabs frames from.
 */
public class Video_TrimActivity extends AppCompatActivity {
    /**
     * Grab rate passed on to the frame selector together with its delay.
     */
    private static final double FPS = 2.0;

    private final Handler handler = new Handler();
    private ForcedVideoView videoView;
    private RangeSeekBar<Integer> rangeSeekBar;
    private String path;
    private int width, height;

    /**
     * Moves the progress thumb with the playing video.
     */
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // Milliseconds to whole seconds, the seek bar's unit: 4500 ms shows as 4.
            rangeSeekBar.setSelectedProgressValue(videoView.getCurrentPosition() / 1000);
            handler.postDelayed(this, 200);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_trim);
        path = getIntent().getStringExtra("path");
        int seconds;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // Duration is in ms and truncated to whole seconds, so a 9.8 s video gives a range of
            // 0 to 9. A missing value makes parseInt throw, which the catch turns into the error
            // toast.
            seconds = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
            width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            retriever.release();
        } catch (IOException | RuntimeException e) {
            Toast.makeText(this, R.string.ERROR_GRAB_FRAMES, Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        videoView = findViewById(R.id.videoView);
        rangeSeekBar = findViewById(R.id.rangeSeekBar);
        rangeSeekBar.setAbsoluteValues(0, seconds);
        rangeSeekBar.setReference(videoView);
        rangeSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeChanged(Integer minValue, Integer maxValue) {
                // Seconds back to ms for seekTo.
                videoView.seekTo(minValue * 1000);
            }
        });
        videoView.setVideoPath(path);
        videoView.start();
        // Starts the thumb loop; progressUpdater reposts itself until removed.
        handler.post(progressUpdater);

        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Video_TrimActivity.this, Video_FrameSelectorActivity.class);
                intent.putExtra("path", path);
                // start and end are whole seconds within the range set by setAbsoluteValues.
                intent.putExtra("start", rangeSeekBar.getSelectedMinValue());
                intent.putExtra("end", rangeSeekBar.getSelectedMaxValue());
                intent.putExtra("fps", FPS);
                intent.putExtra("width", width);
                intent.putExtra("height", height);
                // (int) (1000 / 2.0) = 500 ms per frame.
                intent.putExtra("delay", (int) (1000 / FPS));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(progressUpdater);
        super.onDestroy();
    }
}
