/*
 * Holds camera and gallery settings on a lazily made singleton and turns them into TakePhoto
 * calls. Callers set crop, the output uri and the crop-tool choice through the chained setters,
 * then call openCamera or openPhotoAlbum. Settings stay on the shared instance between calls until
 * set again, so each caller should set all three before opening.
 */
package com.talbetor.talbetor.utils;

import android.net.Uri;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.model.CropOptions;

/**
 * 拍照、选图：按设置（是否裁剪、输出文件、是否用自带裁剪工具）调用 TakePhoto
 */
public class TakePhotoUtils {
    /**
     * Output width and height of every crop; with the 1:1 aspect the result is 800 by 800.
     */
    private static final int CROP_SIZE = 800;
    private static TakePhotoUtils instance;
    private boolean crop;
    private boolean ownCropTool;
    private Uri imageUri;

    public static synchronized TakePhotoUtils getInstance() {
        if (instance == null) {
            instance = new TakePhotoUtils();
        }
        return instance;
    }

    public TakePhotoUtils setCrop(boolean crop) {
        this.crop = crop;
        return this;
    }

    public TakePhotoUtils setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
        return this;
    }

    public TakePhotoUtils setCorpOwnTool(boolean ownCropTool) {
        this.ownCropTool = ownCropTool;
        return this;
    }

    public void openCamera(TakePhoto takePhoto) {
        if (crop) {
            // The captured photo is cropped into imageUri using the cropOptions frame.
            takePhoto.onPickFromCaptureWithCrop(imageUri, cropOptions());
        } else {
            takePhoto.onPickFromCapture(imageUri);
        }
    }

    /**
     * @param maxCount 最多选几张，大于 1 时多选（多选不裁剪）
     */
    public void openPhotoAlbum(TakePhoto takePhoto, int maxCount, boolean withOwnGallery) {
        if (maxCount > 1) {
            // Multi-pick uses neither imageUri nor the crop settings.
            takePhoto.onPickMultiple(maxCount);
        } else if (crop) {
            takePhoto.onPickFromGalleryWithCrop(imageUri, cropOptions());
        } else {
            takePhoto.onPickFromGallery();
        }
    }

    private CropOptions cropOptions() {
        return new CropOptions.Builder().setAspectX(1).setAspectY(1).setOutputX(CROP_SIZE).setOutputY(CROP_SIZE)
                .setWithOwnCrop(ownCropTool).create();
    }
}
