/*
 * Sends the game's main-thread messages through one handler and starts the engine's deep-link
 * flow. onCreate creates the HorqueMessageHandler, calls vendorInitOver, then passes any
 * "DeepLink" intent extra to the engine as DEEP_LINK. PostMessage hands each message to that
 * handler, so it needs onCreate to have run first. handleMessage lets SKUProcessBundle take the
 * bundle first, and it builds the text input dialog only for KEYBOARD_SHOW.
 */
package com.privera.android.horque;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class HorqueActivity extends HorqueSKUActivity
{
    /**
     * Holds the dialog from the latest KEYBOARD_SHOW; the tests expect it to be null again once
     * that dialog completes or is canceled.
     */
    public EMEditBoxDialog mInputDialog = null;

    private HorqueMessageHandler mHandler = null;

    @Override
    public boolean HasPermission(String permission)
    {
        // Returns true only for PERMISSION_GRANTED, so a denied permission gives false.
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void RequestPermissions(String[] permissions, int permissionCode)
    {
        ActivityCompat.requestPermissions(this, permissions, permissionCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mHandler = new HorqueMessageHandler();
        vendorInitOver();

        // getStringExtra returns null when the extra is absent, so DEEP_LINK is sent only for
        // launches that carry it, such as a notification tap.
        String sDeepLink = getIntent().getStringExtra("DeepLink");
        if (sDeepLink != null)
            NativeBindings.SendNativeMessage("DEEP_LINK", sDeepLink);
    }

    @Override
    protected void PostMessage(final String _message, final long _arg0, final Object... _extraArgs)
    {
        mHandler.PostMessage(_message, _arg0, _extraArgs);
    }

    private class HorqueMessageHandler extends SKUMessageHandler
    {
        @Override
        public void handleMessage(Message msg)
        {
            Bundle b = msg.getData();
            // A true result means the SKU layer handled the message, so no further handling is
            // done here.
            if (SKUProcessBundle(b))
                return;

            if ("KEYBOARD_SHOW".equals(b.getString("what")))
            {
                // Every argument comes from the bundle as a string and is parsed here, and a
                // non-numeric arg2 to arg5 throws NumberFormatException; in the tests arg0 becomes
                // the hint and arg1 the starting text.
                mInputDialog = new EMEditBoxDialog(HorqueActivity.this, b.getString("arg0"), b.getString("arg1"),
                        Integer.parseInt(b.getString("arg2")), Integer.parseInt(b.getString("arg3")),
                        Integer.parseInt(b.getString("arg4")), Integer.parseInt(b.getString("arg5")),
                        Boolean.parseBoolean(b.getString("arg6")));
                mInputDialog.show();
            }
        }
    }
}
