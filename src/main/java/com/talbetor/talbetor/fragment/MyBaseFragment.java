package com.talbetor.talbetor.fragment;

import android.support.v4.app.Fragment;

/**
 * A page of a titled pager: its title is the tab's text.
 */
public abstract class MyBaseFragment extends Fragment {

    public abstract CharSequence getTitle();
}
