/*
 * Collects a review for one product of an order and posts it together with up to five photos.
 * Intent extras supply the order number, the product id and the product image. A radio group sets
 * the overall score, three rating bars set the item, seller and shipping scores, a checkbox sets
 * anonymity, and a counter shows how many of 1000 characters remain. Photos taken through the
 * TakePhotoActivity base class arrive in takeSuccess and are placed at the front of imgList, which
 * the horizontal list adapter shows. Tapping the right title text validates the three ratings and
 * posts a map that mixes strings with File objects. On success the activity ends with RESULT_CODE.
 */
package com.talbetor.talbetor.activity.evaluate;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.talbetor.talbetor.R;
import com.talbetor.talbetor.activity.homepage.TakePhotoActivity;
import com.talbetor.talbetor.adapter.SubMitEvaluateListViewAdapter;
import com.talbetor.talbetor.entity.HttpRequestBean;
import com.talbetor.talbetor.popupWindow.TakePhotoPopupWindow;
import com.talbetor.talbetor.utils.HttpUtils;
import com.talbetor.talbetor.utils.UIUtils;
import com.talbetor.talbetor.widget.HorizontalListView;
import com.example.xlhratingbar_lib.XLHRatingBar;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropSquareTransformation;

public class SubmitEvaluateActivity extends TakePhotoActivity implements View.OnClickListener, SubMitEvaluateListViewAdapter.Onclick {
    private ImageView imageView;
    private RadioGroup radioGroup;
    private EditText mEtContent;
    private TextView mTvNumber;
    private View rootview;
    private Map<String, Object> map = new HashMap<>();
    private String sn;
    private int productId;
    private String imgUrl;
    private HorizontalListView horizontalListView;
    private List<String> imgList = new ArrayList<>();
    private SubMitEvaluateListViewAdapter adapter;
    /**
     * Overall rating, mapped from the radio button's label to 5, 3 or 1; it stays 5 until the user
     * picks another button.
     */
    private int score = 5;
    /**
     * Starts as true without reading the checkbox; only a check-change event updates it.
     */
    private boolean isAnonymous = true;
    private CheckBox checkedBox;
    /**
     * Zero means not rated yet. This applies to all three sub-scores, and initHttpData refuses to
     * submit while any of them is zero.
     */
    private int depictScore = 0;
    private int sellerScore = 0;
    private int shippingScore = 0;
    /**
     * Set on success and on both back exits; EvaluateListActivity refetches its order whenever it
     * receives this code.
     */
    public static int RESULT_CODE = 2;
    private XLHRatingBar xlhRatingBarKDBZ;
    private XLHRatingBar xlhRatingBarSHSD;
    private XLHRatingBar xlhRatingBarFWTD;
    private List<File> fileList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_evaluate);
        titleView.setText("评价晒单");
        rightTextView.setText("提交");
        // A separate inflated copy of the layout, not the view on screen; click() passes it to the
        // photo popup as its parent and anchor.
        rootview = LayoutInflater.from(this).inflate(R.layout.activity_submit_evaluate, null);
        imageView = (ImageView) findViewById(R.id.activity_submit_evaluate_product_img);
        radioGroup = (RadioGroup) findViewById(R.id.activity_submit_evaluate_radio_group);
        mEtContent = (EditText) findViewById(R.id.activity_submit_evaluate_content_et);
        mTvNumber = (TextView) findViewById(R.id.activity_submit_evaluate_number_tv);
        horizontalListView = (HorizontalListView) findViewById(R.id.activity_evaluate_horizontal_listview);
        checkedBox = (CheckBox) findViewById(R.id.activity_evaluate_checked_cb);
        xlhRatingBarKDBZ = (XLHRatingBar) findViewById(R.id.activity_evaluate_rating_bar_kdbz);
        xlhRatingBarSHSD = (XLHRatingBar) findViewById(R.id.activity_evaluate_rating_bar_shsd);
        xlhRatingBarFWTD = (XLHRatingBar) findViewById(R.id.activity_evaluate_rating_bar_wftd);
        rightTextView.setOnClickListener(this);
        backView.setOnClickListener(this);
        // Runs after imageView is found, because it loads the product image into that view.
        getIntentData();
        initRadioGroupLinstener();
        initEditViewLinstener();
        checkedTvOnclickLinstener();
        initRatingBarLinstener();
        initListAdapter();
    }

    private void initListAdapter() {
        // The empty entry is the "add photo" slot
        imgList.add(0, "");
        // The adapter receives the same list object that takeSuccess later mutates before calling
        // updata.
        adapter = new SubMitEvaluateListViewAdapter(imgList, this);
        adapter.setOnclick(this);
        horizontalListView.setAdapter(adapter);
    }

    private void initRatingBarLinstener() {
        xlhRatingBarKDBZ.setOnRatingChangeListener(new XLHRatingBar.OnRatingChangeListener() {
            @Override
            public void onChange(int countSelected) {
                depictScore = countSelected;
            }
        });
        xlhRatingBarSHSD.setOnRatingChangeListener(new XLHRatingBar.OnRatingChangeListener() {
            @Override
            public void onChange(int countSelected) {
                sellerScore = countSelected;
            }
        });
        xlhRatingBarFWTD.setOnRatingChangeListener(new XLHRatingBar.OnRatingChangeListener() {
            @Override
            public void onChange(int countSelected) {
                shippingScore = countSelected;
            }
        });
    }

    private void checkedTvOnclickLinstener() {
        checkedBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isAnonymous = true;
                } else {
                    isAnonymous = false;
                }
            }
        });
    }

    private void initEditViewLinstener() {
        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the remaining allowance; for example, 12 typed characters display 988.
                int length = mEtContent.getText().length();
                mTvNumber.setText(String.valueOf(1000 - length));
            }
        });
    }

    private void initRadioGroupLinstener() {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Matches on the button's label text. A label that fits no case leaves the score
                // unchanged.
                RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
                String s = radioButton.getText().toString();
                switch (s) {
                    case "好评":
                        score = 5;
                        break;
                    case "中评":
                        score = 3;
                        break;
                    case "差评":
                        score = 1;
                        break;
                }

            }
        });
    }

    private void initHttpData() {
        String token = getLoginStatus();
        if (token != null) {
            // The checks run in a fixed order, and only the first missing rating is reported.
            if (depictScore == 0) {
                Toast.makeText(this, "请为商品评价打分", Toast.LENGTH_SHORT).show();
            } else if (sellerScore == 0) {
                Toast.makeText(this, "请为店家评价打分", Toast.LENGTH_SHORT).show();
            } else if (shippingScore == 0) {
                Toast.makeText(this, "请为物流服务打分", Toast.LENGTH_SHORT).show();
            } else {
                loading("正在提交..");
                map.clear();
                map.put("sn", sn);
                map.put("productId", String.valueOf(productId));
                map.put("score", String.valueOf(score));
                map.put("depictScore", String.valueOf(depictScore));
                map.put("shippingScore", String.valueOf(shippingScore));
                map.put("sellerScore", String.valueOf(sellerScore));
                // The placeholder text is used only when the text is empty and the list holds just
                // the add-photo slot (size 1). With photos but no text, the empty Editable itself
                // is sent.
                map.put("content", TextUtils.isEmpty(mEtContent.getText()) && adapter.getList().size() == 1 ? "用户未填写评价内容！" : mEtContent.getText());
                map.put("isAnonymous", String.valueOf(isAnonymous));
                // Keys use the list index, and the empty slot is skipped; for example, [pathA,
                // pathB, ""] yields imgUrl0 and imgUrl1.
                for (int i = 0; i < adapter.getList().size(); i++) {
                    if (!adapter.getList().get(i).equals("")) {
                        File file = new File(adapter.getList().get(i));
                        map.put("imgUrl" + i, file);
                    }
                }
                // The token travels in the query string; every other field travels in the posted
                // map.
                HttpUtils.getInstance().postMap("http://203.0.113.10:9898/product/addReview?token=" + token, map, new HttpUtils.HttpCallBack() {
                    @Override
                    public void onSusscess(String data) {
                        // The loading dialog is dismissed first on both success and failure.
                        loadingDimss();
                        HttpRequestBean bean = UIUtils.getGson().fromJson(data, HttpRequestBean.class);
                        if (bean.isResult()) {
                            setResult(RESULT_CODE);
                            finish();
                        } else {
                            Toast.makeText(SubmitEvaluateActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(String meg) {
                        loadingDimss();
                        Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    private void getIntentData() {
        Intent intent = getIntent();
        String sn = intent.getStringExtra("sn");
        // productId defaults to 0 when the extra is missing.
        int productId = intent.getIntExtra("productId", 0);
        String imgUrl = intent.getStringExtra("imgUrl");
        // All three fields and the image load are set only when sn is present.
        if (sn != null) {
            this.sn = sn;
            this.productId = productId;
            this.imgUrl = imgUrl;
            Glide.with(this).load("http://media-bucket.example/" + imgUrl)
                    .bitmapTransform(new CropSquareTransformation(this))
                    .error(R.drawable.bg_submit_evaluate_img)
                    .placeholder(R.drawable.bg_submit_evaluate_img)
                    .into(imageView);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (map != null) {
            map = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                setResult(RESULT_CODE);
                finish();
                break;
            case R.id.right_text:
                initHttpData();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CODE);
        finish();
        super.onBackPressed();
    }


    @Override
    public void takeSuccess(TResult result) {
        // An image with an empty compressed path returns from the whole method. Paths already
        // added in this batch stay in imgList, but adapter.updata is skipped.
        for (int i = 0; i < result.getImages().size(); i++) {
            String path = result.getImages().get(i).getCompressPath();
            if (TextUtils.isEmpty(path)) return;
            File file = new File(path);
            fileList.add(file);
            imgList.add(0, path);
            // At most five entries, dropping the trailing one
            if (imgList.size() > 5) {
                imgList.remove(imgList.size() - 1);
            }
        }
        adapter.updata(imgList);
    }

    @Override
    public void click() {
        // Remaining allowance is 5 minus every entry but one; for example, two photos plus the
        // slot give size 3, so the count is 3.
        int count = 5;
        count = count - (adapter.getList().size() - 1);
        TakePhotoPopupWindow popupWindow = new TakePhotoPopupWindow(rootview, getTakePhoto(), count, false);
        popupWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void showPic(int position) {
        // Size 1 means only the add-photo slot is present, so there is nothing to show.
        if (adapter.getList().size() > 1) {
            ArrayList<String> images = new ArrayList<>();
            for (int i = 0; i < adapter.getList().size(); i++) {
                // The slot always sits at the end, so the adapter position of a photo equals its
                // index in the filtered list.
                if (!adapter.getList().get(i).equals("")) {
                    images.add(adapter.getList().get(i));
                }
            }

            Intent intent = new Intent(this, ImageViewActivity.class);
            intent.putStringArrayListExtra("images", images);
            intent.putExtra("position", position);
            // Tells ImageViewActivity to load these local paths as given, without the host prefix.
            intent.putExtra("unEvaluation", true);
            startActivity(intent);

        }
    }
}
