/*
 * Fixes the order of work for tab fragments: initData_onCreate runs before the subclass's
 * initView, and initData runs once the host activity exists. The helpers at the end forward login
 * state, the user's json and the loading dialog to the host, which must be a BaseActivity.
 */
package com.talbetor.talbetor.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talbetor.talbetor.base.BaseActivity;
import com.talbetor.talbetor.constant.Constants;

/**
 * The base of the tabs' fragments: initView builds the view, initData fills it, and
 * updateData_VisibleHint runs each time the fragment is shown again.
 */
public abstract class CustomerFragment extends Fragment implements Constants {
    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored on attach so subclasses have a context before their view is built.
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runs before initView, so anything initView reads can be prepared here.
        initData_onCreate();
        return initView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            updateData_VisibleHint();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pager can call setUserVisibleHint before onCreateView. The getView check skips the
        // refresh until a view exists.
        if (isVisibleToUser && getView() != null) {
            updateData_VisibleHint();
        }
    }

    public abstract View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public void initData_onCreate() {
    }

    public void initData() {
    }

    public void updateData_VisibleHint() {
    }

    public BaseActivity getBaseActivity() {
        // The cast is unchecked, so a host that is not a BaseActivity throws ClassCastException. A
        // detached fragment gets null here, and the helpers below then throw NullPointerException.
        return (BaseActivity) getActivity();
    }

    public String getLoginStatus() {
        return getBaseActivity().getLoginStatus();
    }

    public String getUserJson() {
        return getBaseActivity().getUserJson();
    }

    public void loadingShow() {
        getBaseActivity().loading();
    }

    public void loadingShow(String message) {
        getBaseActivity().loading(message);
    }

    public void loadingDimss() {
        getBaseActivity().loadingDimss();
    }
}
