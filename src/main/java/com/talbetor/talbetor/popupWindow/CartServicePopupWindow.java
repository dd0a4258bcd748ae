/*
 * Dimmed cart popup that lists service entries in a sticky-header grid and reports the list back
 * on confirm. The base constructor calls createContextView first, which finds the grid and button.
 * Only then does this constructor store the list and position and attach the adapter. Pressing the
 * button posts a CartServiceEvent with the adapter's list and the stored position on the default
 * EventBus, then closes the window.
 */
package com.talbetor.talbetor.popupWindow;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.talbetor.talbetor.R;
import com.talbetor.talbetor.adapter.CartPupupwindowGridAdapter;
import com.talbetor.talbetor.entity.CartServiceWindowBean;
import com.talbetor.talbetor.eventBean.CartServiceEvent;
import com.talbetor.talbetor.utils.ViewUtils;
import com.talbetor.talbetor.widget.StickyGridHeaders.StickyGridHeadersGridView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 购物车--该服务仅支持XXX--弹窗
 */
public class CartServicePopupWindow extends BasePopupWindow implements View.OnClickListener {
    /**
     * Assigned during the super constructor; it has no initializer, so that value survives after
     * super() returns.
     */
    private StickyGridHeadersGridView gridview;
    private CartPupupwindowGridAdapter adapter;
    private Button button;
    /**
     * This initializer runs after super() returns, and the constructor then overwrites it with the
     * caller's list.
     */
    private List<CartServiceWindowBean> listBean = new ArrayList<>();
    /**需要发送的数据*/
    private int position;

    public CartServicePopupWindow(View mainView, List<CartServiceWindowBean> listBean, int position) {
        super(mainView);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.listBean = listBean;
        // Echoed back in the posted event, so the subscriber gets the same position the caller
        // passed in.
        this.position = position;
        // Runs after super(), so gridview is already set by createContextView and listBean now
        // holds the caller's list.
        initGridview(mainView);
    }

    private void initGridview(View view) {
        adapter = new CartPupupwindowGridAdapter(listBean, view.getContext());
        gridview.setAdapter(adapter);
    }

    @Override
    public View createContextView(View mainView) {
        View view = ViewUtils.getLayoutView(mainView.getContext(), R.layout.cart_popup_window_context);
        gridview = (StickyGridHeadersGridView) view.findViewById(R.id.popup_window_cart_grid_view);
        button = (Button) view.findViewById(R.id.popup_window_cart_btn);
        button.setOnClickListener(this);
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

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.popup_window_cart_btn:
                // The list is read from the adapter at click time, not from listBean.
                List<CartServiceWindowBean> list = adapter.getList();
                CartServiceEvent event = new CartServiceEvent();
                event.setPosition(position);
                event.setServiceNameList(list);
                EventBus.getDefault().post(event);
                dismiss();
                break;
        }
    }
}
