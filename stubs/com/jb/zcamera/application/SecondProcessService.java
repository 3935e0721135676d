// Stand-in for the keep-alive daemon's service; the daemon stand-in never starts it, and it does nothing.
package com.jb.zcamera.application;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class SecondProcessService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
