// Stand-in for the crash-reporting framework's kit: a part started by Fabric.with.
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit {
    /** Called once Fabric.with has taken the kit. */
    protected void onAttach(Context context) {
    }
}
