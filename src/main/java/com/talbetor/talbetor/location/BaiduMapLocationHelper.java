package com.talbetor.talbetor.location;

import android.content.Context;

import com.baidu.location.BDLocation;

/**
 * Reports the device's location to one listener. There is no location service here, so no
 * location (and no city) is ever reported.
 */
public class BaiduMapLocationHelper {
    private static BaiduMapLocationHelper sInstance;
    private Context mContext;
    private OnLocationCallBack mCallBack;

    public interface OnLocationCallBack {
        void callBackLatLng(BDLocation location);
    }

    public static synchronized BaiduMapLocationHelper getInstance() {
        if (sInstance == null) {
            sInstance = new BaiduMapLocationHelper();
        }
        return sInstance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setLocationCallBack(OnLocationCallBack callBack) {
        mCallBack = callBack;
    }
}
