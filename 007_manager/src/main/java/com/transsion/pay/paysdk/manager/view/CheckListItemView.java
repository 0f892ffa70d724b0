/*
 * A checkable list row that pairs a CheckBox with an EditText, both found by id once inflation
 * finishes. Checking the row enables the edit field, and setChecked or toggle show the field only
 * when editing is allowed. Text edits reach at most one listener as plain strings, through a
 * single lazily created TextWatcher.
 */
package com.transsion.pay.paysdk.manager.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.transsion.pay.paysdk.R;

public class CheckListItemView extends LinearLayout implements Checkable {
    private CheckBox checkBox;
    private EditText editText;
    /**
     * setChecked and toggle show the edit field only when this flag is also true.
     */
    private boolean editAllowed;
    private TextWatcher textWatcher;
    private TextChangeListener textChangeListener;

    public CheckListItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These children are resolved only here, so setChecked, toggle and the edit setters must
        // run after inflation or they hit null fields.
        checkBox = findViewById(R.id.check);
        editText = findViewById(R.id.edit);
    }

    @Override
    public void setChecked(boolean b) {
        checkBox.setChecked(b);
        editText.setEnabled(b);
        // If editAllowed is false and b is true, the field stays GONE but enabled. If editAllowed
        // is true and b is false, it is GONE and disabled.
        updateEditVisibility(editAllowed && b);
    }

    @Override
    public boolean isChecked() {
        return checkBox.isChecked();
    }

    @Override
    public void toggle() {
        checkBox.toggle();
        // The state is read after toggling, so the field follows the new checked value.
        final boolean checked = checkBox.isChecked();
        editText.setEnabled(checked);
        updateEditVisibility(editAllowed && checked);
    }

    public void setText(String text) {
        checkBox.setText(text);
    }

    public void updateEditVisibility(boolean show) {
        editText.setVisibility(show ? VISIBLE : GONE);
        // The enabled state follows the checkbox whatever the value of show.
        editText.setEnabled(checkBox.isChecked());
    }

    public void setEditAllowed(boolean allowed) {
        editAllowed = allowed;
        // This only hides the field; allowing editing again shows nothing until the next
        // setChecked or toggle.
        if(!allowed) {
            editText.setVisibility(GONE);
        }
    }

    public void setEditHint(int id) {
        editText.setHint(id);
    }

    public void setEditHint(String hint) {
        editText.setHint(hint);
    }

    public void setTextChangedListener(TextChangeListener listener) {
        // A null listener detaches the watcher, so the next non-null listener builds a fresh one.
        if (listener == null) {
            editText.removeTextChangedListener(textWatcher);
            textWatcher = null;
            textChangeListener = null;
        } else {
            // One watcher is reused, so repeated calls replace the listener instead of stacking
            // watchers that would each fire.
            if (textWatcher == null) {
                textWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if(textChangeListener != null) {
                            textChangeListener.onTextChanged(s.toString());
                        }

                    }
                };
                editText.addTextChangedListener(textWatcher);
            }

            textChangeListener = listener;
        }

    }

    public String getText() {
        return editText.getText().toString();
    }

    public interface TextChangeListener {
        void onTextChanged(String text);
    }

}
