/*
 * Lazily creates one TakePhoto for the screen and passes every activity result through it; its
 * outcome comes back through the three listener methods, of which only takeFail does anything
 * here.
 */
package com.talbetor.talbetor.activity.homepage;

import android.content.Intent;
import android.widget.Toast;

import com.talbetor.talbetor.base.BaseActivity;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.model.TResult;

/**
 * 需要拍照或选图的页面的基类：提供 TakePhoto，并把页面结果转给它，选好的图片回到 takeSuccess
 */
public class TakePhotoActivity extends BaseActivity implements TakePhoto.TakeResultListener {
    private TakePhoto takePhoto;

    public TakePhoto getTakePhoto() {
        // Created on first use, with this activity as both the host and the result listener.
        if (takePhoto == null) {
            takePhoto = new TakePhotoImpl(this, this);
        }
        return takePhoto;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // TakePhoto gets the result before the superclass does.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void takeSuccess(TResult result) {
    }

    @Override
    public void takeFail(TResult result, String msg) {
        if (msg != null) {
            // A null message shows no toast.
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void takeCancel() {
    }
}
