/*
 * Builds a minus, amount and plus row with sizes taken from the screen density, keeping amount and
 * the field in step. Clicks move amount by one, within 1 and goods_storage, through
 * setGoods_Amount and then notifyChange. Typed text is read by the anonymous TextWatcher, which
 * also calls notifyChange. settingText marks the writes made by setGoods_Amount so the watcher
 * skips them.
 */
package com.talbetor.talbetor.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Quantity picker: "-", an editable amount and "+". The buttons keep the amount between 1 and the
 * stock; every change goes to the OnAmountChangeListener.
 */
public class AddSubtractEditext2 extends LinearLayout implements View.OnClickListener {
    private TextView mTvSubtract;
    private TextView mTvAdd;
    private EditText mEtAmount;
    private int amount = 1;
    private int goods_storage = Integer.MAX_VALUE;
    private boolean settingText;
    private OnAmountChangeListener mListener;

    public AddSubtractEditext2(Context context) {
        this(context, null);
    }

    public AddSubtractEditext2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        // 32dp in pixels, cast down; at density 1.5 this is 48.
        int size = (int) (32 * density);
        mTvSubtract = button(context, "-", size);
        mEtAmount = new EditText(context);
        mEtAmount.setInputType(InputType.TYPE_CLASS_NUMBER);
        mEtAmount.setGravity(Gravity.CENTER);
        mEtAmount.setTextSize(14);
        mEtAmount.setMinWidth((int) (48 * density));
        mEtAmount.setText(String.valueOf(amount));
        mTvAdd = button(context, "+", size);
        addView(mTvSubtract, new LayoutParams(size, size));
        addView(mEtAmount, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(mTvAdd, new LayoutParams(size, size));
        mTvSubtract.setOnClickListener(this);
        mTvAdd.setOnClickListener(this);
        mEtAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text is skipped, keeping the last amount without telling the listener.
                if (settingText || s.length() == 0) {
                    return;
                }
                int typed;
                try {
                    typed = Integer.parseInt(s.toString());
                } catch (NumberFormatException e) {
                    // Text that does not parse as an int, such as more digits than an int holds,
                    // becomes Integer.MAX_VALUE, not the stock.
                    typed = Integer.MAX_VALUE;
                }
                // Zero is rewritten to 1 through setGoods_Amount, whose settingText guard stops
                // this watcher from handling that rewrite.
                if (typed < 1) {
                    setGoods_Amount(1);
                } else {
                    amount = typed;
                }
                notifyChange();
            }
        });
    }

    private TextView button(Context context, String text, int size) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(16);
        tv.setTextColor(Color.parseColor("#333333"));
        tv.setBackgroundColor(Color.parseColor("#F4F4F4"));
        return tv;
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

    public void setGoods_Amount(int amount) {
        this.amount = amount;
        // The flag must be set before setText, since the watcher runs inside that call; the text
        // is always rewritten, even when equal, so the cursor moves to the end each time.
        settingText = true;
        mEtAmount.setText(String.valueOf(amount));
        mEtAmount.setSelection(mEtAmount.getText().length());
        settingText = false;
    }

    @Override
    public void onClick(View v) {
        // At either limit the click is ignored: no toast and no listener call.
        if (v == mTvSubtract && amount > 1) {
            setGoods_Amount(amount - 1);
            notifyChange();
        } else if (v == mTvAdd && amount < goods_storage) {
            setGoods_Amount(amount + 1);
            notifyChange();
        }
    }

    private void notifyChange() {
        if (mListener != null) {
            mListener.onAmountChange(this, amount);
        }
    }

    public interface OnAmountChangeListener {
        void onAmountChange(View view, int amount);
    }
}
