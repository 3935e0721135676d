// Stand-in for the keep-alive daemon: starts no extra process or service.
package com.jiubang.commerce.daemon;

import android.content.Context;

public final class DaemonClient {
    private static final DaemonClient INSTANCE = new DaemonClient();

    private DaemonClient() {
    }

    public static DaemonClient getInstance() {
        return INSTANCE;
    }

    public void init(DaemonConfigurations configurations) {
    }

    public void onAttachBaseContext(Context base) {
    }
}
