/*
 * Shows and edits the signed-in member's profile: avatar, nickname, username and gender.
 * initUserData fetches the member record using the token extra and fills the views; it runs on
 * create and again whenever the username or nickname editor returns. Avatar changes go through the
 * TakePhoto base class into takeSuccess, which uploads the compressed image. Gender changes arrive
 * through the ChoiceGender callback setGender, which updates the server before the label. The
 * isUpdata flag, set from the fetched record, decides whether the username editor may open.
 */
package com.talbetor.talbetor.activity.homepage;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.talbetor.talbetor.R;
import com.talbetor.talbetor.entity.UserDataBean;
import com.talbetor.talbetor.popupWindow.ChoiceGenderPopupWindow;
import com.talbetor.talbetor.popupWindow.TakePhotoPopupWindow;
import com.talbetor.talbetor.utils.GlideRoundTransform;
import com.talbetor.talbetor.utils.HttpUtils;
import com.google.gson.Gson;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * onClick is the single listener for every clickable view registered in onCreate, dispatched by
 * view id.
 */
public class PersonalInformationActivity extends TakePhotoActivity implements View.OnClickListener, ChoiceGenderPopupWindow.ChoiceGender {

    public static final int TAKEPHOTO = 1;
    public static final int PHOTOCROP = 2;
    public static final int PHOTORESULT = 3;

    public static final String IMAGE_UNSPECIFIED = "image/*";

    private LinearLayout mLinearLayoutImg;
    private LinearLayout mLinearLayoutNickName;
    private LinearLayout mLinearLayoutUserName;
    private LinearLayout mLinearLayoutGender;//性别
    private ImageView mImageViewHead;
    private TextView mTextViewNickName;
    private TextView mTextViewGender;
    private TextView mTextViewUserName;
    private TextView mTvUsetNameHint;
    /**
     * Member token from the intent; every request below puts it in the query string.
     */
    private String token;
    private TakePhoto takePhoto;
    private InvokeParam invokeParam;
    private static String TAG = "test";
    private File[] file;
    /**
     * Request codes for the two editors. onActivityResult reloads the profile for either one,
     * whatever result code the editor returns.
     */
    private int REQUEST_CODE_USER_NAME = 1;
    private int REQUEST_CODE_NICK_NAME = 2;
    /**
     * True once the server reports the username as already changed; while it is true, tapping the
     * username row does nothing.
     */
    private boolean isUpdata=false;






    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_personal_information);
        titleView.setText("个人信息");
        mLinearLayoutImg = findViewById(R.id.activity_personal_img_layout);
        mImageViewHead = findViewById(R.id.activity_personal_img);
        mTextViewNickName = findViewById(R.id.activity_personal_nick_name);
        mTextViewGender=findViewById(R.id.activity_personal_gender);
        mTextViewUserName=findViewById(R.id.activity_personal_user_name);
        mTvUsetNameHint=findViewById(R.id.activity_personal_user_name_hint);
        mLinearLayoutNickName=findViewById(R.id.activity_personal_nick_name_layout);
        mLinearLayoutUserName=findViewById(R.id.activity_personal_user_name_layout);
        mLinearLayoutGender=findViewById(R.id.activity_personal_gender_layout);
        mLinearLayoutImg.setOnClickListener(this);
        mTextViewGender.setOnClickListener(this);
        backView.setOnClickListener(this);
        rightTextView.setOnClickListener(this);
        mLinearLayoutNickName.setOnClickListener(this);
        mLinearLayoutUserName.setOnClickListener(this);
        mLinearLayoutGender.setOnClickListener(this);
        // initIntent must run before initUserData, because the profile request is built from
        // token.
        initIntent();
        initUserData();
    }







    private void initIntent() {
        token = getIntent().getStringExtra("token");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Result code 1 is set before finishing, the same as in onBackPressed, so the
                // caller gets the same code either way.
                setResult(1);
                finish();
                break;
            case R.id.activity_personal_img_layout:
                // Opens the photo picker pop-up backed by this activity's TakePhoto instance; a
                // picked image comes back through takeSuccess.
                TakePhotoPopupWindow takePhotoPopupWindow = new TakePhotoPopupWindow(mLinearLayoutImg, getTakePhoto(), 1, true);
                takePhotoPopupWindow.showAtLocation(mLinearLayoutImg, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.activity_personal_user_name_layout:
                // The username editor opens only while isUpdata is false, and the current name is
                // passed in.
                if(!isUpdata){
                    Intent intent =new Intent(this,SetUserNaemActivity.class);
                    intent.putExtra("token",token);
                    intent.putExtra("userName",mTextViewUserName.getText().toString());
                    startActivityForResult(intent,REQUEST_CODE_USER_NAME);
                }
               break;
            case R.id.activity_personal_nick_name_layout:
                Intent intent =new Intent(this,SetNickNameActivity.class);
                // Both extras are added only when the nickname text is non-null; the editor is
                // opened either way.
                if(mTextViewNickName.getText()!=null){
                    intent.putExtra("nickName",mTextViewNickName.getText().toString());
                    intent.putExtra("token",token);
                }
                startActivityForResult(intent,REQUEST_CODE_NICK_NAME);
                break;
            case R.id.activity_personal_gender_layout:
                // The pop-up reports the choice through setGender on this activity.
                ChoiceGenderPopupWindow choiceGenderPopupWindow = new ChoiceGenderPopupWindow(mTextViewGender);
                choiceGenderPopupWindow.setChoiceGender(this);
                choiceGenderPopupWindow.showAtLocation(mTextViewGender, Gravity.BOTTOM, 0, 0);
                break;
            default:
                break;
        }
    }




    @Override
    public void onBackPressed() {
        // setResult must come before finish for the caller to receive it.
        setResult(1);
        finish();
        super.onBackPressed();
    }

    @Override
    public void takeSuccess(TResult result) {

        // Only the compressed path is used. An empty or null path leaves the avatar unchanged and
        // sends nothing.
        String compressPath = result.getImage().getCompressPath();
        if (!TextUtils.isEmpty(compressPath)) {
            File file = new File(compressPath);
            Map<String,Object> map =new HashMap<String,Object>();
            // The File object goes under the key imgUrl. The local image is shown without waiting
            // for the server, since the upload call takes no callback.
            map.put("imgUrl",file);
            if (token != null) {
                HttpUtils.getInstance().uploadImgAndParameter(map,"http://203.0.113.10:9898/member/updateMemberImage?token="+token);
                Glide.with(getApplicationContext()).load(compressPath)
                        .error(R.drawable.icon_head_pic_gray)
                        .placeholder(R.drawable.icon_head_pic_gray)
                        .transform(new GlideRoundTransform(getApplication()))
                        .into(mImageViewHead);
            }
        }

    }


    @Override
    public void setGender(final String gender,  final int number) {

        // number is the value the server stores, and gender is only the label. The label changes
        // only when the response's result flag is true, so a refused update keeps the old text.
        // initUserData maps 0, 1 and 2 to 男, 女 and 保密, so for example number 1 pairs with 女.
        if(gender!=null){
            if(token!=null&&mTextViewGender.getText()!=null){
                HttpUtils.getInstance().getJson("http://203.0.113.10:9898/member/updateMemberInfo?token="+token+"&gender="+number, new HttpUtils.HttpCallBack() {
                    @Override
                    public void onSusscess(String data) {
                        Gson gson = new Gson();
                        UserDataBean userDataBean = gson.fromJson(data, UserDataBean.class);
                        if (userDataBean.isResult()) {
                                mTextViewGender.setText(gender);
                        }
                    }

                    @Override
                    public void onError(String meg) {
                        // A failed request only shows a toast, and the label is left alone.
                        Toast.makeText(PersonalInformationActivity.this.getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }

     }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both editors trigger a full reload from the server. The returned Intent is not read, so
        // whatever an editor saved shows up only through the server's copy.
        if(requestCode==REQUEST_CODE_USER_NAME){
            initUserData();


        }
        if(requestCode==REQUEST_CODE_NICK_NAME){
            initUserData();

        }

    }

    /**
     * Shows the loading indicator, which each callback dismisses before doing anything else.
     */
    public void initUserData(){
        loading();
        HttpUtils.getInstance().getJson("http://203.0.113.10:9898/member/getMemberInfo?token=" + token, new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String data) {
                loadingDimss();
                Gson gson = new Gson();
                UserDataBean userDataBean = gson.fromJson(data, UserDataBean.class);
                if (userDataBean != null) {
                    if (userDataBean != null) {
                        if (userDataBean.getData().getImgUrl() != null) {
                            Glide.with(PersonalInformationActivity.this.getApplicationContext())
                                    .load(userDataBean.getData().getImgUrl())
                                    .transform(new GlideRoundTransform(PersonalInformationActivity.this.getApplication()))
                                    .error(R.drawable.icon_head_pic)
                                    .placeholder(R.drawable.icon_head_pic)
                                    .into(mImageViewHead);
                        }
                        // The nickname falls back to the mobile number when the member has no
                        // name.
                        if (userDataBean.getData().getName() != null) {
                            mTextViewNickName.setText(userDataBean.getData().getName());
                        }else {
                            mTextViewNickName.setText(userDataBean.getData().getMobile());
                        }
                        if(userDataBean.getData().getUsername()!=null){
                            mTextViewUserName.setText(userDataBean.getData().getUsername());
                        }
                        // Codes 0, 1 and 2 map to 男, 女 and 保密; any other value also shows 保密.
                        switch (userDataBean.getData().getGender()){
                            case 0:
                                mTextViewGender.setText("男");
                                break;
                            case 1:
                                mTextViewGender.setText("女");
                                break;
                            case 2:
                                mTextViewGender.setText("保密");
                                break;
                            default:
                                mTextViewGender.setText("保密");
                                break;
                        }
                        // If the username has not been updated yet, the hint and a right arrow
                        // show that the row can be tapped, and isUpdata is cleared. Otherwise both
                        // are hidden and taps on the row are ignored.
                        if(!userDataBean.getData().isUpdate()){
                            mTvUsetNameHint.setVisibility(View.VISIBLE);
                            isUpdata=false;
                            Drawable iconRight = PersonalInformationActivity.this.getResources().getDrawable(R.drawable.icon_right);
                            // setCompoundDrawables draws nothing without bounds, so the arrow is
                            // first sized to its own minimum width and height.
                            iconRight.setBounds(0,0,iconRight.getMinimumWidth(),iconRight.getMinimumHeight());
                            mTextViewUserName.setCompoundDrawables(null,null, iconRight,null);
                        }else {
                            isUpdata=true;
                            mTvUsetNameHint.setVisibility(View.INVISIBLE);
                            mTextViewUserName.setCompoundDrawables(null,null,null,null);
                        }

                        // This second load into the same ImageView runs even when imgUrl is null
                        // and replaces the first request, so its gray placeholder and error images
                        // are the ones that apply.
                        Glide.with(PersonalInformationActivity.this.getApplicationContext()).load(userDataBean.getData().getImgUrl()).error(R.drawable.icon_head_pic_gray).placeholder(R.drawable.icon_head_pic_gray).transform(new GlideRoundTransform(PersonalInformationActivity.this.getApplication())).into(mImageViewHead);
                    }
                }
            }

            @Override
            public void onError(String meg) {
                loadingDimss();
                Toast.makeText(PersonalInformationActivity.this.getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
