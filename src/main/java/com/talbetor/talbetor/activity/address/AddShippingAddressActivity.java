/*
 * Screen for creating a shipping address or editing an existing one. On start it reads a
 * province/city/district tree from an asset JSON file and flattens it into the arrays and maps
 * that feed a three-level picker. Choosing a region writes the joined names into the read-only
 * region field and resolves the matching numeric id into `area`. On save the fields are validated,
 * URL-encoded and sent to the save or update endpoint, chosen by whether the launching intent
 * carried a name. The result code returned to the caller depends on whether the screen was opened
 * from the order flow.
 */
package com.talbetor.talbetor.activity.address;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.talbetor.talbetor.R;
import com.talbetor.talbetor.base.BaseActivity;
import com.talbetor.talbetor.entity.AddAddressBean;
import com.talbetor.talbetor.entity.AddressBean;
import com.talbetor.talbetor.entity.HttpRequestBean;
import com.talbetor.talbetor.utils.HttpUtils;
import com.talbetor.talbetor.utils.JsonUtils;
import com.talbetor.talbetor.utils.TextUtils;
import com.google.gson.Gson;
import com.youth.picker.PickerView;
import com.youth.picker.entity.PickerData;
import com.youth.picker.listener.OnPickerClickListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新增收货地址
 */

public class AddShippingAddressActivity extends BaseActivity implements View.OnClickListener {

    private EditText editTextName;
    private EditText editTextPhone;
    /**
     * Not typable: its text comes only from intent extras or the picker, and validation and save
     * read it.
     */
    private EditText editTextRegion;
    private EditText editTextAddress;
    private EditText editTextPostcode;
    private PickerView pickerView;
    /**
     * getJsonStr appends to this rather than replacing it, so it must start empty for a single
     * parse to see valid JSON.
     */
    private String jsonStr = "";
    /**
     * Province names in asset order, used as the picker's first column.
     */
    private String[] mProvinceDatas;
    int counter = 0;
    /**
     * City name arrays keyed by province name, used as the picker's second column.
     */
    private Map<String, String[]> mCitisDatasMap = new HashMap<>();
    /**
     * District name arrays keyed by city name alone, so a city name repeated under two provinces
     * keeps only the districts of its last occurrence.
     */
    private Map<String, String[]> mDistrictDatasMap = new HashMap<>();
    private String addressAres;
    /**
     * Region id sent as the area parameter; it starts from the areaId extra (0 when absent) and is
     * overwritten by getAreaId when a picker choice resolves.
     */
    private int area;
    /**
     * Result code 2 goes to ordinary callers and 3 to order-flow callers; 3 is public so callers
     * can compare against it.
     */
    private static int INTENT_RESULT_ADDRESS = 2;
    public static int INTENT_RESULT_ADDRESS_ORDER = 3;
    private boolean isOrder;
    private List<String> arretId = new ArrayList<>();
    /**
     * True when the intent carried a name; selects the update endpoint and stops picker
     * confirmation from resetting the region to the prompt text.
     */
    private Boolean isEdit = false;
    /**
     * Id of the address being edited, sent only with the update request.
     */
    private int id;
    private ImageView imageViewDel1;
    private ImageView imageViewDel2;
    private ImageView imageViewDel3;
    private ImageView imageViewDel4;
    private ImageView imageViewDel5;
    /**
     * edtList and ivList are parallel lists: entry i of one pairs with entry i of the other, so
     * both must hold four items in the same order.
     */
    private List<EditText> edtList = new ArrayList<>();
    private List<ImageView> ivList = new ArrayList<>();

    /**
     * Listener setup must come before getIntentData, because prefilling the fields fires the text
     * watchers and so shows the clear icons for prefilled values.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_shipping_address);
        titleView.setText("新建收货地址");
        rightTextView.setText("保存");
        //初始化组件
        this.editTextName = (EditText) this.findViewById(R.id.activity_add_address_name);
        this.editTextPhone = (EditText) this.findViewById(R.id.activity_add_address_phone);
        this.editTextRegion = (EditText) this.findViewById(R.id.activity_add_address_region);
        this.editTextAddress = (EditText) this.findViewById(R.id.activity_add_address_address);
        this.editTextPostcode = (EditText) this.findViewById(R.id.activity_add_address_postcode);
        imageViewDel1 = (ImageView) findViewById(R.id.address_del_img1);
        imageViewDel2 = (ImageView) findViewById(R.id.address_del_img2);
        imageViewDel4 = (ImageView) findViewById(R.id.address_del_img4);
        imageViewDel5 = (ImageView) findViewById(R.id.address_del_img5);

        // Order here (name, phone, address, postcode) must match ivList; the region field has no
        // clear icon.
        edtList.add(editTextName);
        edtList.add(editTextPhone);
        edtList.add(editTextAddress);
        edtList.add(editTextPostcode);

        ivList.add(imageViewDel1);
        ivList.add(imageViewDel2);
        ivList.add(imageViewDel4);
        ivList.add(imageViewDel5);
        // With focus disabled, a tap on the region field reaches onClick and opens the picker
        // instead of a keyboard.
        editTextRegion.setCursorVisible(false);
        editTextRegion.setFocusable(false);
        editTextRegion.setFocusableInTouchMode(false);

        //监听EditText是否有内容，有内容时显示对应的删除图标
        for (int i = 0; i < edtList.size(); i++) {
            // A final copy of the index, so each listener keeps its own pair position.
            final int finalI = i;
            edtList.get(i).addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // INVISIBLE rather than GONE keeps the icon's layout space, so the field does
                    // not shift as text appears.
                    if (TextUtils.isEmpty(edtList.get(finalI).getText())) {
                        ivList.get(finalI).setVisibility(View.INVISIBLE);
                    } else {
                        ivList.get(finalI).setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        //点击删除图标清空对应的EditText
        for (int i = 0; i < ivList.size(); i++) {
            final int finalI = i;
            ivList.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the text fires afterTextChanged, which hides this icon again.
                    edtList.get(finalI).setText("");
                }
            });
        }

        //绑定点击监听器
        this.rightTextView.setOnClickListener(this);
        this.backView.setOnClickListener(this);
        this.editTextRegion.setOnClickListener(this);

        getIntentData();
        initViewData();

    }

    /**
     * 获取意图数据
     */
    public void getIntentData() {
        // A non-null name extra switches to edit mode and prefills every field; areaId defaults to
        // 0 and the id extra is read only in edit mode.
        Intent intent = getIntent();
        String name = intent.getStringExtra("name");
        String phone = intent.getStringExtra("phone");
        String areaName = intent.getStringExtra("areaName");
        String address = intent.getStringExtra("address");
        String zipCode = intent.getStringExtra("zipCode");
        addressAres = intent.getStringExtra("addressAres");
        area = intent.getIntExtra("areaId", 0);
        isOrder = intent.getBooleanExtra("isOrder", false);
        if (name != null) {
            titleView.setText("修改地址");
            isEdit = true;
            editTextName.setText(name);
            editTextPhone.setText(phone);
            editTextRegion.setText(areaName);
            editTextAddress.setText(address);
            editTextPostcode.setText(zipCode);
            id = intent.getIntExtra("id", 0);
        }
        // Applied after the edit prefill, so when both extras are present this text replaces
        // areaName in the region field.
        if (addressAres != null) {
            if (!addressAres.contains("尚未添加默认收货地址"))
                editTextRegion.setText(addressAres);
        }
    }

    /**
     * 初始化选项卡数据
     */
    private void initViewData() {
        //获取地区的字符串
        final String jsonStr = getJsonStr();
        //解析字符串
        final List<AddressBean> addressBeen = JsonUtils.fromJsonArray(jsonStr, AddressBean.class);
        // Parses the asset text into the region tree, then fills the picker data from it.
        PickerData data = new PickerData();
        // Must run before setFirstDatas because it creates mProvinceDatas; the two maps are filled
        // in place.
        getPickData(addressBeen);
        data.setFirstDatas(mProvinceDatas);
        data.setSecondDatas(mCitisDatasMap);
        data.setThirdDatas(mDistrictDatasMap);
        data.setHeight(800);
        data.setInitSelectText("请选择");
        pickerView = new PickerView(AddShippingAddressActivity.this, data);
        pickerView.setOnPickerClickListener(new OnPickerClickListener() {
            // Fires when a column choice completes: with all three levels chosen it writes the
            // joined names and resolves the id; if any level is null it only dismisses, leaving
            // region text and area unchanged.
            @Override
            public void OnPickerClick(PickerData pickerData) {
                if (pickerData.getFirstText() == null || pickerData.getSecondText() == null || pickerData.getThirdText() == null) {
                    pickerView.dismiss();
                } else {
                    editTextRegion.setText(pickerData.getFirstText() + pickerData.getSecondText() + pickerData.getThirdText());
                    getAreaId(addressBeen, pickerData);
                    pickerView.dismiss();
                }

            }

            // On confirm, an empty city or a city that has districts but no chosen district leaves
            // area unchanged; outside edit mode it also resets the field to the prompt text. A
            // city with no districts and an empty third text passes, giving province plus city
            // names and the city's id.
            @Override
            public void OnPickerConfirmClick(PickerData pickerData) {
                if (!pickerData.getSecondText().equals("")) {
                    for (String key : mDistrictDatasMap.keySet()) {
                        if (key.equals(pickerData.getSecondText())) {
                            String[] strings = mDistrictDatasMap.get(key);
                            if (strings.length != 0 && pickerData.getThirdText().equals("")) {
                                if (!isEdit)
                                    editTextRegion.setText("请选择");
                                return;
                            }
                        }
                    }
                    editTextRegion.setText(pickerData.getFirstText() + pickerData.getSecondText() + pickerData.getThirdText());
                    getAreaId(addressBeen, pickerData);
                } else {
                    if (!isEdit)
                        editTextRegion.setText("请选择");
                }
            }
        });
    }

    /**
     * 获取json字符串
     */

    public String getJsonStr() {
        // Reads the asset line by line, adding a newline after each, so line breaks are kept.
        try {
            InputStream is = getAssets().open("AddressJsonStr.txt");
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String temp = "";
            while ((temp = br.readLine()) != null) {
                temp += "\n";
                jsonStr += temp;
            }
        } catch (IOException e) {
            // On a read failure the text gathered so far is returned and parsed as is.
            e.printStackTrace();
        }
        return jsonStr;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Back returns no data, only the result code matching the caller's flow.
                if (isOrder) {
                    setResult(INTENT_RESULT_ADDRESS_ORDER);
                    finish();
                } else {
                    setResult(INTENT_RESULT_ADDRESS);
                    finish();
                }
                break;
            case R.id.activity_add_address_region:
                // Shows the picker anchored to the region field.
                pickerView.show(editTextRegion);
                break;
            case R.id.right_text:
                String token = getLoginStatus();
                // A null token means nothing is sent and no message appears; a failed validation
                // shows its own toast and returns false.
                if (token != null && isEdiTextTrue()) {
                    // Each text value is URL-encoded so spaces, '&' and non-ASCII characters
                    // cannot break the query string; area and id are ints and go in as is, and
                    // isDefault is always sent as false.
                    String region = encodeParam(editTextRegion.getText().toString());
                    String address = encodeParam(editTextAddress.getText().toString());
                    String name = encodeParam(editTextName.getText().toString());
                    String phone = encodeParam(editTextPhone.getText().toString());
                    String postcode = encodeParam(editTextPostcode.getText().toString());
                    token = encodeParam(token);
                    //area=id
                    if (!isEdit) {
                        //保存
                        HttpUtils.getInstance().getJson("http://203.0.113.10:9898/member/saveReceiver?token=" + token +
                                "&area=" + area + "&areaName=" + region + "&address=" + address + "&consignee=" + name + "&phone="
                                + phone + "&isDefault=false" + "&zipCode=" + postcode, new HttpUtils.HttpCallBack() {
                            @Override
                            public void onSusscess(String data) {
                                Gson gson = new Gson();
                                AddAddressBean addAddressBean = gson.fromJson(data, AddAddressBean.class);
                                // When the server reports failure on create, no message is shown
                                // and the screen stays open.
                                if (addAddressBean.isResult()) {
                                    // In the order flow the created address is handed back in the
                                    // result intent so the caller can use it directly; zip code is
                                    // not included.
                                    if (isOrder) {
                                        Intent intent = new Intent();
                                        intent.putExtra("name", addAddressBean.getData().getConsignee());
                                        intent.putExtra("phone", addAddressBean.getData().getPhone());
                                        intent.putExtra("areaName", addAddressBean.getData().getAreaName());
                                        intent.putExtra("address", addAddressBean.getData().getAddress());
                                        intent.putExtra("id", addAddressBean.getData().getId());
                                        setResult(INTENT_RESULT_ADDRESS_ORDER, intent);
                                    } else
                                        setResult(INTENT_RESULT_ADDRESS);

                                    Toast.makeText(AddShippingAddressActivity.this, "地址新建成功", Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            }

                            @Override
                            public void onError(String meg) {
                                Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        //如果是编辑地址
                        HttpUtils.getInstance().getJson("http://203.0.113.10:9898/member/updateReceiver?token=" + token +
                                "&id=" + id + "&area=" + area + "&areaName=" + region + "&address=" + address
                                + "&consignee=" + name + "&phone=" + phone + "&isDefault=false" + "&zipCode=" + postcode, new HttpUtils.HttpCallBack() {
                            @Override
                            public void onSusscess(String data) {
                                Gson gson = new Gson();
                                HttpRequestBean httpRequestBean = gson.fromJson(data, HttpRequestBean.class);
                                // Edit success always returns code 2, even when opened from the
                                // order flow.
                                if (httpRequestBean.isResult()) {
                                    Toast.makeText(AddShippingAddressActivity.this, "地址编辑成功", Toast.LENGTH_SHORT).show();

                                    setResult(INTENT_RESULT_ADDRESS);
                                    finish();
                                } else
                                    Toast.makeText(AddShippingAddressActivity.this, httpRequestBean.getMsg(), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onError(String meg) {
                                Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                }
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // Mirrors the back button: the result code depends on isOrder and carries no data.
        if (isOrder) {
            setResult(INTENT_RESULT_ADDRESS_ORDER);
            finish();
        } else {
            setResult(INTENT_RESULT_ADDRESS);
            finish();
        }
        super.onBackPressed();
    }

    /**
     * Java requires every platform to support UTF-8, so the checked exception is wrapped as
     * unchecked; for example "a b&c" becomes "a+b%26c".
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Scratch arrays for getPickData; a new array is made for each province and city, so map
     * values never share one array.
     */
    String[] city;
    String[] districts;

    /**
     * Walks the tree depth-first. For example province P with city C1 (districts D1, D2) and city
     * C2 (none) gives provinces [P], P mapped to [C1, C2], C1 to [D1, D2] and C2 to an empty
     * array.
     */
    public void getPickData(List<AddressBean> addressBeen) {
        mProvinceDatas = new String[(addressBeen.size())];
        for (int i = 0; i < addressBeen.size(); i++) {
            mProvinceDatas[i] = addressBeen.get(i).getName();    //获取name
            city = new String[addressBeen.get(i).getChildren().size()];
            for (int j = 0; j < addressBeen.get(i).getChildren().size(); j++) {
                String name = addressBeen.get(i).getChildren().get(j).getName();
                city[j] = name;
                districts = new String[addressBeen.get(i).getChildren().get(j).getChildren().size()];
                for (int k = 0; k < addressBeen.get(i).getChildren().get(j).getChildren().size(); k++) {
                    districts[k] = addressBeen.get(i).getChildren().get(j).getChildren().get(k).getName();
                }
                mDistrictDatasMap.put(city[j], districts);
            }
            mCitisDatasMap.put(mProvinceDatas[i], city);
        }
    }

    /**
     * 判断用户输入信息是否正确
     */
    private boolean isEdiTextTrue() {
        // Checks fields in order and stops at the first failure, showing one toast: name needs at
        // least two characters, phone must pass isMobileNO, region must be longer than one
        // character and not the prompt text, address must be non-empty, and postcode is optional
        // but, when given, its trimmed length must be exactly 6, so " 12345 " fails with length 5.
        boolean code = false;
        boolean isName = false;
        boolean isPhone = false;
        boolean isRegion = false;
        boolean isAddress = false;
        boolean isPostcode = false;
        if (editTextName.getText() == null || editTextName.getText().length() <= 1) {
            if (TextUtils.isEmpty(editTextName.getText())) {
                Toast.makeText(AddShippingAddressActivity.this, "请输入收货人姓名", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(AddShippingAddressActivity.this, "请输入收货人姓名", Toast.LENGTH_SHORT).show();
            }
        } else if (editTextPhone.getText() == null || !TextUtils.isMobileNO(editTextPhone.getText().toString())) {
            if (TextUtils.isEmpty(editTextPhone.getText())) {
                Toast.makeText(AddShippingAddressActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(AddShippingAddressActivity.this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
            }

        } else if (editTextRegion.getText() == null || editTextRegion.getText().length() <= 1 || editTextRegion.getText().toString().equals("请选择")) {
            Toast.makeText(AddShippingAddressActivity.this, "请选择所在地区", Toast.LENGTH_SHORT).show();
        } else if (editTextAddress.getText().length() <= 0) {
            if (TextUtils.isEmpty(editTextAddress.getText())) {
                Toast.makeText(AddShippingAddressActivity.this, "请输入详细地址", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(AddShippingAddressActivity.this, "请输入正确的收货地址", Toast.LENGTH_SHORT).show();
            }
        } else if (!TextUtils.isEmpty(editTextPostcode.getText()) && editTextPostcode.getText().toString().trim().length() != 6) {
            Toast.makeText(AddShippingAddressActivity.this, "请输入正确的邮编", Toast.LENGTH_SHORT).show();
        } else {
            isName = true;
            isPhone = true;
            isRegion = true;
            isAddress = true;
            isPostcode = true;
        }
        // All five flags are set together in the final branch, so the result is true only when
        // every check passed.
        if (isName && isPhone && isRegion && isAddress && isPostcode) {
            code = true;
        } else {
            code = false;
        }
        return code;
    }

    /**
     * 获取地区ID
     */
    public void getAreaId(List<AddressBean> addressBeen, PickerData pickerData) {
        //循环遍历出first城市
        for (int i = 0; i < addressBeen.size(); i++) {
            // Matches the province name, then the city name; if that city has districts the
            // matching district's id is used, otherwise the city's own id. When no name matches,
            // area keeps its earlier value.
            if (pickerData.getFirstText().equals(addressBeen.get(i).getName())) {
                //循环遍历出second城市
                for (int j = 0; j < addressBeen.get(i).getChildren().size(); j++) {
                    if (pickerData.getSecondText().equals(addressBeen.get(i).getChildren().get(j).getName())) {
                        // A city with an empty district list stands as the last level, so its own
                        // id becomes the area.
                        if (addressBeen.get(i).getChildren().get(j).getChildren().size() != 0) {
                            //循环遍历出Third城市
                            for (int k = 0; k < addressBeen.get(i).getChildren().get(j).getChildren().size(); k++) {
                                //如果能循环到第三级，那么可以抛出它的ID
                                if (pickerData.getThirdText().equals(addressBeen.get(i).getChildren().get(j).getChildren().get(k).getName())) {
                                    //获取third的id
                                    area = addressBeen.get(i).getChildren().get(j).getChildren().get(k).getId();
                                    // Stops at the first matching district, so a repeated district
                                    // name resolves to its first occurrence.
                                    return;
                                }
                                continue;
                            }
                        } else {
                            //else 获取second的id
                            area = addressBeen.get(i).getChildren().get(j).getId();
                        }

                    }

                }
            }
        }
    }

}
