/*
 * Shared photo/video screen in video mode; isVideo is set before super.onCreate, so inherited
 * setup sees it.
 */
package com.android.album.activities;

import android.os.Bundle;

public class VideoActivity extends PhotoVideoActivity {

    private static String TAG = VideoActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        isVideo = true;
        super.onCreate(savedInstanceState);
    }
}
