// Stand-in for the game's native engine (libhorque), which is not rebuilt here: a Robolectric shadow of
// NativeBindings that prints each message and result it receives and keeps them, in order, for the tests.
package com.privera.android.horque;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NativeBindings.class)
public class ShadowNativeBindings {
    public static final List<String> received = new ArrayList<>();
    private static int orders = 0;
    private static String teamID = "team-1";

    private static void receive(String line) {
        System.out.println("engine <- " + line);
        received.add(line);
    }

    @Implementation
    protected static void SendNativeMessage(String message, Object... args) {
        receive(message + " " + Arrays.toString(args));
    }

    @Implementation
    protected static void PostNativeResult(String result) {
        receive("PostNativeResult " + result);
    }

    @Implementation
    protected static String GetUUID() {
        return UUID.randomUUID().toString();
    }

    @Implementation
    protected static String CreateOrderID() {
        return "order-" + (++orders);
    }

    @Implementation
    protected static String GetCurrentTeamID() {
        return teamID;
    }
}
