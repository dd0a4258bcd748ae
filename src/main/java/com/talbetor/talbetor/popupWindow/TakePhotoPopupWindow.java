/*
 * Photo picker pop-up with camera, album and cancel buttons that start capture or selection
 * through the TakePhoto library via TakePhotoUtils. The constructor stores the TakePhoto instance,
 * the crop flag and the album selection limit. Each click builds a new output file name and Uri,
 * and the chosen action then starts capture or selection and closes the window.
 */
package com.talbetor.talbetor.popupWindow;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.talbetor.talbetor.R;
import com.talbetor.talbetor.utils.IOUtils;
import com.talbetor.talbetor.utils.TakePhotoUtils;
import com.talbetor.talbetor.utils.ViewUtils;
import com.jph.takephoto.app.TakePhoto;

/**
 * 拍照的PoPupWindow
 */
public class TakePhotoPopupWindow extends BasePopupWindow implements View.OnClickListener{
    TextView mTextViewCamera,mTextViewAlbum,mTextViewDisMiss;
    private TakePhoto takePhoto;
    boolean isCrop=false;//是否裁剪
    int maxSelectCount;

    public TakePhotoPopupWindow(View mainView,TakePhoto takePhoto,int maxSelectCount,boolean isCrop) {
        super(mainView);
        this.takePhoto = takePhoto;
        this.maxSelectCount = maxSelectCount;
        this.isCrop = isCrop;
        // Zero turns off the show and hide animation for this window.
        this.setAnimationStyle(0);
    }

    @Override
    public View createContextView(View mainView) {
        View view = ViewUtils.getLayoutView(mainView.getContext(), R.layout.popup_window_take_phpto);
        mTextViewCamera = (TextView) view.findViewById(R.id.popup_window_take_photo_camera);
        mTextViewAlbum = (TextView) view.findViewById(R.id.popup_window_take_photo_album);
        mTextViewDisMiss = (TextView) view.findViewById(R.id.popup_window_take_photo_dissmis);
        mTextViewCamera.setOnClickListener(this);
        mTextViewAlbum.setOnClickListener(this);
        mTextViewDisMiss.setOnClickListener(this);
        return view;
    }

    @Override
    public boolean isTransparent() {
        return false;
    }

    @Override
    public boolean isRight() {
        return false;
    }

    @Override
    public boolean isTop() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // A millisecond timestamp names the output, so a value of 1000 gives "1000.jpg"; the Uri
        // is built on every click, cancel included.
        String fileName=System.currentTimeMillis()+".jpg";
        Uri imageUri = Uri.fromFile(IOUtils.getFile(fileName));
        switch (v.getId()){
            case R.id.popup_window_take_photo_camera://拍照
                TakePhotoUtils.getInstance().setCrop(isCrop).setImageUri(imageUri).setCorpOwnTool(false).openCamera(takePhoto);
                this.dismiss();
                break;
            case R.id.popup_window_take_photo_album://相册
                // The album path also passes maxSelectCount and uses the same crop setting and
                // output Uri as the camera path.
                TakePhotoUtils.getInstance().setCrop(isCrop).setImageUri(imageUri).setCorpOwnTool(false).openPhotoAlbum(takePhoto,maxSelectCount,false);
                this.dismiss();
                break;
            case R.id.popup_window_take_photo_dissmis://该窗口消失
                this.dismiss();
                break;
            default:
                break;
        }
    }
}
