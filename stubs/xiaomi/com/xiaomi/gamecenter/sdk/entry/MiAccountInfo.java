// Stand-in for the Xiaomi game-center SDK (sign-in and billing service), which no registry serves here:
// only the members this project calls, written from its callers.
package com.xiaomi.gamecenter.sdk.entry;

public class MiAccountInfo {
    private final String uid;

    public MiAccountInfo(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        return "MiAccountInfo(" + uid + ")";
    }
}
