/*
 * Builds a horizontal minus, amount and plus row in code and keeps amount in step with the text
 * field. Button clicks go through setGoods_Amount, which rewrites the text under the mSettingText
 * flag so afterTextChanged ignores it, and then notifyAmount tells the listener. Typed text
 * instead reaches afterTextChanged, which parses it and tells the listener itself. goods_storage
 * starts at Integer.MAX_VALUE, so the plus button has no practical limit until setGoods_storage is
 * called.
 */
package com.talbetor.talbetor.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A quantity stepper: minus, the amount (editable) and plus. The amount stays at least 1 and the
 * plus button stops at the storage.
 */
public class AddSubtractEditext extends LinearLayout implements View.OnClickListener, TextWatcher {
    private TextView mBtnDecrease;
    private EditText mEtAmount;
    private TextView mBtnIncrease;
    private int amount = 1;
    private int goods_storage = Integer.MAX_VALUE;
    /**
     * True only while setGoods_Amount writes the field, marking that text change as its own so the
     * watcher does not handle it again.
     */
    private boolean mSettingText;
    private OnAmountChangeListener mListener;

    public AddSubtractEditext(Context context) {
        this(context, null);
    }

    public AddSubtractEditext(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mBtnDecrease = newButton(context, "-");
        mEtAmount = new EditText(context);
        mEtAmount.setInputType(InputType.TYPE_CLASS_NUMBER);
        mEtAmount.setGravity(Gravity.CENTER);
        mEtAmount.setMinWidth(dp(60));
        mEtAmount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mEtAmount.setText(String.valueOf(amount));
        mBtnIncrease = newButton(context, "+");
        addView(mBtnDecrease, new LayoutParams(dp(36), dp(36)));
        addView(mEtAmount, new LayoutParams(LayoutParams.WRAP_CONTENT, dp(36)));
        addView(mBtnIncrease, new LayoutParams(dp(36), dp(36)));
        mBtnDecrease.setOnClickListener(this);
        mBtnIncrease.setOnClickListener(this);
        mEtAmount.addTextChangedListener(this);
    }

    private TextView newButton(Context context, String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        button.setTextColor(Color.parseColor("#333333"));
        button.setBackgroundColor(Color.parseColor("#F5F5F5"));
        return button;
    }

    /**
     * dp to pixels: at density 3, 36 becomes 108.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setOnAmountChangeListener(OnAmountChangeListener listener) {
        mListener = listener;
    }

    public void setGoods_storage(int goods_storage) {
        this.goods_storage = goods_storage;
    }

    public int getGoods_Amount() {
        return amount;
    }

    /** Shows the amount without telling the listener. */
    public void setGoods_Amount(int amount) {
        this.amount = amount;
        String text = String.valueOf(amount);
        // Equal text is not rewritten, so when the field already shows the amount the cursor stays
        // where it is.
        if (!text.equals(mEtAmount.getText().toString())) {
            mSettingText = true;
            mEtAmount.setText(text);
            // Puts the cursor after the rewritten digits.
            mEtAmount.setSelection(text.length());
            mSettingText = false;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnDecrease) {
            // Minus stops at 1; at 1 the click does nothing and the listener is not told.
            if (amount > 1) {
                setGoods_Amount(amount - 1);
                notifyAmount();
            }
        } else if (v == mBtnIncrease) {
            // Plus stops at goods_storage; with storage 5 and amount 5 a click shows the limit
            // toast instead.
            if (amount < goods_storage) {
                setGoods_Amount(amount + 1);
                notifyAmount();
            } else {
                Toast.makeText(getContext(), "最多只能买" + goods_storage + "件哦", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void notifyAmount() {
        if (mListener != null) {
            mListener.onAmountChange(this, amount);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // An empty field is left alone while editing, so amount keeps its last value and the
        // listener is not told.
        if (mSettingText || s.length() == 0) {
            return;
        }
        int typed;
        try {
            typed = Integer.parseInt(s.toString());
        } catch (NumberFormatException e) {
            // Text that is not an int, such as more digits than an int holds, is taken as
            // goods_storage.
            typed = goods_storage;
        }
        // "0" is replaced by "1" through setGoods_Amount; the flag keeps that rewrite from coming
        // back here.
        if (typed < 1) {
            setGoods_Amount(1);
        } else {
            // Any other typed value is stored without rewriting the field.
            amount = typed;
        }
        notifyAmount();
    }

    public interface OnAmountChangeListener {
        void onAmountChange(View view, int amount);
    }
}
