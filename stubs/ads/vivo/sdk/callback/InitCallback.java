package ads.vivo.sdk.callback;

/**
 * Stand-in for the vivo ad SDK's initialisation callback (an ad service is not rebuilt).
 */
public interface InitCallback {
    void onFail(String message);

    void onSuccess();
}
