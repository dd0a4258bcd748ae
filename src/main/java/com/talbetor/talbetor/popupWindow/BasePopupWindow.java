/*
 * Full-screen popup base that dims or clears the background and closes when the user taps outside
 * a content area. The constructor asks the subclass for the content view and for three flags.
 * isTransparent picks the background, while isRight and isTop pick which edges of the view with id
 * popup_window_context count as outside. These abstract methods run inside the super constructor,
 * before the subclass constructor body, so they must not depend on fields the subclass sets there.
 */
package com.talbetor.talbetor.popupWindow;

import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.talbetor.talbetor.R;
import com.talbetor.talbetor.utils.UIUtils;

public abstract class BasePopupWindow extends PopupWindow {
    /**
     * 是否 点击窗口以外的区域是否关闭窗口
     */
    private boolean isClose = true;

    /**
     * @param mainView 该window应该启动在哪个view上
     */
    public BasePopupWindow(final View mainView) {
        // Subclass fields assigned inside createContextView must have no initializer, or Java
        // resets them after super() returns.
        final View view = createContextView(mainView);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);// 设置弹框的宽度为全屏
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);// 设置弹框的高度为全屏
        setFocusable(true);// 设置获取焦点
//设置弹框出现和消失的动画
        setAnimationStyle(0);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw;
        if (isTransparent()) {
            dw = new ColorDrawable(UIUtils.getColor(android.R.color.transparent));
        } else {
            // ARGB value with alpha 0xa0 over black, giving the half-transparent dimming.
            dw = new ColorDrawable(0xa0000000);
        }
        // 设置弹框的背景,若不设置,则设置setOutsideTouchable无效
        setBackgroundDrawable(dw);
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (isClose) {
                    if (isRight()) {
                        View popu = view.findViewById(R.id.popup_window_context);
                        int left = popu.getLeft();
                        int x = (int) event.getX();
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            // Example: with the content's left edge at 200, lifting the finger at
                            // x 150 dismisses, while lifting it at x 250 does nothing.
                            if (x < left) {
                                dismiss();
                            }
                        }

                    } else if (isTop()) {
                        View popu = view.findViewById(R.id.popup_window_context);
                        int top = popu.getTop();
                        int bottom = popu.getBottom();
                        int y = (int) event.getY();
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            // Only the vertical span is tested, so a tap beside the content but
                            // within its top-to-bottom range keeps the window open.
                            if (y > bottom || y < top) {
                                dismiss();
                            }
                        }
                    } else {
                        View popu = view.findViewById(R.id.popup_window_context);
                        int top = popu.getTop();
                        int bottom = popu.getBottom();
                        int y = (int) event.getY();
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            // This default branch applies the same vertical test as the isTop
                            // branch.
                            if (y < top || y > bottom) {
                                dismiss();
                            }
                        }
                    }
                }
                // Returning true for every event, including ACTION_DOWN, keeps the gesture flowing
                // to this listener so ACTION_UP is seen.
                return true;
            }
        });
    }

    /**
     * @return <code>true</code>背景透明，<code>false</code>背景半透明
     */
    public abstract boolean isTransparent();

    /**
     * @return <code>true</code>点击窗口右边以外的区域关闭窗口，<code>false</code>
     */
    public abstract boolean isRight();

    /**
     * @return <code>true</code>点击窗口上面以外的区域关闭窗口，<code>false</code>
     */
    public abstract boolean isTop();

    /**
     * @param mainView
     * @return 设置该popup的视图
     */
    public abstract View createContextView(View mainView);

}
