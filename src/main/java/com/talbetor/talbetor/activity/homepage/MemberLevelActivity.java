/*
 * Shows the signed-in user's membership screen: onCreate binds the views and click listeners,
 * getIntentData fills the nickname, avatar and current spend from the launching Intent, and
 * getHttpData asks the server for the rank data using the stored token. The success callback sets
 * the rank name and circle level, the upgrade target, the benefit icons and a background and logo
 * chosen by rank, then posts the runnable. The runnable reads the shared fields now, next and
 * progress, so the callback sets them before posting it. Benefit labels open an explanation
 * screen, and the explanation link opens the level description.
 */
package com.talbetor.talbetor.activity.homepage;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.talbetor.talbetor.R;
import com.talbetor.talbetor.base.BaseActivity;
import com.talbetor.talbetor.entity.MemberBean;
import com.talbetor.talbetor.utils.GlideRoundTransform;
import com.talbetor.talbetor.utils.HttpUtils;
import com.talbetor.talbetor.utils.UIUtils;
import com.talbetor.talbetor.widget.CircleProgressView;
import com.talbetor.talbetor.widget.CircleView;

import java.text.NumberFormat;
import java.util.HashMap;

public class MemberLevelActivity extends BaseActivity implements View.OnClickListener {
    private CircleProgressView circleProgressView;    // 进度条
    private MemberBean memberBean;    // 网络请求返回的json解析成的类

    private CircleView circleView;  // 会员的圆形

    private TextView mTvMFPS;   // 免费配送
    private TextView mTvMFTM;   // 免费贴膜
    private TextView mTvYYDH;   // 预约电话
    private TextView mTvSMQJ;   // 上门取件
    private TextView mTvSMTHH;  // 上门退货换
    private TextView mTvZSKF;   // 专属客服
    private TextView mTvSRLW;   // 生日礼物
    private TextView mTvMemberName; // 会员等级名称
    private TextView mTvNeed;   // 需要金额
    private TextView mTvSM;     // 说明

    private TextView mTvUserName;   // 用户名称
    private ImageView mImgView;     // 用户图片

    private TextView mTvFullLevel;  // 你已经是满级

    private LinearLayout layoutNeed;    // 还需要消费多少升级 的view
    private LinearLayout layoutImgBg;   // 背景
    private ImageView mImageViewLv;     // 会员logo

    private int memberRank; // 会员等级
    /**
     * Target percentage that the runnable counts up to: now/next scaled by 100 and truncated, or
     * 100 when there is no next rank.
     */
    private int progress;   // 进度条的进度
    /**
     * Query parameters for the request; cleared before the token is added.
     */
    private HashMap<String ,String> map = new HashMap<>();
    /**
     * Current spend, read from the "amountNow" extra and 0.0 when that extra is absent.
     */
    private double now ;// 当前金额
    /**
     * Spend needed for the next rank; set equal to now when the user has no next rank.
     */
    private double next;    // 升级需要消费的金额
    /**
     * The runnable is posted on this handler and reposts itself on it.
     */
    private Handler handler = UIUtils.getHandler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_level);
        titleView.setText("会员中心");
        // 进度条
        circleProgressView=(CircleProgressView)findViewById(R.id.circleProgressbar);
        circleView = (CircleView) findViewById(R.id.circle_view);
        // 会员免费配送
        mTvMFPS = (TextView) findViewById(R.id.activity_member_level_mfps_tv);
        mTvMFTM = (TextView) findViewById(R.id.activity_member_level_mftm_tv);
        mTvYYDH = (TextView) findViewById(R.id.activity_member_level_yydh_tv);
        mTvSMQJ = (TextView) findViewById(R.id.activity_member_level_smqj_tv);
        mTvSMTHH = (TextView) findViewById(R.id.activity_member_level_smthh_tv);
        mTvZSKF = (TextView) findViewById(R.id.activity_member_level_zskf_tv);
        mTvSRLW = (TextView) findViewById(R.id.activity_member_level_srlw_tv);
        // 会员等级名称
        mTvMemberName = (TextView) findViewById(R.id.activity_member_name);
        // 用户昵称
        mTvUserName = (TextView) findViewById(R.id.activity_member_user_name);
        // 用户头像
        mImgView = (ImageView) findViewById(R.id.activity_member_user_img);
        // 升级需要的价格
        mTvNeed = (TextView) findViewById(R.id.activity_member_need);
        // 说明
        mTvSM = (TextView) findViewById(R.id.activity_member_level_shuoming);
        // 会员等级的logo
        mImageViewLv = (ImageView) findViewById(R.id.activity_member_image);
        // 还需要消费多少升级 的view
        layoutNeed = (LinearLayout) findViewById(R.id.activity_member_need_layout);
        // 背景
        layoutImgBg = (LinearLayout) findViewById(R.id.activity_member_image_bg);
        // 你已经是满级
        mTvFullLevel = (TextView) findViewById(R.id.activity_member_full_level_tv);

        // One listener serves the back button and all eight labels; onClick tells them apart by
        // view id.
        backView.setOnClickListener(this);
        mTvSM.setOnClickListener(this);
        mTvMFPS.setOnClickListener(this);
        mTvMFTM.setOnClickListener(this);
        mTvYYDH.setOnClickListener(this);
        mTvSMQJ.setOnClickListener(this);
        mTvSMTHH.setOnClickListener(this);
        mTvZSKF.setOnClickListener(this);
        mTvSRLW.setOnClickListener(this);

        // Reads now from the Intent before the request starts, because the success callback
        // divides now by next.
        getIntentData();

        getHttpData();
    }

    /**
     * 得到Intent传过来的数据
     */
    private void getIntentData() {
        Intent intent = getIntent();

        memberRank = intent.getIntExtra("memberRank", 0);
        String name = intent.getStringExtra("name");
        String imageUrl = intent.getStringExtra("imageUrl");
        now = intent.getDoubleExtra("amountNow", 0.0);
        // With no name extra, the nickname keeps its layout text and no avatar is loaded.
        if (name != null){
            // 设置用户昵称
            mTvUserName.setText(name);
            // The same head icon is used as placeholder and error image, so a missing or failing
            // URL still shows the default avatar, rounded by GlideRoundTransform.
            Glide.with(this)
                    .load(imageUrl)
                    .transform(new GlideRoundTransform(this))
                    .error(R.drawable.icon_member_head_img)
                    .placeholder(R.drawable.icon_member_head_img)
                    .into(mImgView);
        }
    }


    private void getHttpData(){
        loading("正在加载..");

        String token = getLoginStatus();
        // The token comes from getLoginStatus; when it is null no request is sent.
        if (token != null) {   // 登陆成功
            map.clear();
            map.put("token",token);
            // The token goes in as a parameter of the member/getMemberRank URL built by HttpUtils.
            String url = HttpUtils.getInstance().getUrl("member/getMemberRank", map);
            // 请求结果
            HttpUtils.getInstance().getJson(url, new HttpUtils.HttpCallBack() {
                @Override
                public void onSusscess(String data) {
                    loadingDimss();
                    // When result is false, nothing is updated apart from hiding the loading
                    // indicator.
                    memberBean = UIUtils.getGson().fromJson(data,MemberBean.class);
                    if (memberBean.isResult()){
                        // 显示当前的等级
                        mTvMemberName.setText(memberBean.getData().getCurtRank().getName());
                        circleView.setLv(memberBean.getData().getCurtRank().getRank()); // 设置当前等级
                        circleView.updata();  // 刷新

                        // A non-null next rank means an upgrade is still possible; otherwise the
                        // else branch treats the user as top level.
                        if (memberBean.getData().getNextRank() != null){
                            // 升级需要的消费额
                            next = memberBean.getData().getNextRank().getAmount();

                            // 获取百分比
                            NumberFormat nt = NumberFormat.getPercentInstance();    // 获取实例
                            nt.setMinimumFractionDigits(0);     // 设置最少的小数位数为0
                            // Example: now 300 and next 1000 give 0.3, so progress is 30, the hint
                            // shows 1000 and the remaining amount shows 700. The int casts
                            // truncate, so 699.5 left would show as 699.
                            float baifen = (float)now/(float)next;

                            progress =(int) (100f*baifen); // 进度条的进度

                            // 设置升级需要的消费
                            circleProgressView.setmTxtHint2(String.valueOf((int)next));
                            // 当前的消费与需要的消费的差值
                            mTvNeed.setText(String.valueOf((int)(next-now)));
                            mTvFullLevel.setVisibility(View.INVISIBLE);
                        }else {
                            // Top level: the remaining-amount row is hidden and the full-level
                            // text shown. next = now makes the runnable's counting text end at the
                            // real spend, and progress 100 fills the ring.
                            layoutNeed.setVisibility(View.INVISIBLE);
                            mTvFullLevel.setVisibility(View.VISIBLE);
                            next = now;
                            progress = 100;
                            // 设置升级需要的消费
                            circleProgressView.setmTxtHint2("");
                        }
                        // 设置进度条
                        handler.post(runnable);

                        // 初始化当当前等级享有的权限
                        setViewShow(memberBean);

                        // 根据不同的会员等级设置相对应的背景
                        switch (memberBean.getData().getCurtRank().getName()){
                            case "黄金会员":
                                // 背景 yellow
                                layoutImgBg.setBackground(getResources().getDrawable(R.drawable.bg_circular_d5a261_style));
                                // 等级图标
                                mImageViewLv.setImageDrawable(getResources().getDrawable(R.drawable.icon_gold));
                                break;

                            case "白银会员":
                                // 背景
                                layoutImgBg.setBackground(getResources().getDrawable(R.drawable.bg_circular_e19262_style));
                                mImageViewLv.setImageDrawable(getResources().getDrawable(R.drawable.icon_silver));
                                break;

                            case "青铜会员":
                                // 背景
                                layoutImgBg.setBackground(getResources().getDrawable(R.drawable.bg_circular_9d5544_style));
                                mImageViewLv.setImageDrawable(getResources().getDrawable(R.drawable.icon_bronze));
                                break;

                            case "钻石会员":
                                // 背景
                                layoutImgBg.setBackground(getResources().getDrawable(R.drawable.bg_circular_51a6be_style));
                                mImageViewLv.setImageDrawable(getResources().getDrawable(R.drawable.icon_diamond));
                                break;

                            case "铂金会员":
                                // 背景 purple
                                layoutImgBg.setBackground(getResources().getDrawable(R.drawable.bg_circular_655e9b_style));
                                mImageViewLv.setImageDrawable(getResources().getDrawable(R.drawable.icon_platinum));
                                break;

                            case "至尊会员":
                                // 背景 black
                                layoutImgBg.setBackground(getResources().getDrawable(R.drawable.bg_circular_3c3c3c_style));
                                mImageViewLv.setImageDrawable(getResources().getDrawable(R.drawable.icon_supremacy));
                                break;
                        }
                    }
                }

                @Override
                public void onError(String meg) {
                    // On failure the screen keeps only the values taken from the Intent.
                    loadingDimss();
                    Toast.makeText(getApplicationContext(),"网络请求失败", Toast.LENGTH_SHORT).show();
                }
            });

        }
    }


    /**
     * 设置当前会员等级权利的可用情况
     * @param memberBean
     */
    private void setViewShow(MemberBean memberBean) {
        // Each benefit flag of the current rank chooses between the usable and unusable icon of
        // its label.
        isShow(R.drawable.icon_free_delivery_useable,R.drawable.icon_free_delivery_unuseable,memberBean.getData().getCurtRank().isIsFreeShipping(),mTvMFPS);
        isShow(R.drawable.icon_free_pasting_useable,R.drawable.icon_free_pasting_unuseable,memberBean.getData().getCurtRank().isIsFilm(),mTvMFTM);
        isShow(R.drawable.icon_reservation_call_useable,R.drawable.icon_reservation_call_unuseable,memberBean.getData().getCurtRank().isIsTelAppointment(),mTvYYDH);
        isShow(R.drawable.icon_pick_up_from_patron_useable,R.drawable.icon_pick_up_from_patron_unuseable,memberBean.getData().getCurtRank().isIsDoorPickup(),mTvSMQJ);
        isShow(R.drawable.icon_sales_return_useable,R.drawable.icon_sales_return_unuseable,memberBean.getData().getCurtRank().isIsDoorExchange(),mTvSMTHH);
        isShow(R.drawable.icon_exclusive_service_useable,R.drawable.icon_exclusive_service_unuseable,memberBean.getData().getCurtRank().isIsPersonalCustomService(),mTvZSKF);
        isShow(R.drawable.icon_birthday_present_useable,R.drawable.icon_birthday_present_unuseable,memberBean.getData().getCurtRank().isIsBirthdayPresent(),mTvSRLW);
    }

    /**
     * 判断是否显示出可用的图标（单个）
     * @param showImg
     * @param notShowImg
     * @param isShow
     * @param textView
     */
    public void isShow(@DrawableRes int showImg, @DrawableRes int notShowImg,Boolean isShow,TextView textView){

        // A Boolean parameter is unboxed here, so a null value would throw NullPointerException.
        if (isShow){
            Drawable drawableTop = getResources().getDrawable(showImg);
            textView.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop,null,null);
            // setCompoundDrawablePadding takes pixels, so the gap between icon and text is 24 px
            // on every density.
            textView.setCompoundDrawablePadding(24);
        }else {
            Drawable drawableTop = getResources().getDrawable(notShowImg);
            textView.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop,null,null);
            textView.setCompoundDrawablePadding(24);
        }
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen; every benefit label opens the explanation screen, and the
        // explanation link opens the level description.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.activity_member_level_mfps_tv:   // 免费配送说明
                // Each benefit passes its title and the black unusable icon, whether or not the
                // current rank has that benefit.
                IntentExplainContent("免费配送", R.drawable.icon_black_free_delivery_unuseable);
                break;

            case R.id.activity_member_level_mftm_tv:   // 免费贴膜说明
                IntentExplainContent("免费贴膜",R.drawable.icon_black_free_pasting_unuseable);
                break;

            case R.id.activity_member_level_yydh_tv:   // 预约电话说明
                IntentExplainContent("预约电话",R.drawable.icon_black_reservation_call_unuseable);
                break;

            case R.id.activity_member_level_smqj_tv:   // 上门取件说明
                IntentExplainContent("上门取件",R.drawable.icon_black_pick_up_from_patron_unuseable);
                break;

            case R.id.activity_member_level_smthh_tv:   // 上门退换货说明
                IntentExplainContent("上门退换货",R.drawable.icon_black_sales_return_unuseable);
                break;

            case R.id.activity_member_level_zskf_tv:   // 专属客服说明
                IntentExplainContent("专属客服",R.drawable.icon_black_exclusive_service_unuseable);
                break;

            case R.id.activity_member_level_srlw_tv:    // 生日礼物说明
                IntentExplainContent("生日礼包",R.drawable.icon_black_birthday_present_unuseable);
                break;

            case R.id.activity_member_level_shuoming: // 会员等级说明
                // Opens MemberLevelDescription, which shows the level explanation layout.
                Intent intent = new Intent(this, MemberLevelDescription.class);
                startActivity(intent);
                break;
        }

    }

    /**
     * 跳转到MemberJurisdictionExplainActivity的统一过程
     * @param name 标题的名称
     * @param broad 显示的图标
     */
    public void IntentExplainContent(String name, int broad){
        // Title and icon travel as the "name" and "drawable" extras.
        Intent intent = new Intent(this, MemberJurisdictionExplainActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("drawable", broad);
        startActivity(intent);
    }



    //让进度条动起来
    Runnable runnable =new Runnable() {

        // Counter kept across runs of this runnable; it starts at 0 and only grows, so it carries
        // its value into any later run.
        int number =0;

        @Override
        public void run() {
            // Final frame: shows the exact progress and the real spend, and stops rescheduling.
            // Otherwise each step raises number by one and shows a proportional amount, for
            // example next 1000 at number 30 shows 300. For the top rank, "至尊会员", the number text
            // is left unchanged.
            if(number ==progress){
                circleProgressView.setProgress(number);
                if (!memberBean.getData().getCurtRank().getName().equals("至尊会员"))
                    circleProgressView.setNowText(String.valueOf((int)now));
            }else{
                number++;
                circleProgressView.setProgress(number);
                if (!memberBean.getData().getCurtRank().getName().equals("至尊会员"))
                    circleProgressView.setNowText(String.valueOf((int)(next*number/100d)));
                // Reruns every 10 ms, so reaching 30 percent takes about 300 ms.
                handler.postDelayed(this, 10);

            }
        }
    };
}
