// Stand-in for the Xiaomi game-center SDK (sign-in and billing service), which no registry serves here:
// only the members this project calls, written from its callers.
package com.xiaomi.gamecenter.sdk;

import java.util.List;

public interface OnInitProcessListener {
    void finishInitProcess(List<String> list, int code);

    void onMiSplashEnd();
}
