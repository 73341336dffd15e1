package ads.vivo.sdk.core;

import android.content.Context;

import ads.vivo.sdk.callback.InitCallback;

/**
 * Stand-in for the vivo ad SDK (an ad service is not rebuilt; it serves no ads). init answers at
 * once through its callback: it fails without an app id, and succeeds otherwise.
 */
public final class VivoADSDK {
    private VivoADSDK() {
    }

    public static void init(Context context, String appId, InitCallback callback) {
        if (appId == null || appId.isEmpty()) {
            callback.onFail("no appId");
        } else {
            callback.onSuccess();
        }
    }
}
