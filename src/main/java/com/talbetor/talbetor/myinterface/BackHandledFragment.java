package com.talbetor.talbetor.myinterface;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

/**
 * A fragment that may consume the back key: on creation it tells its activity (a
 * BackHandledInterface) that it is the one to ask first.
 */
public abstract class BackHandledFragment extends Fragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() instanceof BackHandledInterface) {
            ((BackHandledInterface) getActivity()).setSelectedFragment(this);
        }
    }

    /**
     * @return true when the fragment handled the back key itself
     */
    public abstract boolean onBackPressed();
}
