// Stand-in for Umeng game analytics, which no registry serves here: records a sale in Android's log.
package com.umeng.analytics.game;

import android.util.Log;

public class UMGameAgent {
    public static void pay(double money, String item, int number, double price, int source) {
        Log.i("UMGameAgent", "pay " + money + " for " + number + " x " + item + " at " + price + " (source " + source + ")");
    }
}
