/*
 * Sets up the application process. attachBaseContext installs multidex and starts the daemon
 * client with two process configurations. onCreate then records the running instance and its
 * context, and initialises the analytics, ad and Facebook SDKs in that order. The static instance
 * and the native-ad and time fields are shared state that other code reaches through getInstance
 * and the accessors.
 */
package com.android.album;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.aiming.mdt.sdk.AdtAds;
import com.aiming.mdt.sdk.Callback;
import com.facebook.FacebookSdk;
import com.facebook.ads.NativeAd;
import com.facebook.appevents.AppEventsLogger;
import com.jb.zcamera.application.PersistentProcessReceiver;
import com.jb.zcamera.application.PersistentProcessService;
import com.jb.zcamera.application.SecondProcessReceiver;
import com.jb.zcamera.application.SecondProcessService;
import com.jiubang.commerce.daemon.DaemonClient;
import com.jiubang.commerce.daemon.DaemonConfigurations;
import com.umeng.commonsdk.UMConfigure;

public class AlbumAideApplication extends MultiDexApplication {
    /**
     * Set to the running application in onCreate, and returned by getInstance from then on.
     */
    public static AlbumAideApplication instance  = null;
    public static final String appAdtKey = "YOUR_ADT_APP_KEY";
    /**
     * Holds one native ad between a call to setFbNativeAd and later reads through getFbNativeAd;
     * it stays null until set.
     */
    public NativeAd fbNativeAd;
    public Context mContext;
    public long time = 0L;

    /**
     * Once onCreate has run, this returns the instance recorded there.
     */
    public static AlbumAideApplication getInstance() {
        if (instance == null) {
            instance = new AlbumAideApplication();
        }
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Multidex is installed before the daemon client is touched so that classes outside the
        // main dex can load; the daemon setup runs here, ahead of onCreate.
        super.attachBaseContext(base);
        MultiDex.install(this);
        DaemonClient.getInstance().init(buildDaemonConfig());
        DaemonClient.getInstance().onAttachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Recorded before any SDK init, so getInstance returns this object from here on.
        instance = this;
        mContext = getApplicationContext();
        initUmeng();
        initAdt();
        initFacebook();
    }

    private void initFacebook() {
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
    }

    private void initUmeng() {
        //友盟
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_APP_KEY");
    }

    private void initAdt() {
        // Both callbacks only log the result, so a failed init does not stop the rest of startup.
        AdtAds.init(this, appAdtKey, new Callback() {
            @Override
            public void onSuccess() {
                Log.d("TAG", "AdtAds初始化成功");
            }
            @Override
            public void onError(String s) {
                Log.d("TAG", "AdtAds初始化失败:" + s);
            }
        });
    }

    /**
     * The time is only stored and returned here; nothing in this class reads or updates it.
     */
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public NativeAd getFbNativeAd() {
        return fbNativeAd;
    }

    public void setFbNativeAd(NativeAd ad) {
        this.fbNativeAd = ad;
    }

    /**
    * 设置守护进程的配置信息
    */
    private DaemonConfigurations buildDaemonConfig() {
        // Each configuration pairs a process name with the canonical class names of a service and
        // a receiver, and the second names the ':process2' subprocess of the first. The names come
        // from class references, so renaming those classes keeps the configuration in step.
        DaemonConfigurations.DaemonConfiguration configuration1 = new DaemonConfigurations.DaemonConfiguration(
                "com.quick.gallery.phonephoto",
                PersistentProcessService.class.getCanonicalName(),
                PersistentProcessReceiver.class.getCanonicalName());

        DaemonConfigurations.DaemonConfiguration configuration2 = new DaemonConfigurations.DaemonConfiguration(
                "com.quick.gallery.phonephoto:process2",
                SecondProcessService.class.getCanonicalName(),
                SecondProcessReceiver.class.getCanonicalName());

        DaemonConfigurations configurations = new DaemonConfigurations(configuration1, configuration2);

        configurations.setStatisticsDaemonEffect(true);
        return configurations;
    }
}
