// Stand-in for the Xiaomi game-center SDK (sign-in and billing service), which no registry serves here:
// only the members this project calls, written from its callers.
package com.xiaomi.gamecenter.sdk;

public interface OnExitListner {
    void onExit(int code);
}
