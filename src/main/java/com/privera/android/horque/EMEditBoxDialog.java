/*
 * Shows a full-screen, half-transparent dialog with one text field and a completion button docked
 * at the bottom, and passes the entered text to native code. The constructor only stores the
 * requested mode, flag, return-key type, length limit and digits option. onCreate turns these into
 * the layout, input type, IME options and input filters, then opens the soft keyboard after a
 * short delay. The button and the editor action send KEYBOARD_COMPLETED with the text, dismiss the
 * dialog and clear the mInputDialog field of the HorqueActivity passed in as context. Back sends
 * KEYBOARD_CANCELED and dismisses whatever dialog that field holds.
 */
package com.privera.android.horque;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class EMEditBoxDialog extends Dialog
{
    /**
     * Input-mode codes matched by the first switch in onCreate. The caller passes one of them as
     * mode.
     */
    private final int kEditBoxInputModeAny = 0;
    private final int kEditBoxInputModeEmailAddr = 1;
    private final int kEditBoxInputModeNumeric = 2;
    private final int kEditBoxInputModePhoneNumber = 3;
    private final int kEditBoxInputModeUrl = 4;
    private final int kEditBoxInputModeDecimal = 5;
    private final int kEditBoxInputModeSingleLine = 6;

    /**
     * Input-flag codes for the second switch. Because 0 selects the password variation, any value
     * outside 0 to 4 is the only way to leave mInputFlagConstraints at 0.
     */
    private final int kEditBoxInputFlagPassword = 0;
    private final int kEditBoxInputFlagSensitive = 1;
    private final int kEditBoxInputFlagInitialCapsWord = 2;
    private final int kEditBoxInputFlagInitialCapsSentence = 3;
    private final int kEditBoxInputFlagInitialCapsAllCharacters = 4;

    /**
     * Return-key codes for the third switch. A value outside 0 to 4 reaches the default case,
     * which gives the same result as 0.
     */
    private final int kKeyboardReturnTypeDefault = 0;
    private final int kKeyboardReturnTypeDone = 1;
    private final int kKeyboardReturnTypeSend = 2;
    private final int kKeyboardReturnTypeSearch = 3;
    private final int kKeyboardReturnTypeGo = 4;

    private final String mTitle;
    private final String mMessage;
    /**
     * Upper bound on the character count, enforced by the LengthFilter built in onCreate.
     */
    private final int mMaxLength;

    private final int mInputMode;
    private final int mInputFlag;
    private final int mReturnType;

    private int mInputModeContraints;		// this value combines exclusively the various input possibilities
    private int mInputFlagConstraints;		// Will be used to add the appropriate flags to the input constraints
    private boolean mIsMultiline;
    private EditText mInputEditText;

    /**
     * The constructor's context. Every dismiss path casts it to HorqueActivity, so the dialog must
     * be created with that activity.
     */
    Context hContext;
    /**
     * When true, a DigitsKeyListener replaces the key listener after the input type has been set.
     */
    private final boolean bDigitsKey;

    public EMEditBoxDialog(Context context, String title, String message, int mode, int flag, int type, int maxLength, boolean digits)
    {
        // The translucent full-screen theme without a title lets the window background set in
        // onCreate dim the whole screen.
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        mTitle = title;
        mMessage = message;
        mInputMode = mode;
        mInputFlag = flag;
        mReturnType = type;
        mMaxLength = maxLength;
        hContext = context;
        bDigitsKey = digits;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // 0x80000000 is black at alpha 0x80, about half opacity, behind the input row.
        getWindow().setBackgroundDrawable(new ColorDrawable(0x80000000));

        RelativeLayout mainLayout = new RelativeLayout(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // Overriding onKeyPreIme sees Back before the soft keyboard consumes it, so one Back press
        // cancels the whole input instead of only hiding the keyboard.
        mInputEditText = new EditText(getContext())
        {
            public boolean onKeyPreIme(int key_code, KeyEvent key_event)
            {
                // Acting only on ACTION_UP means one press sends a single KEYBOARD_CANCELED. The
                // matching down event falls through to the default handling.
                if ((key_event.getAction() == KeyEvent.ACTION_UP) && (key_code == KeyEvent.KEYCODE_BACK))
                {
                    NativeBindings.SendNativeMessage("KEYBOARD_CANCELED");
                    if (hContext != null)
                    {
                        if (((HorqueActivity)hContext).mInputDialog != null)
                        {
                            ((HorqueActivity)hContext).mInputDialog.dismiss();
                            ((HorqueActivity)hContext).mInputDialog = null;
                        }
                    }
                    // Returning true consumes the event so the keyboard and the dialog do not
                    // handle it as well.
                    return true;
                }
                else
                    return super.onKeyPreIme(key_code, key_event);
            }
        };
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        // Width 0 with weight 1 gives the field all the width left over after the wrap-content
        // button.
        LinearLayout.LayoutParams editTextParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        editTextParams.leftMargin = editTextParams.rightMargin = convertDipsToPixels(1);
        editTextParams.weight = 1;

        linearLayout.addView(mInputEditText, editTextParams);

        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        Button okButton = new Button(getContext());
        okButton.setText("完  成");
        okButton.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Then notify the native code to the completion of the message
                NativeBindings.SendNativeMessage("KEYBOARD_COMPLETED", mInputEditText.getText().toString());

                // The keyboard is hidden before dismiss, while the field still has a window token
                // to hand to the input method manager.
                closeKeyboard();
                EMEditBoxDialog.this.dismiss();
                ((HorqueActivity)hContext).mInputDialog = null;
            }
        });
        linearLayout.addView(okButton, buttonParams);

        RelativeLayout.LayoutParams linearLayoutLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Docks the horizontal row at the bottom of the full-screen relative layout.
        linearLayoutLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        mainLayout.addView(linearLayout, linearLayoutLayoutParams);

        setContentView(mainLayout, layoutParams);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mInputEditText.setHint(mTitle);
        mInputEditText.setText(mMessage);

        // IME_FLAG_NO_EXTRACT_UI stops the keyboard from covering the dialog with its own
        // full-screen editor in landscape.
        mInputEditText.setImeOptions(mInputEditText.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        // Initialization of the inputType value if specific values were provided
        int imeOptions = mInputEditText.getImeOptions();
        // Each mode code sets the whole mode value. A code outside 0 to 6 leaves the field at its
        // prior value, which is 0 on a first onCreate.
        switch(mInputMode)
        {
            case kEditBoxInputModeAny:
            {
                mInputModeContraints = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
            }
            break;
            case kEditBoxInputModeEmailAddr:
            {
                mInputModeContraints = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
            }
            break;
            case kEditBoxInputModeNumeric:
            {
                mInputModeContraints = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED;
            }
            break;
            case kEditBoxInputModePhoneNumber:
            {
                mInputModeContraints = InputType.TYPE_CLASS_PHONE;
            }
            break;
            case kEditBoxInputModeUrl:
            {
                mInputModeContraints = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
            }
            break;
            case kEditBoxInputModeDecimal:
            {
                mInputModeContraints = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL;
            }
            break;
            case kEditBoxInputModeSingleLine:
            {
                mInputModeContraints = InputType.TYPE_CLASS_TEXT;
            }
            break;
        }
        if (mIsMultiline)
            mInputModeContraints |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;

        // Input flag setting
        switch(mInputFlag)
        {
            case kEditBoxInputFlagPassword:
            {
                mInputFlagConstraints = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
            }
            break;
            case kEditBoxInputFlagSensitive:
            {
                mInputFlagConstraints = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
            }
            break;
            case kEditBoxInputFlagInitialCapsWord:
            {
                mInputFlagConstraints = InputType.TYPE_TEXT_FLAG_CAP_WORDS;
            }
            break;
            case kEditBoxInputFlagInitialCapsSentence:
            {
                mInputFlagConstraints = InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
            }
            break;
            case kEditBoxInputFlagInitialCapsAllCharacters:
            {
                mInputFlagConstraints = InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
            }
            break;
        }

        // Mode and flag bits are ORed. For example, Any with InitialCapsSentence gives
        // TYPE_CLASS_TEXT | TYPE_TEXT_FLAG_MULTI_LINE | TYPE_TEXT_FLAG_CAP_SENTENCES.
        mInputEditText.setInputType(mInputModeContraints | mInputFlagConstraints);

        // Sets the appropriate return key type
        switch(mReturnType)
        {
            case kKeyboardReturnTypeDefault:
            {
                // imeOptions was read after NO_EXTRACT_UI was added, so every return-type case
                // keeps that flag while adding its own action.
                mInputEditText.setImeOptions(imeOptions | EditorInfo.IME_ACTION_NONE);
            }
            break;
            case kKeyboardReturnTypeDone:
            {
                mInputEditText.setImeOptions(imeOptions | EditorInfo.IME_ACTION_DONE);
            }
            break;
            case kKeyboardReturnTypeSend:
            {
                mInputEditText.setImeOptions(imeOptions | EditorInfo.IME_ACTION_SEND);
            }
            break;
            case kKeyboardReturnTypeSearch:
            {
                mInputEditText.setImeOptions(imeOptions | EditorInfo.IME_ACTION_SEARCH);
            }
            break;
            case kKeyboardReturnTypeGo:
            {
                mInputEditText.setImeOptions(imeOptions | EditorInfo.IME_ACTION_GO);
            }
            break;
            default:
            {
                mInputEditText.setImeOptions(imeOptions | EditorInfo.IME_ACTION_NONE);
            }
            break;
        }

        // Filters run in array order. The LengthFilter first trims an insertion to fit mMaxLength,
        // and the second filter then checks what remains.
        InputFilter[] filters = new InputFilter[] {
                new InputFilter.LengthFilter(mMaxLength),
                new InputFilter() {
                    // Returning "" drops the whole insertion if any of its characters is in the
                    // listed set, which includes backslash, double quote, newline and carriage
                    // return. For example, pasting ab"c inserts nothing. Returning null keeps the
                    // insertion unchanged.
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        for (int i = start; i < end; i++)
                        {
                            char c = source.charAt(i);
                            if (c == '\\' || c == '"' || c == '\u2022' || c == '\u00A5' || c == '\u00A3' || c == '\u20AC' || c == '\n' || c == '\r')
                                return "";
                        }
                        return null;
                    }
                }
        };

        mInputEditText.setFilters(filters);

        if (bDigitsKey)
        {
            // DigitsKeyListener(false, false) allows neither a sign nor a decimal point, so only
            // the digits 0 to 9 can be typed.
            mInputEditText.setKeyListener(new DigitsKeyListener(false, false));
        }

        // Requests focus and opens keyboard
        new Handler().postDelayed(new Runnable() {
            // The 200 ms delay lets the dialog show and attach the field before focus and the
            // keyboard are requested. setSelection places the cursor after the preset message.
            public void run() {
                mInputEditText.requestFocus();
                mInputEditText.setSelection(mInputEditText.length());
                openKeyboard();
            }
        }, 200);

        mInputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Any IME action id other than IME_NULL completes the input. IME_NULL, which comes
                // from a hardware Enter key, completes only on ACTION_DOWN, so one key press does
                // not complete twice.
                if (actionId != EditorInfo.IME_NULL || (actionId == EditorInfo.IME_NULL && event != null && event.getAction() == KeyEvent.ACTION_DOWN))
                {
                    // Send the message of completion request
                    NativeBindings.SendNativeMessage("KEYBOARD_COMPLETED", mInputEditText.getText().toString());

                    closeKeyboard();
                    EMEditBoxDialog.this.dismiss();
                    ((HorqueActivity)hContext).mInputDialog = null;

                    // Returning true marks the action as handled, so the default handling of the
                    // action is skipped.
                    return true;
                }
                return false;
            }
        });

        // Outside taps never close the dialog, so it does not disappear without native code being
        // told.
        setCanceledOnTouchOutside(false);
    }

    private int convertDipsToPixels(float dips)
    {
        // density is pixels per dp. For example, 1 dp at density 1.5 gives 1.5, which rounds to 2
        // px.
        float scale = getContext().getResources().getDisplayMetrics().density;
        return Math.round(dips * scale);
    }

    private void openKeyboard()
    {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 asks for the keyboard without forcing it. The keyboard appears only once the
        // field has focus, which the delayed runnable gives it first.
        imm.showSoftInput(mInputEditText, 0);
    }

    private void closeKeyboard()
    {
        InputMethodManager m = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding uses the field's window token, so this must run before the dialog window goes
        // away.
        m.hideSoftInputFromWindow(mInputEditText.getWindowToken(), 0);
    }
}
