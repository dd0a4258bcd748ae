/*
 * Inflates the fragment_home_page_ershouji layout and returns it without looking up any views or
 * loading any data.
 */
package com.talbetor.talbetor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talbetor.talbetor.R;

public class Fragment2 extends CustomerFragment {

    private View mainView;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_home_page_ershouji, container, false);


        return mainView;
    }
}
