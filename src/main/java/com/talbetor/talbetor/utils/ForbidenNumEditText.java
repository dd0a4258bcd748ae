/*
 * Edit text that swallows the delete key while exactly one character remains, so that key alone
 * cannot empty the field.
 */
package com.talbetor.talbetor.utils;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;

public class ForbidenNumEditText extends AppCompatEditText {

    public ForbidenNumEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            String content = this.getText().toString();
            if (content != null && content.length() == 1) {
                // Returning true consumes the event before the superclass can delete anything.
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
