/*
 * Caps an EditText at a fixed number of characters. It tells every registered listener the full
 * text each time an edit leaves the text at exactly that length.
 */
package com.transsion.pay.paysdk.manager.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * A box for a code or PIN of a fixed number of digits (android:maxLength, 6 when not given;
 * digits only unless android:inputType says otherwise); the listeners get the code once all
 * digits are typed.
 */
public class VerifyEditText extends EditText {

    public interface InputCompleteListener {
        void complete(String content);
    }

    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    /**
     * Called in the order they were added; nothing here removes them.
     */
    public final List<InputCompleteListener> inputCompleteListeners = new ArrayList<>();
    /**
     * The filter's cap and the completion check both use this value, but the filter is built once
     * in the constructor, so a later change moves only the check.
     */
    public int length;

    public VerifyEditText(Context context) {
        this(context, null);
    }

    public VerifyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        length = attrs == null ? 6 : attrs.getAttributeIntValue(ANDROID, "maxLength", 6);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        // An android:inputType given in the layout is kept as it is.
        if (attrs == null || attrs.getAttributeValue(ANDROID, "inputType") == null) {
            setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This fires again on any later edit that keeps the full length, such as replacing
                // one digit of a full 6-digit code. Deleting down to 5 digits fires nothing.
                if (s.length() == length) {
                    // The loop runs over a copy, so a listener that adds another listener during
                    // the callback doesn't break it.
                    for (InputCompleteListener listener : new ArrayList<>(inputCompleteListeners)) {
                        listener.complete(s.toString());
                    }
                }
            }
        });
    }

    public void addInputCompleteListener(InputCompleteListener listener) {
        inputCompleteListeners.add(listener);
    }

    public void clearContent() {
        // This goes through afterTextChanged with an empty text, which reaches the listeners only
        // if length is 0.
        setText("");
    }

    public void showSoftKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without an input method service the call does nothing.
        if (imm != null) {
            imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
