/*
 * Drives HorqueActivity through its message handler and checks what reaches the engine. Each test
 * starts a fresh activity with an empty record. post() sends a message and then idles the main
 * looper, so the handler and any callbacks run before the assertions. MiCommplatform.payAnswer
 * decides each purchase outcome. The keyboard tests open the input dialog and check the KEYBOARD_
 * message it sends back.
 */
package com.privera.android.horque;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.xiaomi.gamecenter.sdk.MiCommplatform;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HorqueActivityTest {
    private HorqueActivity activity;
    /**
     * received is a static list shared by every test, so launch clears it before each new
     * activity.
     */
    private final List<String> engine = ShadowNativeBindings.received;

    @Before
    public void launch() {
        engine.clear();
        activity = Robolectric.buildActivity(HorqueActivity.class).setup().get();
    }

    @After
    public void unpaid() {
        // payAnswer is static, so it is reset to the cancel code to keep one test's answer from
        // reaching the next.
        MiCommplatform.payAnswer = MiCommplatform.PAY_CANCELED;
    }

    private void post(String message, Object... args) {
        activity.PostMessage(message, 0, args);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String last() {
        return engine.get(engine.size() - 1);
    }

    @Test
    public void launchAsksForStorageAndSignsIn() {
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        assertNull(ShadowToast.getTextOfLatestToast());
        // No toast exists right after setup, and the sign-in toast appears only after 500 ms of
        // simulated time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storeIsAvailable() {
        post("COMMERCE_CHECK_AVAILABLE");
        assertEquals("COMMERCE_CHECK_AVAILABLE_COMPLETED [true]", last());
    }

    private String purchase(int answer) {
        MiCommplatform.payAnswer = answer;
        post("COMMERCE_PURCHASE", "gems_100", "6.0", "100 Gems");
        // A purchase records PostNativeResult with its id first, so stripping the prefix gives the
        // id that the later lines must repeat.
        return engine.get(0).replace("PostNativeResult ", "");
    }

    @Test
    public void unpaidPurchaseIsCanceled() {
        String uuid = purchase(MiCommplatform.PAY_CANCELED);
        // Code -18004 gives CANCELED with both flags false and a purchasing_cancelled analytic
        // with an empty response.
        assertEquals(Arrays.asList("PostNativeResult " + uuid, "COMMERCE_PURCHASE_CANCELED [" + uuid + ", false, false]",
                "ANALYTIC_EVENT [iab_error, type, purchasing_cancelled, response, ]"), engine);
    }

    @Test
    public void failedPurchaseIsCanceledAsAnError() {
        String uuid = purchase(-18003);
        // A different failure code such as -18003 sets the first flag to true and records
        // billing_purchasing_error.
        assertEquals(Arrays.asList("PostNativeResult " + uuid, "COMMERCE_PURCHASE_CANCELED [" + uuid + ", true, false]",
                "ANALYTIC_EVENT [iab_error, type, billing_purchasing_error]"), engine);
    }

    @Test
    public void paidPurchaseCompletesAndIsRecorded() {
        String uuid = purchase(0);
        assertEquals(2, engine.size());
        // The order number is matched loosely because CreateOrderID counts up across every test in
        // the run.
        assertTrue(last(), last().matches("COMMERCE_PURCHASE_COMPLETED \\[gems_100, " + uuid + ", order-\\d+\\]"));
        // The sale is logged as price "6.0" for a count of 1 of the item named "100 Gems".
        assertTrue(ShadowLog.getLogsForTag("UMGameAgent").get(0).msg.contains("6.0 for 1 x 100 Gems"));
    }

    private void exitDialog(int button) {
        post("SHOWEXITDIALOG");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idles after the click so any work posted by the exit callback runs before isFinishing is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void exitDialogExitsOrStays() {
        // The negative button answers STAY and leaves the activity running, and the positive one
        // answers EXIT and finishes it.
        exitDialog(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        exitDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    private EditText keyboard(int flag) {
        // Passes hint, starting text, then 6, flag, 1, 5 and false, and waits 200 ms of simulated
        // time before the dialog must be showing.
        post("KEYBOARD_SHOW", "Team name", "Red", 6, flag, 1, 5, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(activity.mInputDialog.isShowing());
        return (EditText) activity.mInputDialog.getCurrentFocus();
    }

    @Test
    public void keyboardCompletesWithTheFilteredText() {
        EditText edit = keyboard(1);
        assertEquals("Team name", edit.getHint().toString());
        assertEquals("Red", edit.getText().toString());
        edit.setText("R\"d");
        // Text that contains a double quote is rejected whole, so the field ends up empty.
        assertEquals("", edit.getText().toString());
        // "Blue Sox" comes back as its first five characters, "Blue ", after a click on the second
        // child of the field's parent.
        edit.setText("Blue Sox");
        ((ViewGroup) edit.getParent()).getChildAt(1).performClick();
        assertEquals("KEYBOARD_COMPLETED [Blue ]", last());
        assertNull(activity.mInputDialog);

        edit = keyboard(1);
        // The IME done action completes with the text unchanged, so the starting "Red" is sent.
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("KEYBOARD_COMPLETED [Red]", last());
        assertNull(activity.mInputDialog);
    }

    @Test
    public void passwordKeyboardHidesTextAndBackCancels() {
        EditText edit = keyboard(0);
        // A flag of 0 gives a password field.
        assertTrue(edit.getTransformationMethod() instanceof PasswordTransformationMethod);
        // Back pressed before the IME cancels the input and sends no text.
        edit.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("KEYBOARD_CANCELED []", last());
        assertNull(activity.mInputDialog);
    }
}
