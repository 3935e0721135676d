/*
 * Opens the shared media viewer in image mode, clearing isVideo before the parent's onCreate reads
 * it.
 */
package com.android.album.activities;

import android.os.Bundle;

public class PhotoActivity extends PhotoVideoActivity {
    private static String TAG = PhotoActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle instance) {
        isVideo = false;
        super.onCreate(instance);
    }
}
