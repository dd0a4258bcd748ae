// Stand-in for the Umeng share SDK (no registry serves it): no share service here, so open() answers onError.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private SHARE_MEDIA[] mDisplayList = new SHARE_MEDIA[0];
    private UMWeb mMedia;
    private UMShareListener mListener;

    public ShareAction(Activity activity) {
    }

    public ShareAction withMedia(UMWeb media) {
        mMedia = media;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        mDisplayList = list;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * The library shows a share panel; this stub only calls onError, naming the first listed
     * platform or null.
     */
    public void open() {
        if (mListener != null) {
            SHARE_MEDIA platform = mDisplayList.length > 0 ? mDisplayList[0] : null;
            mListener.onError(platform, new UnsupportedOperationException("sharing is not available here"));
        }
    }
}
