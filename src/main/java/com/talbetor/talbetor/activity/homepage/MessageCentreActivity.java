/*
 * Requests per-category message counts and fills four rows, each with an unread badge, the last
 * message text and its time; the row is chosen by the numeric type in each entry. setViewIsShow
 * and setTime do the per-row formatting for the response callback. Tapping the notification or
 * order row opens MessageListActivity with type 2 or 3 under request code 1, and a result of 1
 * from there reloads the counts. Leaving through the back key or the back view reports result 1 to
 * the caller.
 */
package com.talbetor.talbetor.activity.homepage;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talbetor.talbetor.R;
import com.talbetor.talbetor.base.BaseActivity;
import com.talbetor.talbetor.entity.MessageCentreBean;
import com.talbetor.talbetor.utils.DateUtils;
import com.talbetor.talbetor.utils.HttpUtils;
import com.talbetor.talbetor.utils.UIUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

public class MessageCentreActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the system settings screens; onActivityResult takes no action on it.
     */
    private static int REQUEST_OPEN_INFORM = 3;
    private Button buttonOpenMessage;
    private LinearLayout linearLayoutOpenMessage;
    private LinearLayout layoutOrderMessage;
    private LinearLayout layoutInformMessage;
    private TextView mTvChoiceness;
    private TextView mTvInform;
    private TextView mTvOrder;
    private TextView mTvHelper;
    private TextView mTvChoicenessContent;
    private TextView mTvInformContent;
    private TextView mTvOrderContent;
    private TextView mTvHelperContent;
    private TextView mTvChoicenessTime;
    private TextView mTvInformTime;
    private TextView mTvOrderTime;
    /**
     * Query map reused by getHttpData and cleared before each request.
     */
    private HashMap<String, String> map = new HashMap<>();
    private TextView mTvHelperTime;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_centre);
        titleView.setText("消息中心");
        buttonOpenMessage = (Button) findViewById(R.id.activity_message_open_message_btn);
        linearLayoutOpenMessage = (LinearLayout) findViewById(R.id.activity_message_open_layout);
        layoutOrderMessage = (LinearLayout) findViewById(R.id.activity_message_order_message_layout);
        layoutInformMessage = (LinearLayout) findViewById(R.id.activity_message_inform_message_layout);
        //精选，通知，个人中心，助手
        mTvChoiceness = (TextView) findViewById(R.id.activity_message_centre_choiceness_tv);
        mTvInform = (TextView) findViewById(R.id.activity_message_centre_inform_tv);
        mTvOrder = (TextView) findViewById(R.id.activity_message_centre_order_tv);
        mTvHelper = (TextView) findViewById(R.id.activity_message_centre_helper_tv);
        //精选，通知，个人中心，助手内容
        mTvChoicenessContent = (TextView) findViewById(R.id.activity_message_centre_choiceness_content_tv);
        mTvInformContent = (TextView) findViewById(R.id.activity_message_centre_inform_content_tv);
        mTvOrderContent = (TextView) findViewById(R.id.activity_message_centre_order_content_tv);
        mTvHelperContent = (TextView) findViewById(R.id.activity_message_centre_helper_content_tv);
        //精选，通知，个人中心，助手时间
        mTvChoicenessTime = (TextView) findViewById(R.id.activity_message_centre_choiceness_time_tv);
        mTvInformTime = (TextView) findViewById(R.id.activity_message_centre_inform_time_tv);
        mTvOrderTime = (TextView) findViewById(R.id.activity_message_centre_order_time_tv);
        mTvHelperTime = (TextView) findViewById(R.id.activity_message_centre_helper_time_tv);
        backView.setOnClickListener(this);
        buttonOpenMessage.setOnClickListener(this);
        layoutOrderMessage.setOnClickListener(this);
        layoutInformMessage.setOnClickListener(this);
        initviewData();
        // Counts are loaded here once, and after that only again from onActivityResult.
        getHttpData();
    }

    private void getHttpData() {
        String token = getLoginStatus();
        // When getLoginStatus returns null no request is made, and the rows keep their layout
        // state.
        if (token != null) {
            map.clear();
            map.put("token", token);
            String url = HttpUtils.getInstance().getUrl("message/listMessageCount", map);
            HttpUtils.getInstance().getJson(url, new HttpUtils.HttpCallBack() {
                @Override
                public void onSusscess(String data) {
                    Gson gson = UIUtils.getGson();
                    MessageCentreBean bean = gson.fromJson(data, MessageCentreBean.class);
                    if (bean.isResult()) {
                        List<MessageCentreBean.DataBean> counts = bean.getData();
                        // An empty list hides all four badges and makes the notification and order
                        // times invisible, which keeps their space. The other two time views are
                        // left as they were.
                        if (counts.size() == 0) {
                            //全部为空，没有信息
                            mTvInformTime.setVisibility(View.INVISIBLE);
                            mTvOrderTime.setVisibility(View.INVISIBLE);
                            setViewIsShow(mTvChoiceness, 0);
                            setViewIsShow(mTvInform, 0);
                            setViewIsShow(mTvOrder, 0);
                            setViewIsShow(mTvHelper, 0);
                        } else {
                            // If any entries arrive, both of these time views are shown, even when
                            // their type is absent from the list.
                            mTvInformTime.setVisibility(View.VISIBLE);
                            mTvOrderTime.setVisibility(View.VISIBLE);
                            for (int i = 0; i < counts.size(); i++) {

                                // Types 1 to 4 each map to one row and any other type is skipped.
                                // If a type appears twice, the later entry's values stay on
                                // screen.
                                switch (counts.get(i).getType()) {
                                    //精彩推荐
                                    case 1:
                                        setViewIsShow(mTvChoiceness, counts.get(i).getTotal());
                                        mTvChoicenessContent.setText(counts.get(i).getLastMessage());
                                        setTime(mTvChoicenessTime, counts.get(i).getLastDateTime());
                                        break;
                                    //通知
                                    case 2:
                                        setViewIsShow(mTvInform, counts.get(i).getTotal());
                                        mTvInformContent.setText(counts.get(i).getLastMessage());
                                        setTime(mTvInformTime, counts.get(i).getLastDateTime());
                                        break;
                                    //个人信息
                                    case 3:
                                        setViewIsShow(mTvOrder, counts.get(i).getTotal());
                                        mTvOrderContent.setText(counts.get(i).getLastMessage());
                                        setTime(mTvOrderTime, counts.get(i).getLastDateTime());
                                        break;
                                    //助手
                                    case 4:
                                        setViewIsShow(mTvHelper, counts.get(i).getTotal());
                                        mTvHelperContent.setText(counts.get(i).getLastMessage());
                                        setTime(mTvHelperTime, counts.get(i).getLastDateTime());
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    } else {
                        // A failed result shows the server's msg and changes no row.
                        Toast.makeText(MessageCentreActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(String meg) {
                    Toast.makeText(getApplication(), "网络请求失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    //设置时间
    public void setTime(TextView textView, String time) {
        // DateUtils.getTime must return a numeric string; otherwise Long.valueOf throws
        // NumberFormatException before anything is written to the view. The long is then formatted
        // by getChatTimeStr.
        String time1 = DateUtils.getTime(time);
        Long aLong = Long.valueOf(time1);
        String chatTimeStr = DateUtils.getChatTimeStr(aLong);
        textView.setText(chatTimeStr);
    }

    //设置未读的信息内容
    public void setViewIsShow(TextView textView, int num) {
        // Zero removes the badge from layout, and counts of 9 or less show as the number itself.
        // Larger counts are capped, so 7 shows "7" and 12 shows "9+".
        if (num == 0) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            if (num > 9) {
                textView.setText("9+");
            } else {
                textView.setText(String.valueOf(num));
            }
        }
    }

    private void initviewData() {
    }

    @Override
    public void onBackPressed() {
        // Result 1 is reported to the caller on both exit paths, here and from the back view.
        setResult(1);
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                setResult(1);
                finish();
                break;
            case R.id.activity_message_open_message_btn:
                // On API 21 and above this opens the app's notification settings, identified by
                // the app_package and app_uid extras. On API 19 it opens the app details page
                // instead; on any other version the tap does nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // android5.0
                    Intent intent = new Intent();
                    intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                    intent.putExtra("app_package", getApplication().getPackageName());
                    intent.putExtra("app_uid", getApplication().getApplicationInfo().uid);

                    startActivityForResult(intent, REQUEST_OPEN_INFORM);
                } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) { // android 4.4
                    //port app info page
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setData(Uri.parse("package:" + getApplication().getPackageName()));
                    startActivityForResult(intent, REQUEST_OPEN_INFORM);
                }
                break;
            case R.id.activity_message_inform_message_layout:
                Intent intent2 = new Intent(this, MessageListActivity.class);
                intent2.putExtra("type", 2);
                // Request code 1, together with a result of 1 from the list, makes
                // onActivityResult call getHttpData and refresh the badges.
                startActivityForResult(intent2, 1);
                break;
            case R.id.activity_message_order_message_layout:
                Intent intent = new Intent(this, MessageListActivity.class);
                intent.putExtra("type", 3);
                startActivityForResult(intent, 1);

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must be 1, so returning from the settings screens (code 3), or with any other
        // result, does not reload.
        if (requestCode == 1 && resultCode == 1) {
            getHttpData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (map!=null) {
            map=null;
        }
    }
}
