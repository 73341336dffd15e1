package com.windmill.sdk.custom;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for the WindMill (ToBid) ad-mediation SDK's base of a custom ad-network adapter (an ad
 * service is not rebuilt). The SDK creates an adapter by its class name and calls initializeADN
 * with the network's settings; the adapter answers with callInitSuccess or callInitFail, which
 * this stand-in keeps in initState instead of handing it to a mediation.
 */
public abstract class WMCustomAdapterProxy {
    /** null until the adapter answers; then "success", or the failure's code and message. */
    public String initState;

    public abstract void initializeADN(Context context, Map<String, Object> adExtraInfo);

    public abstract int baseOnToBidCustomAdapterVersion();

    public abstract String getNetworkSdkVersion();

    public abstract void notifyPrivacyStatusChange();

    public void callInitSuccess() {
        initState = "success";
    }

    public void callInitFail(int code, String message) {
        initState = code + ": " + message;
    }
}
