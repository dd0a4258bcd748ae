/*
 * Shows the signed-in user's saved invoice headers, fetched as JSON from the server, and lets the
 * user add one, open one or pick one. onCreate binds the views, reads the launch flags, attaches
 * the adapter to the shared listBean and starts a fetch. getHttpData refills that same list on
 * every return from the add or details screen. When launched with isOrder, tapping an entry
 * returns its title and identify number to the caller with result 2 instead of opening details,
 * and the no-invoice button returns result 1.
 */
package com.talbetor.talbetor.activity.invoice;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.talbetor.talbetor.R;
import com.talbetor.talbetor.adapter.InvoiceManagerListViewAdapter;
import com.talbetor.talbetor.base.BaseActivity;
import com.talbetor.talbetor.entity.InvoiceBean;
import com.talbetor.talbetor.utils.HttpUtils;
import com.talbetor.talbetor.utils.UIUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 发票管理页面
 */

public class InvoiceManageActivity extends BaseActivity implements View.OnClickListener,InvoiceManagerListViewAdapter.CallBack {
    private ListView mListView;
    private List<InvoiceBean.DataBean> listBean = new ArrayList<>();
    private InvoiceManagerListViewAdapter adapter;
    private Gson gson;
    private LinearLayout layoutAdd,layoutBg,buttonAdd;
    private ScrollView scrollView;
    private Button buttonNo;
    /**
     * isOrder turns tapping into pick mode and shows the no-invoice button; isBackMyFragment makes
     * back navigation report result 1.
     */
    private boolean isOrder,isBackMyFragment;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_manage);
        titleView.setText("发票管理");
        layoutAdd = (LinearLayout)findViewById(R.id.activity_add_inoice);
        mListView = (ListView)findViewById(R.id.activity_invoice_list_view);
        buttonNo = (Button)findViewById(R.id.activity_invoice_no_btn);
        scrollView = (ScrollView)findViewById(R.id.activity_invoice_scroll_view);
        layoutBg = (LinearLayout)findViewById(R.id.activity_invoice_bg_layout);
        buttonAdd = (LinearLayout)findViewById(R.id.activity_invoice_add_btn);
        backView.setOnClickListener(this);
        layoutAdd.setOnClickListener(this);
        buttonNo.setOnClickListener(this);
        buttonAdd.setOnClickListener(this);
        // The flags must be read before the first fetch, because the response handler checks
        // isOrder to decide whether the no-invoice button is shown.
        getIntentData();
        initListView();
        getHttpData();
    }

    private void initListView() {
        // The adapter holds listBean itself, so getHttpData updates the list in place and calls
        // notifyDataSetChanged rather than replacing the adapter.
        adapter = new InvoiceManagerListViewAdapter(this, listBean);
        adapter.setCallback(this);
        mListView.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        // This follows the same exit rule as the back view: result 1 only when the caller asked
        // for it, otherwise no result is set.
        if (isBackMyFragment){
            setResult(1);
            finish();
        }else {
            finish();
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                if (isBackMyFragment){
                    setResult(1);
                    finish();
                }else {
                    finish();
                }
                break;
            // The add row and the add button both open the add screen with request 1, so returning
            // from it triggers a reload.
            case R.id.activity_add_inoice:
                Intent intent = new Intent(this,AddInvoiceActivity.class);
                startActivityForResult(intent,1);
                break;
            case R.id.activity_invoice_add_btn:
                Intent intent2 = new Intent(this,AddInvoiceActivity.class);
                startActivityForResult(intent2,1);
                break;
            case R.id.activity_invoice_no_btn:
                setResult(1);
                finish();
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 (add screen) and request 2 (details screen) both reload the whole list
        // whatever the result code, which picks up additions, edits or deletions made there.
        if (requestCode == 1){
            getHttpData();
        }
        if (requestCode == 2){
            getHttpData();
        }
    }

    public void getHttpData() {
        String token = getLoginStatus();
        // Without a login token no request is made and the list keeps its current contents.
        if (token != null){
            loading("正在加载..");
            HttpUtils.getInstance().getJson("http://203.0.113.10:9898//member/listInvoice?token="+token,new HttpUtils.HttpCallBack() {
                @Override
                public void onSusscess(String data) {
                    loadingDimss();
                    // Gson is built on the first successful response and reused for later reloads.
                    if (gson == null){
                        gson = new Gson();
                    }
                    InvoiceBean invoiceBean = gson.fromJson(data,InvoiceBean.class);
                    if (invoiceBean.isResult()){
                        // A non-empty result replaces the old entries and shows the scroll view;
                        // an empty one hides the list and shows the background layout instead.
                        if (invoiceBean.getData().size() != 0){
                            listBean.clear();
                            scrollView.setVisibility(View.VISIBLE);
                            layoutBg.setVisibility(View.GONE);
                            if (!isOrder){
                                buttonNo.setVisibility(View.GONE);
                            }else {
                                buttonNo.setVisibility(View.VISIBLE);
                            }
                            listBean.addAll(invoiceBean.getData());
                            UIUtils.setPullLvHeight(mListView);
                            adapter.notifyDataSetChanged();
                            // With exactly 8 entries the add row is hidden but keeps its space;
                            // with 7 entries, for example, it stays visible.
                            if (adapter.getCount() == 8){
                                layoutAdd.setVisibility(View.INVISIBLE);
                            }else {
                                layoutAdd.setVisibility(View.VISIBLE);
                            }
                        }else {
                            scrollView.setVisibility(View.GONE);
                            layoutBg.setVisibility(View.VISIBLE);
                            buttonNo.setVisibility(View.GONE);
                        }
                    }
                }
                @Override
                public void onError(String meg) {
                    loadingDimss();
                    // On failure the spinner is dismissed and a toast is shown, and the list
                    // already on screen is left as it was.
                    Toast.makeText(getApplicationContext(),"网络请求失败",Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public void getIntentData(){
        Intent intent = getIntent();
        isOrder = intent.getBooleanExtra("isOrder",false);
        isBackMyFragment = intent.getBooleanExtra("isBackMyFragment",false);
        if (!isOrder){
            buttonNo.setVisibility(View.GONE);
        }
    }

    @Override
    public void click(InvoiceBean.DataBean bean) {
        // In pick mode the chosen entry's title and identify number go back under result 2;
        // otherwise the whole bean is passed serialized to the details screen, whose return
        // (request 2) triggers a reload.
        if (isOrder){
            Intent intent = new Intent();
            intent.putExtra("title",bean.getTitle());
            intent.putExtra("identifyNumber",bean.getIdentifyNumber());
            setResult(2,intent);
            finish();
        }else {
            Intent intent = new Intent(this,InvoiceParticularsActivity.class);
            intent.putExtra("invoiceBean",bean);
            startActivityForResult(intent,2);
        }

    }

}
