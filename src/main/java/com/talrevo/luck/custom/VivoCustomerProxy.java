/*
 * Initializes the vivo ad SDK as a WindMill custom adapter. initializeADN reads an appId from the
 * JSON string under "custom_info" and reports the outcome through callInitSuccess or callInitFail.
 */
package com.talrevo.luck.custom;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Nullable;

import com.windmill.sdk.WindMillError;
import com.windmill.sdk.custom.WMCustomAdapterProxy;

import java.util.Map;

import org.json.JSONObject;

import ads.vivo.sdk.core.VivoADSDK;
import ads.vivo.sdk.callback.InitCallback;

public class VivoCustomerProxy extends WMCustomAdapterProxy {
    public String TAG = VivoCustomerProxy.class.getSimpleName();

    @Override
    public void initializeADN(Context context, Map<String, Object> adExtraInfo) {
        // A non-String or malformed "custom_info" value, or an exception from init, lands in the
        // catch block and is reported as an adapter-load failure.
        try {
            String customInfo = (String) adExtraInfo.get("custom_info");
            JSONObject jsonObject = new JSONObject(customInfo);
            // optString does not throw on a missing key, so an absent appId still reaches init.
            String appId = jsonObject.optString("appId");
            Log.d(TAG,"initializeADN:appId "+appId);
            VivoADSDK.init(context.getApplicationContext(), appId, new InitCallback() {
                @Override
                public void onFail(@Nullable String s) {
                    // SDK-reported failures use the not-initialized code, separate from the
                    // adapter-load code for thrown exceptions.
                    callInitFail(WindMillError.ERROR_NOT_INIT.getErrorCode(), s);
                }

                @Override
                public void onSuccess() {
                    callInitSuccess();
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            callInitFail(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage());
        }
    }

    @Override
    public int baseOnToBidCustomAdapterVersion() {
        return 2;
    }

    @Override
    public String getNetworkSdkVersion() {
        return "6.1.5.1";
    }

    @Override
    public void notifyPrivacyStatusChange() {
        Log.d(TAG,"notifyPrivacyStatusChange");
    }

}
