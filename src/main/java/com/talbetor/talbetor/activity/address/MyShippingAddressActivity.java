/*
 * Shows the signed-in user's shipping addresses in a list and lets the user add, edit, delete or
 * set a default, or pick one address to hand back to the calling screen. Every change goes through
 * a remote request. getHttpData fetches the list into beanList, moves the default entry to the
 * front, and switches between the empty-state layout and the list with its add button. Adding or
 * editing opens AddShippingAddressActivity for a result, and any return with that request code
 * triggers a reload. Row taps arrive through the adapter callback, with the row position in the
 * view tag indexing beanList.
 */
package com.talbetor.talbetor.activity.address;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.talbetor.talbetor.R;
import com.talbetor.talbetor.activity.commodity.OrderActivity;
import com.talbetor.talbetor.adapter.MyAddressListViewAdapter;
import com.talbetor.talbetor.base.BaseActivity;
import com.talbetor.talbetor.entity.HttpRequestBean;
import com.talbetor.talbetor.entity.ShippingAddressListBean;
import com.talbetor.talbetor.popupWindow.CommonPopupWindow;
import com.talbetor.talbetor.utils.HttpUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class MyShippingAddressActivity extends BaseActivity implements View.OnClickListener, MyAddressListViewAdapter.Callback, CommonPopupWindow.Onclick {
    /**
     * Set from the "isOrder" extra. When true, tapping a row returns that address in an intent
     * aimed at OrderActivity, and the back view returns RESULT_CODE_MY_SHIPPING_ADDRESS.
     */
    private boolean isOrder = false;
    private ListView listView;
    private Button button;
    private LinearLayout layout;
    /**
     * Request code used for every launch of AddShippingAddressActivity. onActivityResult reloads
     * the list whenever it sees this code, whatever the result code.
     */
    private static int INTENT_REQUESTCODE_ADDRESS = 0x03;
    /**
     * Result code set when returning a picked address, or when leaving through the back view in
     * order or web mode.
     */
    public static int RESULT_CODE_MY_SHIPPING_ADDRESS = 0x01;
    private MyAddressListViewAdapter adapter;
    /**
     * Rows shown by the adapter, indexed by the position that each row view carries as its tag.
     * getHttpData refills this list in place.
     */
    private List<ShippingAddressListBean.DataBean> beanList = new ArrayList<>();
    /**
     * Separately inflated copy of the layout, used only as the anchor view for the delete
     * confirmation popup.
     */
    private View rootview;
    private CommonPopupWindow popupWindow;
    /**
     * Set from the "isWeb" extra. When true and isOrder is false, a tapped row is returned in a
     * plain intent without the "id" extra.
     */
    private boolean isWeb = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_shipping_address);
        titleView.setText("我的收货地址");
        rightTextView.setText("添加");
        rootview = LayoutInflater.from(this).inflate(R.layout.activity_my_shipping_address, null);
        rightTextView.setVisibility(View.INVISIBLE);
        listView = (ListView) findViewById(R.id.activity_address_list_view);
        button = (Button) findViewById(R.id.activity_address_btn);
        layout = (LinearLayout) findViewById(R.id.activity_address_bg);
        button.setOnClickListener(this);
        backView.setOnClickListener(this);
        rightTextView.setOnClickListener(this);
        Intent intent = getIntent();
        // Both flags default to false when the extra is absent, and then tapping a row body does
        // nothing.
        isOrder = intent.getBooleanExtra("isOrder",false);
        isWeb = intent.getBooleanExtra("isWeb", false);
        // The views above must be bound before this load, because the response callback toggles
        // their visibility.
        initViewData();
    }

    /**
     * Public entry for reloading, which only delegates to getHttpData.
     */
    public void initViewData() {
        getHttpData();
    }

    /**
     * An empty beanList shows the empty-state layout and the title link. Otherwise the list and
     * bottom button are shown, and a new adapter is attached over beanList. getHttpData calls this
     * only while no adapter exists, so later reloads go through adapter.updata instead.
     */
    private void initListView() {
        if (beanList.size() == 0) {
            layout.setVisibility(View.VISIBLE);
            button.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.INVISIBLE);
            rightTextView.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.INVISIBLE);
            button.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            rightTextView.setVisibility(View.INVISIBLE);
            if (adapter != null) {
            }
            adapter = new MyAddressListViewAdapter(beanList, this, this);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // In order or web mode no result is set before finishing. Otherwise the caller receives
        // result code 1.
        if (isOrder || isWeb) {
            finish();
        } else {
            setResult(1);
            finish();
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Unlike the hardware back key, the back view sets RESULT_CODE_MY_SHIPPING_ADDRESS
                // in order or web mode.
                if (isOrder || isWeb) {
                    setResult(RESULT_CODE_MY_SHIPPING_ADDRESS);
                    finish();
                } else {
                    setResult(1);
                    finish();
                }

                break;
            // The bottom button and the title link both open the add screen with "isEdit" false
            // and the same request code.
            case R.id.activity_address_btn:
                Intent intent3 = new Intent(this, AddShippingAddressActivity.class);
                intent3.putExtra("isEdit", false);
                startActivityForResult(intent3, INTENT_REQUESTCODE_ADDRESS);
                break;
            case R.id.right_text:
                Intent intent1 = new Intent(this, AddShippingAddressActivity.class);
                intent1.putExtra("isEdit", false);
                startActivityForResult(intent1, INTENT_REQUESTCODE_ADDRESS);
                break;
        }
    }

    /**
     * Adapter callback for taps inside a row. Each tapped view's tag must hold its row position as
     * an Integer, which is used to index beanList.
     */
    @Override
    public void onItemClick(View v) {
        switch (v.getId()) {
            case R.id.item_address_layout:
                // Order mode returns every field, including "id", with the area code under
                // "areaId". The caller reads these extras from the result intent, and
                // OrderActivity is not started here.
                if (isOrder) {
                    Intent intent1 = new Intent(this, OrderActivity.class);
                    String name = beanList.get((Integer) v.getTag()).getConsignee();
                    String phone = beanList.get((Integer) v.getTag()).getPhone();
                    String areaName = beanList.get((Integer) v.getTag()).getAreaName();
                    String address = beanList.get((Integer) v.getTag()).getAddress();
                    String zipCode = beanList.get((Integer) v.getTag()).getZipCode();
                    int id = beanList.get((Integer) v.getTag()).getId();
                    int area = beanList.get((Integer) v.getTag()).getArea();

                    intent1.putExtra("name", name);
                    intent1.putExtra("phone", phone);
                    intent1.putExtra("areaName", areaName);
                    intent1.putExtra("address", address);
                    intent1.putExtra("zipCode", zipCode);
                    intent1.putExtra("id", id);
                    intent1.putExtra("areaId", area);
                    setResult(RESULT_CODE_MY_SHIPPING_ADDRESS, intent1);
                    finish();
                } else if (isWeb) {
                    Intent intent1 = new Intent();
                    String name = beanList.get((Integer) v.getTag()).getConsignee();
                    String phone = beanList.get((Integer) v.getTag()).getPhone();
                    String areaName = beanList.get((Integer) v.getTag()).getAreaName();
                    String address = beanList.get((Integer) v.getTag()).getAddress();
                    String zipCode = beanList.get((Integer) v.getTag()).getZipCode();
                    int id = beanList.get((Integer) v.getTag()).getId();
                    int area = beanList.get((Integer) v.getTag()).getArea();

                    intent1.putExtra("name", name);
                    intent1.putExtra("phone", phone);
                    intent1.putExtra("areaName", areaName);
                    intent1.putExtra("address", address);
                    intent1.putExtra("zipCode", zipCode);
                    intent1.putExtra("areaId", area);
                    setResult(RESULT_CODE_MY_SHIPPING_ADDRESS, intent1);
                    finish();
                }
                break;
            // The check box sends the row's server id to be set as the default. The list is
            // reloaded only after the server reports success.
            case R.id.item_address_check_box:
                int id1 = beanList.get((Integer) v.getTag()).getId();
                setDefaultAddress(id1);
                break;
            // Editing passes the current values plus "id" and "areaId", but no "isEdit" extra. The
            // edit screen's result triggers a reload through onActivityResult.
            case R.id.item_address_txt_edit:
                Intent intent = new Intent(this, AddShippingAddressActivity.class);
                String name = beanList.get((Integer) v.getTag()).getConsignee();
                String phone = beanList.get((Integer) v.getTag()).getPhone();
                String areaName = beanList.get((Integer) v.getTag()).getAreaName();
                String address = beanList.get((Integer) v.getTag()).getAddress();
                String zipCode = beanList.get((Integer) v.getTag()).getZipCode();
                int id2 = beanList.get((Integer) v.getTag()).getId();
                int area = beanList.get((Integer) v.getTag()).getArea();
                intent.putExtra("name", name);
                intent.putExtra("phone", phone);
                intent.putExtra("areaName", areaName);
                intent.putExtra("address", address);
                intent.putExtra("zipCode", zipCode);
                intent.putExtra("id", id2);
                intent.putExtra("areaId", area);
                startActivityForResult(intent, INTENT_REQUESTCODE_ADDRESS);
                break;
            case R.id.item_address_txt_del:
                // Remembered so that clickConfirm can read the row position after the user answers
                // the popup.
                deleteView = v;
                // The popup is built once, with its confirm text and listener, and is reused for
                // later deletions.
                if (popupWindow != null) {
                    popupWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);
                } else {
                    popupWindow = new CommonPopupWindow(rootview, "是否确认删除该地址？");
                    popupWindow.setRightBtn("删除");
                    popupWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);
                    popupWindow.setOnclick(this);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for this request code reloads the list, including a cancel, so the list is
        // refetched from the server after every return from the add or edit screen.
        if (requestCode == INTENT_REQUESTCODE_ADDRESS) {
            getHttpData();
        }
    }

    //设置默认地址
    private void setDefaultAddress(int id) {
        // The request is sent only when a login token exists. With a null token nothing happens
        // and no message is shown.
        String token = getLoginStatus();
        if (token != null) {
            HttpUtils.getInstance().getJson("http://203.0.113.10:9898/member/setDefaultReceiver?token=" + token + "&id=" + id, new HttpUtils.HttpCallBack() {

                @Override
                public void onSusscess(String data) {
                    Gson gson = new Gson();
                    HttpRequestBean httpRequestBean = gson.fromJson(data, HttpRequestBean.class);
                    // The response's result flag decides between showing the server's message and
                    // reloading the list.
                    if (!httpRequestBean.isResult()) {
                        Toast.makeText(MyShippingAddressActivity.this, httpRequestBean.getMsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(MyShippingAddressActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
                        getHttpData();
                    }
                }

                @Override
                public void onError(String meg) {
                    Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    //请求列表数据
    public void getHttpData() {
        // Without a token, no loading indicator appears and the list keeps its current contents.
        String token = getLoginStatus();
        if (token != null) {
            loading("正在加载..");
            HttpUtils.getInstance().getJson("http://203.0.113.10:9898/member/listReceiver?token=" + token, new HttpUtils.HttpCallBack() {

                @Override
                public void onSusscess(String data) {
                    loadingDimss();
                    Gson gson = new Gson();
                    ShippingAddressListBean bean = gson.fromJson(data, ShippingAddressListBean.class);
                    if (bean.isResult()) {
                        beanList.clear();
                        beanList.addAll(bean.getData());

                        // Moves the first entry flagged as default to index 0 and keeps the rest
                        // in server order. For example, with the default at index 2, [A,B,C,D]
                        // becomes [C,A,B,D]. The loop stops after the first match, so if several
                        // entries are flagged only one moves.
                        if (beanList.size() != 0) {
                            for (int i = 0; i < beanList.size(); i++) {
                                ShippingAddressListBean.DataBean dataBean = beanList.get(i);
                                if (dataBean.isIsDefault()) {
                                    beanList.remove(i);
                                    beanList.add(0,dataBean);
                                    break;
                                }
                            }

                            // The add button is hidden when the list holds exactly 12 entries and
                            // shown for any other non-empty count.
                            if (beanList.size() == 12) {
                                button.setVisibility(View.GONE);
                            } else {
                                button.setVisibility(View.VISIBLE);
                            }
                            layout.setVisibility(View.INVISIBLE);
                            listView.setVisibility(View.VISIBLE);
                            rightTextView.setVisibility(View.INVISIBLE);
                        } else {
                            layout.setVisibility(View.VISIBLE);
                            button.setVisibility(View.INVISIBLE);
                            listView.setVisibility(View.INVISIBLE);
                            rightTextView.setVisibility(View.VISIBLE);
                        }

                        // The first successful load builds the adapter through initListView. Later
                        // loads hand the refreshed list to the existing adapter.
                        if (adapter != null) {
                            adapter.updata(beanList);
                        } else {
                            initListView();
                        }
                    } else {
                        // A failed result changes the views only when its message contains this
                        // text. Any other failure leaves the screen unchanged and shows no toast.
                        if (bean.getMsg().contains("用户尚未添加收货地址")){
                            layout.setVisibility(View.VISIBLE);
                            button.setVisibility(View.INVISIBLE);
                            listView.setVisibility(View.INVISIBLE);
                            rightTextView.setVisibility(View.VISIBLE);
                        }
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

    //删除地址
    private void removeData(int id) {
        String token = getLoginStatus();
        if (token != null) {
            // Neither callback reloads the list. clickConfirm has already removed the row locally,
            // and only a toast reports the server's answer.
            HttpUtils.getInstance().getJson("http://203.0.113.10:9898/member/deleteReceiver?token=" + token + "&ids=" + id, new HttpUtils.HttpCallBack() {

                @Override
                public void onSusscess(String data) {
                    Gson gson = new Gson();
                    HttpRequestBean httpRequestBean = gson.fromJson(data, HttpRequestBean.class);
                    if (!httpRequestBean.isResult()) {
                        Toast.makeText(MyShippingAddressActivity.this, httpRequestBean.getMsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(MyShippingAddressActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(String meg) {

                    Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }



    /**
     * Row view whose tag gives the position of the address awaiting deletion. onItemClick sets it
     * before the popup opens.
     */
    private View deleteView;
    /**
     * Popup callback in which flag is true when the user confirms. The id is read from beanList at
     * the tagged position before the adapter removes that row, and then the delete request is
     * sent.
     */
    @Override
    public void clickConfirm(boolean flag) {
        popupWindow.dismiss();
        if (flag){
            int id2 = beanList.get((Integer) deleteView.getTag()).getId();
            adapter.remove((Integer)deleteView.getTag());
            removeData(id2);
            // With no rows left, the empty-state views return. Otherwise the add button is shown
            // again, which also reveals it if it was hidden at 12 entries.
            if (adapter.getCount() == 0){
                layout.setVisibility(View.VISIBLE);
                button.setVisibility(View.INVISIBLE);
                listView.setVisibility(View.INVISIBLE);
                rightTextView.setVisibility(View.VISIBLE);
            }else{
                button.setVisibility(View.VISIBLE);
            }
        }

    }
}
