/*
 * Lists the items of one order so each can be reviewed, and closes itself once all of them are
 * reviewed. The order number arrives in the "sn" extra and is sent with the login token to the
 * order-view endpoint. The returned items refill the list that the adapter shows. Tapping an item
 * opens SubmitEvaluateActivity for a result. When that activity returns its result code, the order
 * is fetched again with isBack set, so the refreshed list can end this screen. The back view, the
 * back key and the all-reviewed case each set result code 2.
 */
package com.talbetor.talbetor.activity.evaluate;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.talbetor.talbetor.R;
import com.talbetor.talbetor.adapter.ShowEvaluateListAdapter;
import com.talbetor.talbetor.base.BaseActivity;
import com.talbetor.talbetor.entity.OrderDetailsBean;
import com.talbetor.talbetor.utils.HttpUtils;
import com.talbetor.talbetor.utils.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EvaluateListActivity extends BaseActivity implements ShowEvaluateListAdapter.Onclick, View.OnClickListener {
    /**
     * Ties onActivityResult to the launch in onclick; only results returned under this code
     * trigger a refresh.
     */
    private static int REQUEST_CODE = 3;
    /**
     * The same list object is handed to the adapter in initAdapter; getHttpData clears and refills
     * it in place before calling updata.
     */
    private List<OrderDetailsBean.DataBean.OrderBean.ItemsBean> listBean = new ArrayList<>();
    private ListView mListView;
    private ShowEvaluateListAdapter adapter;
    /**
     * Query parameters reused for every request and cleared before each one is built.
     */
    private HashMap<String, String> map = new HashMap<>();
    private String sn;
    /**
     * Stays false until a review screen reports back, so the first fetch only fills the list and
     * never closes the screen, even when every item is already reviewed.
     */
    private boolean isBack = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate_list);
        titleView.setText("评价晒单");
        mListView = (ListView) findViewById(R.id.activity_evaluate_list_view);
        rightTextView.setOnClickListener(this);
        backView.setOnClickListener(this);
        // Order matters: sn must be read before the request is built, and the adapter must exist
        // before the callback calls updata.
        getIntentData();
        initAdapter();
        getHttpData();
    }

    private void getHttpData() {
        String token = getLoginStatus();
        // Without a login token no request is sent and the list stays empty.
        if (token != null) {
            map.clear();
            map.put("token", token);
            map.put("sn", sn);
            String url = HttpUtils.getInstance().getUrl("order/viewOrder", map);
            HttpUtils.getInstance().getJson(url, new HttpUtils.HttpCallBack() {
                @Override
                public void onSusscess(String data) {
                    OrderDetailsBean orderDetailsBean = UIUtils.getGson().fromJson(data, OrderDetailsBean.class);
                    // On a false result the current list is kept unchanged and the server message
                    // is shown instead.
                    if (orderDetailsBean.isResult()) {
                        listBean.clear();
                        listBean.addAll(orderDetailsBean.getData().getOrder().getItems());
                        adapter.updata(listBean);
                        if (isBack) {
                            // Close once every item of the order has been reviewed
                            boolean finish = true;
                            // All items are checked. An empty item list leaves finish true, so
                            // with isBack set the screen closes at once.
                            for (int i = 0; i < listBean.size(); i++) {
                                if (!listBean.get(i).isIsReviewed()) {
                                    finish = false;
                                }
                            }
                            if (finish) {
                                setResult(2);
                                finish();
                            }
                        }
                    } else {
                        Toast.makeText(EvaluateListActivity.this, orderDetailsBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(String meg) {
                    Toast.makeText(getApplication(), "网络请求失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void initAdapter() {
        adapter = new ShowEvaluateListAdapter(listBean, this);
        adapter.setOnclick(this);
        mListView.setAdapter(adapter);
    }

    private void getIntentData() {
        // If the extra is missing, sn keeps its current value, which is null on first creation.
        String sn = getIntent().getStringExtra("sn");
        if (sn != null) {
            this.sn = sn;
        }
    }

    @Override
    public void onclick(int id, String img, int position) {
        Intent intent = new Intent(this, SubmitEvaluateActivity.class);
        intent.putExtra("sn", sn);
        intent.putExtra("productId", id);
        intent.putExtra("imgUrl", img);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SubmitEvaluateActivity returns RESULT_CODE both after a successful submit and when the
        // user backs out, so either case sets isBack and refetches.
        if (requestCode == REQUEST_CODE && resultCode == SubmitEvaluateActivity.RESULT_CODE) {
            isBack = true;
            getHttpData();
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
    public void onBackPressed() {
        // Reports code 2 whether or not every item was reviewed.
        setResult(2);
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Only the back view has a case; taps on rightTextView, which is also registered, fall
        // through and do nothing.
        switch (v.getId()) {
            case R.id.back:
                setResult(2);
                finish();
                break;
        }
    }
}
