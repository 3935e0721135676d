// Stand-in for the analytics kit: logs events locally and sends nothing.
package com.crashlytics.android.answers;

import android.content.Context;
import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Answers extends Kit {
    private static Answers started;

    /** The kit that Fabric.with started, or null. */
    public static synchronized Answers getInstance() {
        // Null until Fabric.with attaches this kit, whereas the real kit's getInstance throws when
        // Fabric was never initialised.
        return started;
    }

    @Override
    protected void onAttach(Context context) {
        synchronized (Answers.class) {
            started = this;
        }
    }

    public void logCustom(CustomEvent event) {
        Log.d("Answers", "event (not sent): " + event.name);
    }
}
