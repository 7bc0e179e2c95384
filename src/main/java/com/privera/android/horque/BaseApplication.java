/*
 * Initializes the MiCommplatform SDK with the app id and key when the process starts, and logs
 * when the init callback runs. The splash-end callback and afterAgreePro are empty.
 */
package com.privera.android.horque;

import android.app.Application;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

import java.util.List;

public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        MiAppInfo miAppInfo = new MiAppInfo();
        miAppInfo.setAppId("YOUR_MI_APP_ID");
        miAppInfo.setAppKey("YOUR_MI_APP_KEY");
        MiCommplatform.Init(this, miAppInfo, new OnInitProcessListener() {
            @Override
            public void finishInitProcess(List<String> list, int code) {
                // Logged on every callback, whatever the value of code.
                Log.i("pbq", "Init success");
            }

            @Override
            public void onMiSplashEnd() {
            }
        });


       }

    protected void afterAgreePro() {

    }
}
