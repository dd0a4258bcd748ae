/*
 * Lets the user pick a date from up to four options and a morning or afternoon slot, then passes
 * the combined text to a Callback. commodityType 1 labels the popup for delivery, and every other
 * value labels it for self pickup. initData fills the date buttons from the DeliveryBean list and,
 * if any date lacks a morning slot, collapses the time row into a single 13:00-22:00 button.
 * Clicking a date resets the slot choice; confirm joins the checked date's text with the chosen
 * slot and calls confirm without dismissing.
 */
package com.talbetor.talbetor.popupWindow;

import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbetor.talbetor.R;
import com.talbetor.talbetor.entity.DeliveryBean;
import com.talbetor.talbetor.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderDeliveryTimePopupWindow extends BasePopupWindow implements View.OnClickListener {
    private CheckedTextView mCtData1;
    private CheckedTextView mCtData2;
    private CheckedTextView mCtData3;
    private CheckedTextView mCtData4;
    private CheckedTextView mCtTimeAM;
    private CheckedTextView mCtTimePM;
    private Button button;
    private TextView mTvTitle;
    private TextView mTvData;
    private TextView mTvTime;
    private ImageView imageViewClose;
    private int commodityType;
    private List<DeliveryBean> list;
    /**
     * Date buttons in display order, trimmed to three when only three dates are given; confirm
     * looks for the checked date here.
     */
    private List<CheckedTextView> ctViewList = new ArrayList<>();
    /**
     * Cleared when any date lacks a morning slot; read when the first date is clicked, to keep the
     * single-slot layout.
     */
    private boolean isPMVisible = true;
    /**
     * Must be set before confirm is tapped, because onClick calls it directly.
     */
    private Callback callback;


    public OrderDeliveryTimePopupWindow(View mainView, List<DeliveryBean> list, int commodityType) {
        super(mainView);
        this.list = list;
        this.commodityType = commodityType;
        initData();
    }

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    private void initData() {
        if (commodityType == 1) {
            mTvTitle.setText("配送时间");
            mTvData.setText("配送日期");
            mTvTime.setText("配送时间");
        } else {
            mTvTitle.setText("自提时间");
            mTvData.setText("自提日期");
            mTvTime.setText("自提时间");
        }
        ctViewList.add(mCtData1);
        ctViewList.add(mCtData2);
        ctViewList.add(mCtData3);
        ctViewList.add(mCtData4);
        // With three dates the fourth button is hidden and dropped, so the loop below and the
        // confirm lookup see only three. The loop needs no more dates than the buttons that
        // remain: four, or three after this trim.
        if (list.size() == 3) {
            ctViewList.get(3).setVisibility(View.GONE);
            ctViewList.remove(3);
        }
        for (int i = 0; i < list.size(); i++) {
            ctViewList.get(i).setText(list.get(i).getDate());
            ctViewList.get(i).setChecked(list.get(i).isChecked());
            // One date without a morning slot is enough to switch the whole time row to a single
            // 13:00-22:00 option, whichever date it is.
            if (!list.get(i).isAmUsable()) {
                mCtTimeAM.setText("13:00-22:00");
                mCtTimePM.setVisibility(View.GONE);
                isPMVisible = false;
            }
        }

    }

    @Override
    public View createContextView(View mainView) {
        // Binds the views and routes all date, slot, close and confirm clicks to onClick.
        View view = ViewUtils.getLayoutView(mainView.getContext(), R.layout.popup_window_order_delivery_tiem_layout);
        mCtData1 = (CheckedTextView) view.findViewById(R.id.popup_window_delivery_data1);
        mCtData2 = (CheckedTextView) view.findViewById(R.id.popup_window_delivery_data2);
        mCtData3 = (CheckedTextView) view.findViewById(R.id.popup_window_delivery_data3);
        mCtData4 = (CheckedTextView) view.findViewById(R.id.popup_window_delivery_data4);

        mCtTimeAM = (CheckedTextView) view.findViewById(R.id.popup_window_delivery_time_am);
        mCtTimePM = (CheckedTextView) view.findViewById(R.id.popup_window_delivery_time_pm);

        button = (Button) view.findViewById(R.id.popup_window_delivery_confirm);
        mTvTitle = (TextView) view.findViewById(R.id.popup_window_delivery_title_tv);

        mTvData = (TextView) view.findViewById(R.id.popup_window_delivery_data_tv);
        mTvTime = (TextView) view.findViewById(R.id.popup_window_delivery_time_tv);
        imageViewClose = (ImageView) view.findViewById(R.id.popup_window_order_close);
        // 设置按钮监听
        mCtData1.setOnClickListener(this);
        mCtData2.setOnClickListener(this);
        mCtData3.setOnClickListener(this);
        mCtData4.setOnClickListener(this);
        mCtTimeAM.setOnClickListener(this);
        mCtTimePM.setOnClickListener(this);
        imageViewClose.setOnClickListener(this);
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.popup_window_order_close:
                dismiss();
                break;
            case R.id.popup_window_delivery_data1:
                // mCtData4 stays visible only when four dates were given, so this branch tells the
                // four-date layout from the three-date one. With four dates and no morning slot,
                // the single button stays checked and keeps the 13:00-22:00 label. Otherwise both
                // slots get their standard labels.
                if (mCtData4.getVisibility() == View.VISIBLE) {
                    mCtData1.setChecked(true);
                    mCtData2.setChecked(false);
                    mCtData3.setChecked(false);
                    mCtData4.setChecked(false);
                    if (!isPMVisible) {
                        mCtTimeAM.setChecked(true);
                        mCtTimeAM.setText("13:00-22:00");
                        mCtTimePM.setVisibility(View.GONE);

                    } else {
                        mCtTimeAM.setText("10:00-13:00");
                        mCtTimePM.setText("13:00-22:00");
                    }
                } else {
                    mCtData1.setChecked(true);
                    mCtData2.setChecked(false);
                    mCtData3.setChecked(false);
                    mCtTimeAM.setText("10:00-13:00");
                    mCtTimePM.setText("13:00-22:00");
                }
                break;
            case R.id.popup_window_delivery_data2:

                // Dates two and three always restore both slots and default to morning; e.g. after
                // the single-slot layout, the afternoon button becomes visible again.
                mCtData1.setChecked(false);
                mCtData2.setChecked(true);
                mCtData3.setChecked(false);
                mCtData4.setChecked(false);
                mCtTimeAM.setChecked(true);
                mCtTimePM.setChecked(false);
                mCtTimePM.setVisibility(View.VISIBLE);
                mCtTimeAM.setText("10:00-13:00");
                mCtTimePM.setText("13:00-22:00");
                break;
            case R.id.popup_window_delivery_data3:
                mCtData1.setChecked(false);
                mCtData2.setChecked(false);
                mCtData3.setChecked(true);
                mCtData4.setChecked(false);
                mCtTimeAM.setChecked(true);
                mCtTimePM.setChecked(false);
                mCtTimePM.setVisibility(View.VISIBLE);
                mCtTimeAM.setText("10:00-13:00");
                mCtTimePM.setText("13:00-22:00");
                break;
            case R.id.popup_window_delivery_data4:
                // Ignored when initData hid the fourth button.
                if (mCtData4.getVisibility() == View.VISIBLE) {
                    mCtData1.setChecked(false);
                    mCtData2.setChecked(false);
                    mCtData3.setChecked(false);
                    mCtData4.setChecked(true);
                    mCtTimeAM.setChecked(true);
                    mCtTimePM.setChecked(false);
                    mCtTimePM.setVisibility(View.VISIBLE);
                    mCtTimeAM.setText("10:00-13:00");
                    mCtTimePM.setText("13:00-22:00");
                }
                break;
            case R.id.popup_window_delivery_time_am:
                // In single-slot mode the one visible button is simply checked.
                if (mCtTimePM.getVisibility() == View.VISIBLE) {
                    mCtTimeAM.setChecked(true);
                    mCtTimePM.setChecked(false);
                } else {
                    mCtTimeAM.setChecked(true);
                }
                break;
            case R.id.popup_window_delivery_time_pm:
                // Afternoon is only selectable while its button is shown.
                if (mCtTimePM.getVisibility()==View.VISIBLE) {
                    mCtTimeAM.setChecked(false);
                    mCtTimePM.setChecked(true);
                }
                break;
            case R.id.popup_window_delivery_confirm:
                // If several date buttons are checked, the last one wins. If none is checked, the
                // result is just the slot text. The date text is followed directly by, say,
                // 10:00-13:00, with no separator.
                String time = "";
                for (int i = 0; i < ctViewList.size(); i++) {
                    if (ctViewList.get(i).isChecked()) {
                        time = ctViewList.get(i).getText().toString();
                    }
                }
                // When the morning button is unchecked the afternoon text is used, even if that
                // button is unchecked too.
                if (mCtTimeAM.isChecked()) {
                    time += mCtTimeAM.getText().toString();
                } else {
                    time += mCtTimePM.getText().toString();
                }
                callback.confirm(time);
                break;
            default:
                break;
        }
    }


    /**
     * Receives the joined date and slot string from the confirm button.
     */
    public interface Callback {
        void confirm(String time);
    }
}
