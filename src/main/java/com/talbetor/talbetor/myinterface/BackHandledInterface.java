package com.talbetor.talbetor.myinterface;

/**
 * Implemented by the host activity so a fragment can register itself as the current
 * BackHandledFragment.
 */
public interface BackHandledInterface {
    /**
     * 设置Activity中当前的 BackHandledFragment
     * @param selectedFragment 要回调的 BackHandledFragment 对象
     *
     */
    public void setSelectedFragment(BackHandledFragment selectedFragment);
}
