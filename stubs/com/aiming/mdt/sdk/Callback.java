// Stand-in for the ad network SDK's initialisation callback.
package com.aiming.mdt.sdk;

public interface Callback {
    void onSuccess();

    void onError(String message);
}
