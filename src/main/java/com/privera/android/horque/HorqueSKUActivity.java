/*
 * Base activity that links native purchase and exit requests to the MiCommplatform SDK, while
 * subclasses supply the permission calls. onCreate requests storage permission, tells the SDK the
 * user agreed, and builds a main-thread handler. vendorInitOver then starts a login that repeats
 * until the SDK returns code 0. SKUMessageHandler packs posted messages into bundles and
 * dispatches them. A COMMERCE_PURCHASE stores the product id, price, title and a fresh UUID in
 * fields, and the pay path later reads those fields to report completion or cancellation. Only one
 * purchase is held at a time, because each request overwrites these fields.
 */
package com.privera.android.horque;

import android.Manifest;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Toast;

import com.umeng.analytics.game.UMGameAgent;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.ArrayList;
import java.util.List;

public abstract class HorqueSKUActivity extends FragmentActivity
{
    /**
     * Supplied by subclasses. initPermissions relies on RequestPermissions to ask the system.
     */
    public abstract boolean HasPermission(String permission);

    public abstract void RequestPermissions(String[] permissions, int permissionCode);

    /**
     * Empty hooks, left for subclasses to override.
     */
    protected void PostMessage(final String _message, final long _arg0, final Object... _extraArgs) { }
    protected void StaticInit() { }

    protected void addViewToSelf(ViewGroup vg) {}

    /**
     * Data of the purchase in progress, written by SKUProcessBundle and doPay and read by
     * paySuccess, payCancel and payFaild.
     */
    private String mPurchaseUUID = "";
    private String mOrderID = "";
    private String mProductID = "";
    private String mProductPrice = "";
    private String mProductTitle = "";

    /**
     * Set by the exit callback and read in onDestroy to decide whether to kill the process.
     */
    private boolean mRealExit = false;
    /**
     * Set when login returns code 0 and never cleared here, so later purchases skip the login
     * step.
     */
    private boolean bIsLogin = false;

    private Handler uiHandler = null;

    private final int PERMISSION_RESPONSE_STARTUP = 200;
    private List<String> mSKUPermissions = new ArrayList<String>();

    protected void initPermissions() {
        mSKUPermissions.clear();
        mSKUPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Request code 200 is the value onRequestPermissionsResult checks for.
        this.RequestPermissions(mSKUPermissions.toArray(new String[mSKUPermissions.size()]), PERMISSION_RESPONSE_STARTUP);
        MiCommplatform.getInstance().requestPermission(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initPermissions();
        this.mRealExit = false;

        MiCommplatform.getInstance().onUserAgreed(this);

        // Bound to the main looper, so messages sent from SDK callbacks show their toast on the UI
        // thread.
        this.uiHandler = new Handler(this.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                // 898 is the what value sent after a successful login. All other values are
                // ignored.
                case 898:
                    // 登录成功提示
                    Toast.makeText(HorqueSKUActivity.this, "登录成功", Toast.LENGTH_LONG).show();
                    break;
                }
            }
        };
    }

    protected void vendorInitOver() {
        doSdkLogin();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The process is killed only after a confirmed exit. A plain finish or a system destroy
        // leaves it running.
        if (mRealExit) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    protected void showExitDialog() {
        MiCommplatform.getInstance().miAppExit(this, new OnExitListner() {

            @Override
            public void onExit(int i) {

                // 点击退出
                if (i == 10001) {
                    // The flag must be set before finish(), because finishing leads to onDestroy,
                    // which reads it.
                    mRealExit = true;
                    HorqueSKUActivity.this.finish();
                }

                // 点击取消
                else {
                    // Any other code keeps the game running and clears the flag.
                    mRealExit = false;
                }

            }

        });
    }


    private void doXiaomiPay() {
        // Without a login, the purchase is reported as cancelled at once and a login starts. The
        // player must buy again after logging in.
        if(bIsLogin) {
            doPay();
        } else {
            payCancel();
            doSdkLogin();
        }
    }

    // 登录
    protected void doSdkLogin() {
        // Posting to the UI thread lets doSdkLogin be called from the message handler or from SDK
        // callbacks.
        runOnUiThread(new Runnable() {
            public void run() {
                MiCommplatform.getInstance().miLogin(HorqueSKUActivity.this, new OnLoginProcessListener() {
                    @Override
                    public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
                        // Every code other than 0, listed or not, calls doSdkLogin again, so the
                        // login reopens at once. Code 0 records the login and shows the toast 500
                        // ms later.
                        switch (code) {
                            case -18006:
                                // 重新登录
                                doSdkLogin();
                                break;
                            case -102:
                                // 重新登录
                                doSdkLogin();
                                break;
                            case -12:
                                // 重新登录
                                doSdkLogin();
                                break;
                            case 0:
                                // 登录成功
                                bIsLogin = true;
                                uiHandler.sendEmptyMessageDelayed(898, 500);
                                break;
                            default:
                                doSdkLogin();
                                break;
                        }
                    }

                });
            }
        });

    }

    private void doPay() {
        MiBuyInfo buyInfo = new MiBuyInfo();
        // A new order id is made for each attempt and kept in mOrderID for the completion message.
        mOrderID = NativeBindings.CreateOrderID();
        buyInfo.setCpOrderId(mOrderID);
        buyInfo.setProductCode(mProductID);
        buyInfo.setCpUserInfo(NativeBindings.GetCurrentTeamID());
        // A count of 1 buys a single unit of the product.
        buyInfo.setCount(1);

        try {
            MiCommplatform.getInstance().miUniPay(this, buyInfo, new OnPayProcessListener() {
                @Override
                public void finishPayProcess(int code) {
                    // SDK payment result codes
                    switch (code) {
                        // Codes 0 and -18005 both count as success, -18004 counts as a cancel, and
                        // every other code counts as a failure.
                        case 0:
                            //支付成功
                            paySuccess();
                            break;
                        case -18005:
                            paySuccess();
                            break;
                        case -18004:
                            payCancel();
                            //支付取消
                            break;
                        case -18003:
                            payFaild();
                            //支付失败
                            break;
                        case -18006:
                            payFaild();
                            break;
                        default:
                            payFaild();
                            break;
                    }
                }

            });
        } catch (Exception e) {
            // An exception while starting the payment is reported as a cancel, not as a failure.
            payCancel();
            e.printStackTrace();
        }
    }

    private void paySuccess() {
        // mProductPrice must hold a number here, because Double.parseDouble throws on null or
        // non-numeric text.
        if (!TextUtils.isEmpty(mProductID))
        {
            UMGameAgent.pay(Double.parseDouble(mProductPrice), mProductTitle,1, 1, 3);
        }
        // The completion message carries the product id, the purchase UUID and the order id.
        NativeBindings.SendNativeMessage("COMMERCE_PURCHASE_COMPLETED", mProductID, mPurchaseUUID, mOrderID);
    }
    /**
     * Sends the cancel message with both booleans false, then an analytics event. payFaild sends
     * true as the first boolean and a different analytics type.
     */
    private void payCancel() {
        // Then notify the payment canceled
        NativeBindings.SendNativeMessage("COMMERCE_PURCHASE_CANCELED", mPurchaseUUID, false, false);
        NativeBindings.SendNativeMessage("ANALYTIC_EVENT", "iab_error", "type", "purchasing_cancelled", "response", "");
    }
    private void payFaild() {
        // Then notify the payment canceled
        NativeBindings.SendNativeMessage("COMMERCE_PURCHASE_CANCELED", mPurchaseUUID, true, false);
        NativeBindings.SendNativeMessage("ANALYTIC_EVENT", "iab_error", "type", "billing_purchasing_error");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty permissions array, as from an interrupted request, ends handling early.
        if (permissions.length == 0) {
            return;
        }
        if(requestCode == PERMISSION_RESPONSE_STARTUP)
        {
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                int response = grantResults[i];
            }
        }
    }

    /**
     * This class does not override handleMessage, so SKUProcessBundle runs only where a subclass
     * calls it.
     */
    protected class SKUMessageHandler extends Handler
    {
        /**
         * Returns true for the names handled here, including the ones with empty branches. Returns
         * false for a missing what, VERIFY_GOOGLE_IABHELPER, GET_CROSS_CLIENT_TOKEN and unknown
         * names, leaving those to the caller.
         */
        protected boolean SKUProcessBundle(Bundle b)
        {
            String message = b.getString("what");
            if (message == null)
                return false;

            if (message.equals("VERIFY_GOOGLE_IABHELPER"))
            {
                return false;
            }
            else if(message.equals("COMMERCE_CHECK_AVAILABLE"))
            {
                // We simply call the C++ native to inform that we are ready now...
                NativeBindings.SendNativeMessage("COMMERCE_CHECK_AVAILABLE_COMPLETED", true);
            }
            else if(message.equals("COMMERCE_PRODUCT_INFO_REQUEST"))
            {
            }
            else if(message.equals("COMMERCE_PURCHASE"))
            {
                String productId 	= b.getString("arg0");
                // The UUID is stored and returned through PostNativeResult before paying, so
                // native code holds the id that the later completion or cancel message carries.
                String purchaseUUID = NativeBindings.GetUUID();
                mPurchaseUUID = purchaseUUID;
                mProductID = productId;

                mProductPrice = b.getString("arg1");

                mProductTitle = b.getString("arg2");

                NativeBindings.PostNativeResult(purchaseUUID);

                Log.e("qq", "dixiaomipay");
                doXiaomiPay();
            }
            else if(message.equals("GET_CROSS_CLIENT_TOKEN"))
            {
                return false;
            }
            else if(message.equals("SHOWEXITDIALOG"))
            {
                showExitDialog();
            }
            else if(message.equals("LAUNCH_LOGIN_VENDOR"))
            {
            }
            else
                return false;

            return true;
        }

        /**
         * Only the extra arguments go into the bundle. For example,
         * PostMessage("COMMERCE_PURCHASE", 0, "gem_1", "6", "Gems") yields arg0="gem_1", arg1="6"
         * and arg2="Gems", which are read as product id, price and title. _arg0 is not stored, and
         * a null extra becomes the string "null".
         */
        public void PostMessage(final String _message, final long _arg0, final Object... _extraArgs)
        {
            Bundle b = new Bundle();
            b.putString("what", _message);
            for (int i = 0; i < _extraArgs.length; i++)
                b.putString("arg" + i, String.valueOf(_extraArgs[i]));

            // obtainMessage takes a pooled Message aimed at this handler, and sendMessage queues
            // it on the handler's looper.
            Message msg = obtainMessage();
            msg.setData(b);
            sendMessage(msg);
        }
    }
}
