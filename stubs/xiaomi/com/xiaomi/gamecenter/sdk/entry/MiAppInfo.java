// Stand-in for the Xiaomi game-center SDK (sign-in and billing service), which no registry serves here:
// only the members this project calls, written from its callers.
package com.xiaomi.gamecenter.sdk.entry;

public class MiAppInfo {
    private String appId;
    private String appKey;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}
