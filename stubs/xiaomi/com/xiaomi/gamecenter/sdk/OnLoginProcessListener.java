// Stand-in for the Xiaomi game-center SDK (sign-in and billing service), which no registry serves here:
// only the members this project calls, written from its callers.
package com.xiaomi.gamecenter.sdk;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

public interface OnLoginProcessListener {
    void finishLoginProcess(int code, MiAccountInfo accountInfo);
}
