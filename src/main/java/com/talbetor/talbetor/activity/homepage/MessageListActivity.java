/*
 * Shows one category of the user's messages as a paged list; the category number comes from the
 * launching intent and also picks the title. onCreate wires the views, reads the type, attaches
 * the adapter, sets up pull refresh in both directions and asks for page 1. Each successful page
 * is appended to listBeen and handed to the adapter, and the unread ids on that page are then sent
 * back to the server to be marked as read. Both requests build their query from the one shared
 * map, which is cleared before each use.
 */
package com.talbetor.talbetor.activity.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.talbetor.talbetor.R;
import com.talbetor.talbetor.activity.order.OrderDetailsActivity;
import com.talbetor.talbetor.adapter.MessageListViewAdapter;
import com.talbetor.talbetor.base.BaseActivity;
import com.talbetor.talbetor.entity.HttpRequestBean;
import com.talbetor.talbetor.entity.MessageListBean;
import com.talbetor.talbetor.utils.HttpUtils;
import com.talbetor.talbetor.utils.UIUtils;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageListActivity extends BaseActivity implements View.OnClickListener, MessageListViewAdapter.Onclick {

    private ListView listView;
    /**
     * Holds every page loaded since the last top refresh and is given to the adapter again after
     * each page is appended.
     */
    private List<MessageListBean.DataBean.ListBean> listBeen = new ArrayList<>();
    private MessageListViewAdapter adapter;
    /**
     * Reused query parameter map for both requests; each request clears it first, so its contents
     * only matter while a URL is being built.
     */
    private HashMap map = new HashMap();
    private SwipyRefreshLayout swipyRefreshLayout;
    /**
     * Page last asked for; a bottom refresh raises it by one and a top refresh resets it to 1.
     */
    private int pageNum = 1;
    /**
     * Message category from the intent extra; 0 means none was given and blocks every list
     * request, and only 3 makes item clicks open order details.
     */
    private int type = 0;
    /**
     * Empty-state layout, shown in place of the refresh layout when nothing has been loaded and
     * the reply is empty.
     */
    private RelativeLayout relativeLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        listView = (ListView) findViewById(R.id.activity_message_list_view);
        swipyRefreshLayout = (SwipyRefreshLayout) findViewById(R.id.activity_message_refresh_layout);
        relativeLayout = (RelativeLayout) findViewById(R.id.layout1);
        backView.setOnClickListener(this);
        getIntentData();
        initAdapter();
        initRefreshLayout();
        getHttpData(pageNum, type);
    }

    private void getIntentData() {
        // Types 1 to 4 each set a fixed title; any other value leaves the title unchanged.
        type = getIntent().getIntExtra("type", 0);
        switch (type) {
            case 1:
                titleView.setText("活动精选");
                break;
            case 2:
                titleView.setText("通知消息");
                break;
            case 3:
                titleView.setText("订单消息");
                break;
            case 4:
                titleView.setText("客服助手");
                break;
        }
    }

    private void getHttpData(int pageNum, int type) {
        String token = getLoginStatus();
        // Without a login token or with type 0 nothing happens: no request and no toast.
        if (token != null && type != 0) {
            map.clear();
            map.put("token", token);
            map.put("type", String.valueOf(type));
            map.put("pageNum", String.valueOf(pageNum));
            String url = HttpUtils.getInstance().getUrl("message/listMessagePage", map);
            HttpUtils.getInstance().getJson(url, new HttpUtils.HttpCallBack() {
                @Override
                public void onSusscess(String data) {
                    MessageListBean messageListBean = UIUtils.getGson().fromJson(data, MessageListBean.class);
                    if (messageListBean.isResult()) {
                        List<MessageListBean.DataBean.ListBean> list = messageListBean.getData().getList();
                        // Three outcomes, judged by the adapter's current list and this page. If
                        // items are shown and the page is empty, only a toast appears. If both are
                        // empty, the empty layout replaces the list. Otherwise the page is
                        // appended.
                        if (adapter.getList().size() != 0 && list.size() == 0) {
                            Toast.makeText(MessageListActivity.this, "没有更多了哦~", Toast.LENGTH_SHORT).show();
                        } else {
                            if (adapter.getList().size() == 0 && list.size() == 0) {
                                relativeLayout.setVisibility(View.VISIBLE);
                                swipyRefreshLayout.setVisibility(View.GONE);
                            } else {
                                relativeLayout.setVisibility(View.GONE);
                                swipyRefreshLayout.setVisibility(View.VISIBLE);
                                // Unread ids are joined with a trailing comma, e.g. unread ids 12
                                // and 15 give "12,15,"; if every item is already read the string
                                // stays empty and is still sent.
                                String ids = "";
                                for (int i = 0; i < list.size(); i++) {
                                    listBeen.add(list.get(i));
                                    if (!list.get(i).isReceiverRead()) {
                                        ids += list.get(i).getId() + ",";
                                    }
                                }
                                adapter.setAdapterList(listBeen);
                                // The read request reuses map while this callback runs; the list
                                // URL was already built, so clearing the map here does not affect
                                // it.
                                setMessageIsRead(ids);
                            }
                        }
                    } else {
                        Toast.makeText(MessageListActivity.this, messageListBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(String meg) {
                    Toast.makeText(getApplication(), "网络请求失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * @param ids 消息id
     */
    public void setMessageIsRead(String ids) {
        // The reply is parsed but a successful result triggers nothing; only a network failure
        // shows up, as a toast.
        String token = getLoginStatus();
        if (token != null) {
            map.clear();
            map.put("token", token);
            map.put("ids", String.valueOf(ids));
            String url = HttpUtils.getInstance().getUrl("message/readMessage", map);
            HttpUtils.getInstance().getJson(url, new HttpUtils.HttpCallBack() {
                @Override
                public void onSusscess(String data) {
                    HttpRequestBean bean = UIUtils.getGson().fromJson(data, HttpRequestBean.class);
                    if (bean.isResult()) {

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
        adapter = new MessageListViewAdapter(listBeen, this);
        // Item clicks come back through onclick(String) on this activity.
        adapter.setOnclick(this);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void initRefreshLayout() {
        // BOTH lets the user pull from the top to reload and from the bottom to fetch the next
        // page.
        swipyRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
        swipyRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    pageNum++;
                    getHttpData(pageNum, type);
                }
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    pageNum = 1;
                    // Emptied before the request so that page 1 is not appended after the old
                    // items.
                    listBeen.clear();
                    getHttpData(pageNum, type);
                }
                // The spinner stops right away; the request is asynchronous, so this does not wait
                // for its reply.
                swipyRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the map drops the token it may still hold.
        if (map != null) {
            map.clear();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Result code 1 goes back to whatever started this screen for a result.
                setResult(1);
                finish();
                break;
        }
    }

    @Override
    public void onclick(String sn) {
        // Only order messages lead anywhere: the sn of the clicked item is passed to the order
        // details screen as the "sn" extra, and other categories ignore the click.
        if (type == 3) {
            Intent intent = new Intent(this, OrderDetailsActivity.class);
            intent.putExtra("sn", sn);
            startActivity(intent);
        }
    }
}
