/*
 * onCreateView inflates the page, wires the button and the player's prepared and completion
 * callbacks, then loads the item's video. refresh and setSelected act only once that view exists.
 * Every way of stopping playback goes through pause, so the button always reads Play when nothing
 * plays and Pause only after start.
 */
package com.android.gallery.fragments;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.VideoView;

import com.quick.gallery.phonephoto.R;

import java.io.File;

/**
 * Plays one video in place. The button starts and pauses it; a tap elsewhere on the page toggles
 * the bars. The item's path is a file path, or a URI string when VideoActivity opens a video
 * handed over by another app.
 */
public class VideoPage extends MediaPage {
    private VideoView videoView;
    private Button playButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_video, container, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleBars();
            }
        });
        videoView = (VideoView) view.findViewById(R.id.page_video);
        playButton = (Button) view.findViewById(R.id.page_video_play);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isPlaying decides what the tap does, so a tap after the video has ended starts
                // it again.
                if (videoView.isPlaying()) {
                    pause();
                } else {
                    videoView.start();
                    playButton.setText(R.string.viewer_pause);
                }
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Shows the first frame instead of a black view until playback starts.
                if (!videoView.isPlaying()) {
                    videoView.seekTo(1);
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Playback ended on its own, so only the label is reset; there is nothing to
                // pause.
                playButton.setText(R.string.viewer_play);
            }
        });
        loadVideo();
        return view;
    }

    @Override
    public void refresh() {
        // Before onCreateView the view is null, and the item is loaded when the view is created.
        if (videoView != null) {
            loadVideo();
        }
    }

    /**
     * A page the user moves away from stops playing.
     */
    @Override
    public void setSelected(boolean isSelected) {
        // Becoming selected starts nothing; the user must press the button.
        if (!isSelected && videoView != null) {
            pause();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen stops playback and resets the label like any other pause.
        pause();
    }

    private void pause() {
        // The guard avoids pausing an idle player; the label is reset either way.
        if (videoView.isPlaying()) {
            videoView.pause();
        }
        playButton.setText(R.string.viewer_play);
    }

    private void loadVideo() {
        String path = getMedium().getPath();
        // A leading slash marks a file path, so "/sdcard/DCIM/a.mp4" becomes a file URI. Anything
        // else, such as a content URI string, is parsed as given.
        Uri uri = path.startsWith("/") ? Uri.fromFile(new File(path)) : Uri.parse(path);
        videoView.setVideoURI(uri);
        // A freshly set source is not playing yet, so the label starts at Play.
        playButton.setText(R.string.viewer_play);
    }
}
