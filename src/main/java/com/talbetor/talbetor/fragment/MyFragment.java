/*
 * Builds the account page of a shopping app. It shows the user's name, avatar, points, member tier
 * badge and order and message counters, and has entry rows that lead to orders, favorites,
 * history, addresses, invoices, coupons, password reset and settings. Each entry first checks the
 * login token. When the user is logged out, it starts LoginActivity with a request code and
 * remembers the destination in classList or type/position, and onActivityResult opens that
 * destination once a token exists. Profile JSON comes from the member-info request in setViewData
 * or from the JSON cached at login, and setUserData turns it into views and into the fields later
 * passed as extras. EventBus is registered in initData and onStart and unregistered in onStop; the
 * sticky TokenAndUserDataEvent fills the views and IsBackActivityBean triggers a refetch.
 */
package com.talbetor.talbetor.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.talbetor.talbetor.R;
import com.talbetor.talbetor.activity.address.MyShippingAddressActivity;
import com.talbetor.talbetor.activity.homepage.CollectActivity;
import com.talbetor.talbetor.activity.homepage.FootprintActivity;
import com.talbetor.talbetor.activity.homepage.MemberLevelActivity;
import com.talbetor.talbetor.activity.homepage.MemberRankActivity;
import com.talbetor.talbetor.activity.homepage.MessageCentreActivity;
import com.talbetor.talbetor.activity.homepage.MyCouponsActivity;
import com.talbetor.talbetor.activity.homepage.PersonalInformationActivity;
import com.talbetor.talbetor.activity.homepage.SetActivity;
import com.talbetor.talbetor.activity.invoice.InvoiceManageActivity;
import com.talbetor.talbetor.activity.login.LoginActivity;
import com.talbetor.talbetor.activity.login.RegisterActivity;
import com.talbetor.talbetor.activity.order.MyOrderActivity;
import com.talbetor.talbetor.entity.UserDataBean;
import com.talbetor.talbetor.eventBean.IsBackActivityBean;
import com.talbetor.talbetor.eventBean.TokenAndUserDataEvent;
import com.talbetor.talbetor.utils.GlideRoundTransform;
import com.talbetor.talbetor.utils.HttpUtils;
import com.talbetor.talbetor.utils.ScreenUtils;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The fragment is its own click listener: every view registered in initView is routed to onClick,
 * which switches on the view id, so a new entry row needs both a setOnClickListener call there and
 * a case in onClick.
 */
public class MyFragment extends CustomerFragment implements View.OnClickListener {

    /**
     * 0x100 is 256, which differs from every other request code here (1 to 22). The switch in
     * onActivityResult therefore never matches it; a result with this code only triggers the
     * refetch block at the end of onActivityResult.
     */
    private static int REQUEST_CODE_REFRESH = 0x100;//请求码
    private View mainView;
    private LinearLayout linearLayoutAddress;
    private LinearLayout linearLayoutMessage;
    private LinearLayout linearLayoutInvoice;
    private LinearLayout mLayotHistory;
    private LinearLayout mLayoutCoupons;
    private LinearLayout mLayoutWaitPay;
    private LinearLayout mLayoutWaitTake;
    private LinearLayout mLayoutWaitEvaluate;
    private LinearLayout mLayoutFinished;
    private LinearLayout mLayoutAllOrder;
    private LinearLayout mLayoutCollect;
    private LinearLayout mLayoutMember;
    private LinearLayout mLayoutImg;
    private LinearLayout mLayoutResetPassword;
    private LinearLayout mLayoutManage;
    private LinearLayout mLayoutOrder;
    private TextView mTextViewName;
    private LinearLayout layoutMemberRank;
    private LinearLayout linearLayoutPrivilege;
    private ImageView mImageViewSet;
    private TextView mTextViewCollectNumber;
    private TextView mTextViewHistoryNumber;
    private TextView mTextViewWaitPay;
    private TextView mTextViewWaitEvaluate;
    private TextView mTextViewWaitGet;
    private TextView mTextViewDone;
    private TextView mTextViewMsgNumber;
    private Toolbar toolbar;
    private TextView mTvMemberName;
    private TextView mTvMemberRank;
    private ImageView mImageViewHead;
    private ImageView mImageLv;
    /**
     * Token whose data was last applied by setUserData. onActivityResult compares the current
     * login token with it to detect a fresh login, and the IsBackActivityBean handler refetches
     * with it; it stays null until the first successful load.
     */
    private String tokenStr;
    private int memberRank;
    private String className;
    /**
     * Raw member-info JSON kept so that PersonalInformationActivity receives the same data the
     * page shows; it is set only in setUserData.
     */
    private String userData;//个人信息
    private double point;
    /**
     * position and type hold the order tab chosen in onClick. They are read only by the
     * REQUEST_CODE_ORDER branch, which reopens MyOrderActivity on that tab after login.
     */
    private int position;
    private int type;
    private String imageUrl;
    private String name;
    private final int REQUEST_COLLECT = 8;
    private final int REQUEST_FOOT_PRINT = 9;
    private String headImgUrl;
    private int REQUEST_PERSONAL_INFORMATION = 16;
    private int REQUEST_COOD_MESSAGE_CENTRE = 17;
    private int REQUEST_CODE_ORDER_LIST = 18;
    private int REQUEST_CODE_SET = 19;
    private double amountNow;
    private String mobile;
    private final int REQUEST_CODE_ADDRESS = 1;//购物地址的请求码
    private final int REQUEST_CODE_MESSAGE = 2;//消息中心的请求码
    private final int REQUEST_CODE_INVOICE = 3;//发票管理的请求码
    private final int REQUEST_CODE_PER_INFO = 4;//个人信息的请求码
    private final int REQUEST_CODE_MEMBER_RANK = 5;//会员等级的请求码
    private final int REQUEST_CODE_PRIVILEGE = 6;//会员权益的请求码
    private final int REQUEST_FOOT_RESET_PASSWORD = 7;//密码重置
    private final int REQUEST_CODE_COUPONS = 20;//优惠券
    private final int REQUEST_CODE_ORDER = 21;//我的订单的请求码
    /**
     * Used together with classList: the clicked case stores the destination class, then login is
     * started with this code.
     */
    private final int REQUEST_CODE_INTENT = 22;//登录后跳转 classList 中页面的请求码

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        mainView = inflater.inflate(R.layout.fragment_my, container, false);
        linearLayoutAddress = (LinearLayout) mainView.findViewById(R.id.fragment_my_address);
        linearLayoutMessage = (LinearLayout) mainView.findViewById(R.id.fragment_my_message);
        linearLayoutInvoice = (LinearLayout) mainView.findViewById(R.id.fragment_my_invoice);
        mImageViewSet = (ImageView) mainView.findViewById(R.id.my_title_text_right);
        toolbar = (Toolbar) mainView.findViewById(R.id.fragment_my_toolbar);
        mTextViewName = (TextView) mainView.findViewById(R.id.fragment_my_name);
        mImageViewHead = (ImageView) mainView.findViewById(R.id.fragment_my_head_img);
        mTextViewCollectNumber = (TextView) mainView.findViewById(R.id.fragment_my_collect_number);
        mTextViewHistoryNumber = (TextView) mainView.findViewById(R.id.fragment_my_history_number);
        mTextViewWaitPay = (TextView) mainView.findViewById(R.id.fragment_my_wait_pay);
        mTextViewWaitGet = (TextView) mainView.findViewById(R.id.fragment_my_wait_get);
        mTextViewWaitEvaluate = (TextView) mainView.findViewById(R.id.fragment_my_wait_evaluate);
        mTextViewDone = (TextView) mainView.findViewById(R.id.fragment_my_done);
        mTextViewMsgNumber = (TextView) mainView.findViewById(R.id.fragment_my_msg_number);
        mTvMemberName = (TextView) mainView.findViewById(R.id.fragment_my_member_name);
        mTvMemberRank = (TextView) mainView.findViewById(R.id.fragment_my_memberRank);
        layoutMemberRank = (LinearLayout) mainView.findViewById(R.id.fragment_my_memberRank_layout);
        linearLayoutPrivilege = (LinearLayout) mainView.findViewById(R.id.fragment_my_privilege);
        mLayoutResetPassword = (LinearLayout) mainView.findViewById(R.id.fragment_my_reset_password);
        mImageLv = (ImageView) mainView.findViewById(R.id.fragment_my_member_img);
        mLayoutWaitPay = (LinearLayout) mainView.findViewById(R.id.fragment_my_wait_pay_layout);
        mLayoutWaitTake = (LinearLayout) mainView.findViewById(R.id.fragment_my_wait_take_layout);
        mLayoutWaitEvaluate = (LinearLayout) mainView.findViewById(R.id.fragment_my_wait_evaluate_layout);
        mLayoutFinished = (LinearLayout) mainView.findViewById(R.id.fragment_my_finished_layout);
        mLayoutAllOrder = (LinearLayout) mainView.findViewById(R.id.fragment_my_all_order_layout);
        mLayoutCollect = (LinearLayout) mainView.findViewById(R.id.fragment_my_collect_layout);
        mLayotHistory = (LinearLayout) mainView.findViewById(R.id.fragment_my_history_layout);
        mLayoutManage = (LinearLayout) mainView.findViewById(R.id.fragment_my_message_manage);
        mLayoutImg = (LinearLayout) mainView.findViewById(R.id.fragment_my_member_img_layout);
        mLayoutMember = (LinearLayout) mainView.findViewById(R.id.fragment_my_member_layout);
        mLayoutOrder = (LinearLayout) mainView.findViewById(R.id.fragment_my_order_layout);
        mLayoutCoupons = (LinearLayout) mainView.findViewById(R.id.fragment_my_coupons);
        // The click registrations below cover all rows the page reacts to; mLayoutMember is not
        // clickable but is shown or hidden according to login state.
        mLayoutCoupons.setOnClickListener(this);
        mLayoutCollect.setOnClickListener(this);//我的收藏的点击
        mLayotHistory.setOnClickListener(this);//浏览历史的点击
        linearLayoutAddress.setOnClickListener(this);//购物地址的点击
        linearLayoutMessage.setOnClickListener(this);//消息中心的点击
        linearLayoutInvoice.setOnClickListener(this);//发票管理的点击
        mImageViewSet.setOnClickListener(this);//设置的点击
        mTextViewName.setOnClickListener(this);//昵称点击的监听
        mImageViewHead.setOnClickListener(this);
        layoutMemberRank.setOnClickListener(this);//会员等级
        linearLayoutPrivilege.setOnClickListener(this);//会员权益
        mLayoutWaitPay.setOnClickListener(this);
        mLayoutWaitTake.setOnClickListener(this);
        mLayoutWaitEvaluate.setOnClickListener(this);
        mLayoutFinished.setOnClickListener(this);
        mLayoutAllOrder.setOnClickListener(this);
        mTextViewWaitEvaluate.setOnClickListener(this);
        mLayoutResetPassword.setOnClickListener(this);
        mLayoutManage.setOnClickListener(this);

        return mainView;
    }

    @Override
    public void initData() {
        // The toolbar margin is set before any data loads. The EventBus registration is guarded
        // because onStart may already have registered this fragment, and EventBus throws on a
        // second registration of the same subscriber.
        setToolBar();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // A non-null value from getLoginStatus is treated as the login token throughout this
        // class; null means logged out.
        String token = getLoginStatus();
        if (token != null) {
            mLayoutMember.setVisibility(View.VISIBLE);
            setViewData(token);
        } else {
            // When logged out, only the points text is reset to 0 and the member block is hidden;
            // the name, avatar and counters keep whatever they last showed.
            mTvMemberRank.setText("0");
            mLayoutMember.setVisibility(View.GONE);
        }
    }

    //获取状态栏高度
    private void setToolBar() {
        // Only above KITKAT does the toolbar get pushed down by the system bar height; on older
        // versions its layout is left as inflated.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            ScreenUtils.init(getContext());
            int top = ScreenUtils.getSystemBarHeight();
            // The new LinearLayout.LayoutParams copies only width and height from the current
            // params, and then the top margin is set to the measured bar height.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(toolbar.getLayoutParams());
            lp.setMargins(0, top, 0, 0);
            toolbar.setLayoutParams(lp);
        }
    }

    @Override
    public void updateData_VisibleHint() {
        // Repeats the login branch of initData, so each time the base class calls this hook a
        // logged-in user's data is fetched again.
        super.updateData_VisibleHint();
        String token = getLoginStatus();
        if (token != null) {
            mLayoutMember.setVisibility(View.VISIBLE);
            setViewData(token);
        } else {
            mTvMemberRank.setText("0");
            mLayoutMember.setVisibility(View.GONE);
        }
    }

    //没有回执
    public void intentLogin(int requestCode, Class<?> cls) {
        // When logged out, login is started with requestCode and onActivityResult later opens the
        // destination. When logged in, cls is started without a result, so closing it does not
        // refresh this page.
        if (getLoginStatus() == null) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivityForResult(intent, requestCode);
        } else {
            Intent intent = new Intent(getActivity(), cls);
            startActivity(intent);
        }
    }

    //有回执
    public void intentLoginNeedBack(int requestCode, Class<?> cls, int backRequestCode) {
        // Same login check as intentLogin, but the target is started for backRequestCode. Every
        // caller passes REQUEST_CODE_REFRESH, so returning from the target refetches the member
        // data.
        if (getLoginStatus() == null) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivityForResult(intent, requestCode);
        } else {
            Intent intent = new Intent(getActivity(), cls);
            startActivityForResult(intent, backRequestCode);
        }
    }

    /**
     * Holds at most one pending destination at index 0, because each writer clears it first. The
     * REQUEST_CODE_INTENT branch of onActivityResult reads it, and clears it when login produced
     * no token.
     */
    private List<Class<?>> classList = new ArrayList<>();
    private void intentPersonal() {
        if (getLoginStatus() != null) {
            Intent intent = new Intent(getActivity(), PersonalInformationActivity.class);
            // tokenStr and userData are whatever setUserData stored last, so they are null if no
            // profile has loaded yet.
            intent.putExtra("token", tokenStr);
            intent.putExtra("userData", userData);
            startActivityForResult(intent, REQUEST_CODE_REFRESH);
        } else {
            // isLogin decides what follows a login. When true (a tap on the name), login returns
            // with REQUEST_CODE_REFRESH and the page only reloads. When false (a tap on the avatar
            // or the manage row), it returns with REQUEST_CODE_PER_INFO and onActivityResult then
            // opens PersonalInformationActivity.
            if (isLogin) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivityForResult(intent, REQUEST_CODE_REFRESH);
            } else {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivityForResult(intent, REQUEST_CODE_PER_INFO);
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.my_title_text_right:
                //点击设置的监听事件
                intent = new Intent(getActivity(), SetActivity.class);
                startActivityForResult(intent, REQUEST_CODE_SET);
                break;
            case R.id.fragment_my_head_img:
                isLogin = false;
                intentPersonal();
                break;
            case R.id.fragment_my_name:
                isLogin = true;
                intentPersonal();
                break;
            case R.id.fragment_my_memberRank_layout:
                classList.clear();
                // The class is stored before the login check so that, if login is needed,
                // REQUEST_CODE_INTENT can reopen MemberRankActivity afterwards.
                classList.add(0, MemberRankActivity.class);
                if (getLoginStatus() != null) {
                    intent = new Intent(getActivity(), MemberRankActivity.class);
                    // The "memberRank" extra is the text shown in mTvMemberRank, which is the
                    // formatted points from setUserData, or "0" when logged out.
                    intent.putExtra("memberRank", mTvMemberRank.getText().toString());
                    startActivityForResult(intent, REQUEST_CODE_REFRESH);
                    break;
                }
                intentLoginNeedBack(REQUEST_CODE_INTENT, MemberRankActivity.class, REQUEST_CODE_REFRESH);
                break;
            case R.id.fragment_my_collect_layout://我的收藏
                classList.clear();
                classList.add(0, CollectActivity.class);
                intentLoginNeedBack(REQUEST_CODE_INTENT, CollectActivity.class, REQUEST_CODE_REFRESH);
                break;
            case R.id.fragment_my_history_layout://浏览历史
                classList.clear();
                classList.add(0, FootprintActivity.class);
                intentLoginNeedBack(REQUEST_CODE_INTENT, FootprintActivity.class, REQUEST_CODE_REFRESH);
                break;
            case R.id.fragment_my_privilege://会员权益
                // When logged out, returning from login with REQUEST_CODE_PRIVILEGE makes
                // onActivityResult build the same MemberLevelActivity intent. There it uses
                // memberRank, headImgUrl and amountNow refreshed from the cached login JSON.
                if (getLoginStatus() == null) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_PRIVILEGE);
                    return;
                }
                String token = getLoginStatus();
                if (token != null) {
                    intent = new Intent(getActivity(), MemberLevelActivity.class);
                    intent.putExtra("memberRank", memberRank);
                    intent.putExtra("name", mTextViewName.getText().toString());
                    intent.putExtra("imageUrl", headImgUrl);
                    intent.putExtra("amountNow", amountNow);
                    startActivityForResult(intent, REQUEST_CODE_REFRESH);
                }
                break;
            case R.id.fragment_my_all_order_layout:
                // type and position are assigned after the call. This still works for the login
                // path, because the login result arrives only after onClick has returned.
                intentActivityByType(0, 0);
                type = 0;
                position = 0;
                break;
            case R.id.fragment_my_wait_pay_layout:
                intentActivityByType(1, 1);
                type = 1;
                position = 1;
                break;
            case R.id.fragment_my_wait_take_layout:
                intentActivityByType(2, 2);
                type = 2;
                position = 2;
                break;
            case R.id.fragment_my_wait_evaluate_layout:
                intentActivityByType(3, 3);
                type = 3;
                position = 3;
                break;
            case R.id.fragment_my_finished_layout:
                intentActivityByType(0, 0);
                type = 0;
                position = 0;
                break;

            case R.id.fragment_my_message:
                classList.clear();
                classList.add(0, MessageCentreActivity.class);
                intentLoginNeedBack(REQUEST_CODE_INTENT, MessageCentreActivity.class, REQUEST_CODE_REFRESH);
                break;
            case R.id.fragment_my_invoice:
                classList.clear();
                classList.add(0, InvoiceManageActivity.class);
                // Invoice and address use intentLogin, so when the user is logged in the page is
                // not refreshed when those screens close.
                intentLogin(REQUEST_CODE_INTENT, InvoiceManageActivity.class);
                break;

            case R.id.fragment_my_address:
                classList.clear();
                classList.add(0, MyShippingAddressActivity.class);
                intentLogin(REQUEST_CODE_INTENT, MyShippingAddressActivity.class);
                break;
            case R.id.fragment_my_message_manage:
                isLogin = false;
                intentPersonal();
                break;
            case R.id.fragment_my_reset_password:
                // Password reset reuses RegisterActivity in reset mode with the mobile number from
                // the last setUserData. When logged out, login returns with
                // REQUEST_FOOT_RESET_PASSWORD and the same intent is built in onActivityResult.
                if (getLoginStatus() != null) {
                    intent = new Intent(getActivity(), RegisterActivity.class);
                    intent.putExtra("resetPassword", true);
                    intent.putExtra("mobile", mobile);
                    startActivityForResult(intent, REQUEST_CODE_REFRESH);
                    break;
                }
                intentLoginNeedBack(REQUEST_FOOT_RESET_PASSWORD, RegisterActivity.class, REQUEST_CODE_REFRESH);
                break;
            case R.id.fragment_my_coupons:
                classList.clear();
                classList.add(0, MyCouponsActivity.class);
                intentLoginNeedBack(REQUEST_CODE_INTENT, MyCouponsActivity.class, REQUEST_CODE_REFRESH);
                break;
            default:
                break;
        }
    }

    /**
     * With a token, it opens MyOrderActivity on the given tab with isFirst set. Without one, it
     * starts login with REQUEST_CODE_ORDER, and the tab is taken later from the type and position
     * fields that onClick sets.
     */
    public void intentActivityByType(int type, int postion) {
        if (getLoginStatus() != null) {

            Intent intent = new Intent(getActivity(), MyOrderActivity.class);
            intent.putExtra("type", type);
            intent.putExtra("position", postion);
            intent.putExtra("isFirst", true);
            startActivityForResult(intent, REQUEST_CODE_REFRESH);
        } else {
            // 当前用户没有登录，跳转到登录页码，同时携带请求码  跳转到我的订单页面
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            //登录成功后，在 onActivityResult 方法里，有返回要跳转界面。
            startActivityForResult(intent, REQUEST_CODE_ORDER);
        }

    }

    @Subscribe
    public void onEventMainThread(IsBackActivityBean bean) {
        // Refetches with the stored tokenStr; setViewData ignores a null token, so nothing happens
        // before the first profile load.
        if (bean != null) {
            setViewData(tokenStr);
        }

    }

    /**
     * Because the subscription is sticky, an event posted before this fragment registered is still
     * delivered on registration. This handler fills only the views and does not update tokenStr or
     * userData.
     */
    @Subscribe(sticky = true)
    public void onEventMainThread(TokenAndUserDataEvent event) {
        if (event != null) {
            String userData = event.getUserData();
            Gson gson = new Gson();
            UserDataBean userDataBean = gson.fromJson(userData, UserDataBean.class);
            if (userDataBean != null) {
                String username = userDataBean.getData().getUsername();
                String nickname = userDataBean.getData().getName();
                // The nickname is preferred and the username is the fallback; for example a null
                // name with username "u1" shows "u1".
                mTextViewName.setText(nickname != null ? nickname : username);
                headImgUrl = userDataBean.getData().getImgUrl();
                // Glide bound to the fragment follows its lifecycle. The error and placeholder
                // drawables show the default head picture while loading and when the URL is null
                // or fails.
                Glide.with(this).load(headImgUrl).transform(new GlideRoundTransform(getContext())).error(R.drawable.icon_head_pic).placeholder(R.drawable.icon_head_pic).into(mImageViewHead);
                mTextViewCollectNumber.setText(String.valueOf(userDataBean.getData().getFavorCount()));
                mTextViewHistoryNumber.setText(String.valueOf(userDataBean.getData().getHistoryCount()));
                setViewIsShow(mTextViewWaitPay, userDataBean.getData().getWait4PayOrderCount());
                setViewIsShow(mTextViewWaitEvaluate, userDataBean.getData().getWait4ReviOrderCount());
                setViewIsShow(mTextViewWaitGet, userDataBean.getData().getWait4RecvOrderCount());
                setViewIsShow(mTextViewMsgNumber, userDataBean.getData().getMessageCount());
            }
        }
        // Removing the sticky event keeps it from being delivered again when onStart registers the
        // fragment once more.
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Set in onClick just before intentPersonal; see the branch there for how it picks the request
     * code.
     */
    private boolean isLogin = false;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A token that differs from tokenStr means a login has just happened. The cached login
        // JSON is applied before the switch below so that memberRank, headImgUrl, amountNow,
        // mobile, tokenStr and userData are current when the follow-up intents put them as extras.
        if (getLoginStatus() != null && !getLoginStatus().equals(tokenStr) && getUserJson() != null) {
            setUserData(getLoginStatus(), getUserJson());//刚登录，先用登录时保存的会员信息
        }
        // Returning from settings without a token is treated as a logout: every counter, the badge
        // visibility, the name text and the avatar are reset to their logged-out defaults.
        if (requestCode == REQUEST_CODE_SET) {
            String token = getLoginStatus();
            if (token == null) {
                mTextViewName.setText("登录/注册");
                headImgUrl = "";
                // With no URL to load, Glide falls back to the error drawable, so the avatar
                // returns to the default head picture.
                Glide.with(this).load("").transform(new GlideRoundTransform(getContext())).error(R.drawable.icon_head_pic).placeholder(R.drawable.icon_head_pic).into(mImageViewHead);
                mTextViewCollectNumber.setText("0");
                mTextViewHistoryNumber.setText("0");
                mTvMemberRank.setText("0");
                mLayoutMember.setVisibility(View.GONE);
                mTextViewWaitPay.setVisibility(View.INVISIBLE);
                mTextViewWaitEvaluate.setVisibility(View.INVISIBLE);
                mTextViewWaitGet.setVisibility(View.INVISIBLE);
                mTextViewMsgNumber.setVisibility(View.INVISIBLE);
            } else {
                setViewData(getLoginStatus());
            }
        }
        // These cases continue a navigation that was interrupted by login. Each one acts only if a
        // token now exists, so a cancelled login simply stays on this page.
        switch (requestCode) {
            case REQUEST_CODE_PER_INFO:
                if (getLoginStatus() != null) {
                    Intent intent = new Intent(getActivity(), PersonalInformationActivity.class);
                    intent.putExtra("token", tokenStr);
                    intent.putExtra("userData", userData);
                    startActivityForResult(intent, REQUEST_CODE_REFRESH);
                }
                break;
            case REQUEST_CODE_PRIVILEGE:
                if (getLoginStatus() != null) {
                    Intent intent = new Intent(getActivity(), MemberLevelActivity.class);
                    intent.putExtra("memberRank", memberRank);
                    intent.putExtra("name", mTextViewName.getText().toString());
                    intent.putExtra("imageUrl", headImgUrl);
                    intent.putExtra("amountNow", amountNow);
                    startActivityForResult(intent, REQUEST_CODE_REFRESH);
                }
                break;
            case REQUEST_FOOT_RESET_PASSWORD:
                if (getLoginStatus() != null) {
                    Intent intent = new Intent(getActivity(), RegisterActivity.class);
                    intent.putExtra("resetPassword", true);
                    intent.putExtra("mobile", mobile);
                    startActivityForResult(intent, REQUEST_CODE_REFRESH);
                }
                break;
            case REQUEST_CODE_ORDER:
                if (getLoginStatus() != null) {
                    Intent intent = new Intent(getActivity(), MyOrderActivity.class);
                    intent.putExtra("type", type);
                    intent.putExtra("position", position);
                    startActivityForResult(intent, REQUEST_CODE_REFRESH);
                }
                break;
            case REQUEST_CODE_INTENT:
                if (getLoginStatus() != null) {
                    // Relies on the onClick case having put the destination into classList before
                    // it started login with this code.
                    Class<?> aClass = classList.get(0);
                    Intent intent = new Intent(getActivity(), aClass);
                    if (aClass == MemberRankActivity.class) {
                        intent.putExtra("memberRank", mTvMemberRank.getText().toString());
                    }
                    startActivityForResult(intent, REQUEST_CODE_REFRESH);
                } else {
                    classList.clear();
                }
                break;
            default:
                break;
        }
        // This block runs last. Every screen started with REQUEST_CODE_REFRESH, including the ones
        // launched just above, causes a fresh member-info fetch when it returns.
        if (requestCode == REQUEST_CODE_REFRESH) {
            String token = getLoginStatus();
            //首先判断用户是否有登陆，如果用户有登陆，则装载视图
            if (token != null) {
                mLayoutMember.setVisibility(View.VISIBLE);
                setViewData(token);
            } else { // 清除视图资源，显示登录页面
                mTvMemberRank.setText("0");
                mLayoutMember.setVisibility(View.GONE);
            }
        }
    }

    public void setViewData(final String token) {
        if (token != null) {
            // Fetches member info with the token as a query parameter. The result is handled
            // asynchronously in the callback, so the views change only after the response arrives.
            HttpUtils.getInstance().getJson("http://203.0.113.10:9898/member/getMemberInfo?token=" + token, new HttpUtils.HttpCallBack() {
                @Override
                public void onSusscess(String data) {
                    // The response may arrive after the fragment has been detached; returning
                    // early avoids calls to getContext, getResources and view updates without a
                    // host.
                    if (!isAdded()) {
                        return;
                    }
                    Gson gson = new Gson();
                    UserDataBean userDataBean = gson.fromJson(data, UserDataBean.class);
                    // String.valueOf turns a null error message into the text "null", so the check
                    // cannot fail on null. The inner toString is reached only when result is false
                    // and the outer test passed through the timeout text, so errMsg is non-null
                    // there.
                    if (userDataBean.isResult() || String.valueOf(userDataBean.getErrMsg()).contains("当前用户登录已超时")) {
                        if (!userDataBean.isResult() && userDataBean.getErrMsg().toString().contains("当前用户登录已超时")) {
                            // A login timeout shows a toast and opens LoginActivity without a
                            // result, so this page is not refreshed automatically when that login
                            // finishes.
                            Toast.makeText(getContext(), "当前用户登录已超时,请重新登录", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                        } else {
                            setUserData(token, data);
                        }
                    } else {
                        // Any other failure shows the server's msg field; the stored fields and
                        // views keep their previous values.
                        Toast.makeText(mContext, userDataBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onError(String meg) {
                    Toast.makeText(mContext, "网络请求失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    //用会员信息填充字段与视图
    private void setUserData(String token, String data) {
        // The JSON is parsed again here because this is also called from onActivityResult with the
        // cached login JSON, not only from the network callback.
        UserDataBean userDataBean = new Gson().fromJson(data, UserDataBean.class);
        tokenStr = token;
        userData = data;
        point = userDataBean.getData().getPoint();
        amountNow = userDataBean.getData().getAmount();
        // The pattern has no grouping and drops trailing zeros: a point value of 120.0 shows
        // "120", 12.5 shows "12.5", and 1234567.0 shows "1234567".
        DecimalFormat decimalFormat = new DecimalFormat("###################.###########");
        mTvMemberRank.setText(decimalFormat.format(point));
        String username = userDataBean.getData().getUsername();
        String nickname = userDataBean.getData().getName();
        memberRank = userDataBean.getData().getMemberRank();
        mobile = userDataBean.getData().getMobile();
        mTextViewName.setText(nickname != null ? nickname : username);
        headImgUrl = userDataBean.getData().getImgUrl();
        Glide.with(getContext()).load(headImgUrl).transform(new GlideRoundTransform(getContext())).error(R.drawable.icon_head_pic).placeholder(R.drawable.icon_head_pic).into(mImageViewHead);
        memberRank = userDataBean.getData().getMemberRank();
        name = userDataBean.getData().getName();
        imageUrl = userDataBean.getData().getImgUrl();
        String memberRankName = userDataBean.getData().getMemberRankName();
        mTvMemberName.setText(memberRankName);
        // Maps the six known tier names to a background and an icon drawable. Any other name keeps
        // the badge from the previous load, while mTvMemberName still shows the new name.
        switch (memberRankName) {
            case "青铜会员":
                mLayoutImg.setBackground(getResources().getDrawable(R.drawable.bg_circular_9d5544_style));
                mImageLv.setImageDrawable(getResources().getDrawable(R.drawable.icon_bronze));
                break;
            case "白银会员":
                mLayoutImg.setBackground(getResources().getDrawable(R.drawable.bg_circular_e19262_style));
                mImageLv.setImageDrawable(getResources().getDrawable(R.drawable.icon_silver));
                break;
            case "黄金会员":
                mLayoutImg.setBackground(getResources().getDrawable(R.drawable.bg_circular_d5a261_style));
                mImageLv.setImageDrawable(getResources().getDrawable(R.drawable.icon_gold));
                break;
            case "铂金会员":
                mLayoutImg.setBackground(getResources().getDrawable(R.drawable.bg_circular_655e9b_style));
                mImageLv.setImageDrawable(getResources().getDrawable(R.drawable.icon_platinum));
                break;
            case "钻石会员":
                mLayoutImg.setBackground(getResources().getDrawable(R.drawable.bg_circular_51a6be_style));
                mImageLv.setImageDrawable(getResources().getDrawable(R.drawable.icon_diamond));
                break;
            case "至尊会员":
                mLayoutImg.setBackground(getResources().getDrawable(R.drawable.bg_circular_3c3c3c_style));
                mImageLv.setImageDrawable(getResources().getDrawable(R.drawable.icon_supremacy));
                break;
        }
        mTextViewCollectNumber.setText(String.valueOf(userDataBean.getData().getFavorCount()));
        mTextViewHistoryNumber.setText(String.valueOf(userDataBean.getData().getHistoryCount()));
        setViewIsShow(mTextViewWaitPay, userDataBean.getData().getWait4PayOrderCount());
        setViewIsShow(mTextViewWaitEvaluate, userDataBean.getData().getWait4ReviOrderCount());
        setViewIsShow(mTextViewWaitGet, userDataBean.getData().getWait4RecvOrderCount());
        setViewIsShow(mTextViewMsgNumber, userDataBean.getData().getMessageCount());
    }

    /**
     * A zero count hides the badge. Counts from 1 to 9 show the number, and anything above 9 shows
     * "9+": for example 12 shows "9+" and 3 shows "3".
     */
    public void setViewIsShow(TextView textView, int count) {
        if (count == 0) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            if (count > 9) {
                textView.setText("9+");
            } else {
                textView.setText(String.valueOf(count));
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister call in onStop. Registering again here delivers any sticky
        // TokenAndUserDataEvent that is still pending.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
