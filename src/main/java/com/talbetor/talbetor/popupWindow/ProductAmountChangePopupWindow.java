/*
 * Shows a quantity editor with cancel and confirm buttons for changing how many units of a cart
 * item are bought. createContextView builds the views and caps the editor's stock at 200.
 * setAmount needs those views already built; it seeds both the editor and productamount, and the
 * editor's change listener keeps productamount in step after that. On confirm, an amount up to 200
 * goes to the Onclick callback, while a larger one is reverted to productamount and a toast is
 * shown.
 */
package com.talbetor.talbetor.popupWindow;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.talbetor.talbetor.R;
import com.talbetor.talbetor.utils.ViewUtils;
import com.talbetor.talbetor.widget.AddSubtractEditext;

/***改变购物车者购买商品数量的PopupWindow**/
public class ProductAmountChangePopupWindow extends BasePopupWindow implements View.OnClickListener{
    private AddSubtractEditext addSubtractEditext;
    private TextView tvCancel;
    private TextView tvConfirm;
    private Context context;
    /**
     * Last accepted amount, set by setAmount or by the change listener; confirm puts the editor
     * back to it when the typed value is over 200.
     */
    private int productamount;
    public Onclick onclick;
    public Onclick getOnclick() {
        return onclick;
    }
    public void setOnclick(Onclick onclick) {
        this.onclick = onclick;
    }
    public void setAmount(int amount){
        this.productamount = amount;
        addSubtractEditext.setGoods_Amount(amount);
    }

    public ProductAmountChangePopupWindow(View mainView, Context context) {
        super(mainView);
        this.context = context;
    }

    @Override
    public View createContextView(View mainView) {
        View view = ViewUtils.getLayoutView(mainView.getContext(), R.layout.popup_window_change_amount_layout);
        addSubtractEditext = (AddSubtractEditext) view.findViewById(R.id.item_cart_fragment_addsubtract_edt);
        tvCancel = (TextView) view.findViewById(R.id.popup_window_amount_change_cancel);
        tvConfirm = (TextView) view.findViewById(R.id.popup_window_amount_change_confirm);
        tvCancel.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        addSubtractEditext.setGoods_storage(200);
        addSubtractEditext.setOnAmountChangeListener(new AddSubtractEditext.OnAmountChangeListener() {
            @Override
            public void onAmountChange(View view, int amount) {
                addSubtractEditext.setGoods_Amount(amount);
                productamount = amount;
            }
        });
        return view;
    }

    @Override
    public boolean isTransparent() {
        return false;
    }

    @Override
    public boolean isRight() {
        return false;
    }

    @Override
    public boolean isTop() {
        return false;
    }

    public interface Onclick{
        void onClick(int tag);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.popup_window_amount_change_cancel:
                this.dismiss();
                break;
            case R.id.popup_window_amount_change_confirm:
                // Example: a typed 250 fails this check, so the editor returns to the last
                // accepted amount, say 3, and the toast is shown, while 200 itself passes. Neither
                // branch dismisses the window.
                if(addSubtractEditext.getGoods_Amount()<=200){
                    onclick.onClick(addSubtractEditext.getGoods_Amount());
                }else {
                    addSubtractEditext.setGoods_Amount(productamount);
                    Toast.makeText(context,"最多只能买200件哦",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
