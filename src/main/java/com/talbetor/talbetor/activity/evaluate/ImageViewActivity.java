/*
 * Shows a swipeable set of images, starting at a chosen one, and closes when an image is tapped.
 * The caller passes a list of image paths in "images", a start index in "position" and an
 * "unEvaluation" flag. The paths are wrapped into ImgBean objects, which the inner adapter feeds
 * to the ViewFlipperRollView. The flag decides whether each path is loaded as given or prefixed
 * with the image host. The swipe callbacks are implemented but empty.
 */
package com.talbetor.talbetor.activity.evaluate;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.talbetor.talbetor.R;
import com.talbetor.talbetor.base.BaseActivity;
import com.talbetor.talbetor.entity.ImgBean;
import com.talbetor.talbetor.widget.ViewFlipperRollView;

import java.util.ArrayList;
import java.util.List;

public class ImageViewActivity extends BaseActivity implements ViewFlipperRollView.OnNoticeClickListener,
        ViewFlipperRollView.onSlideLinstener {

    private List<ImgBean> imgBeens;
    private ImageView imageView;
    private ViewFlipperRollView viewFlipper;
    private ArrayList<String> images = new ArrayList<>();
    private LinearLayout linearLayout;
    private int position;
    private boolean unEvaluation;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);
        linearLayout = (LinearLayout) findViewById(R.id.image_layout);
        viewFlipper = ((ViewFlipperRollView) this.findViewById(R.id.view_flipper));
        // The caller must supply this extra, because images.size() is read below without a check.
        images = getIntent().getStringArrayListExtra("images");
        position = getIntent().getIntExtra("position", 0);
        unEvaluation = getIntent().getBooleanExtra("unEvaluation", false);
        // Built before setAdapter, so getCount sees the full list from the first layout pass.
        imgBeens = getList();
        viewFlipper.setAdapter(new MyAdater());
        viewFlipper.setDisplayedChild(position);

        // Gives the flipper the start index and the total count; for example, position 2 with 4
        // images starts on the third image of four.
        viewFlipper.setPosition(position, images.size());
        viewFlipper.setOnNoticeClickListener(this);
        viewFlipper.setOnSlideLinstener(this);
    }

    /**
     * Creates one ImgBean per path in the same order, so flipper index i matches images index i.
     */
    public List<ImgBean> getList() {
        List<ImgBean> imgBeen = new ArrayList<>();
        for (int i = 0; i < images.size(); i++) {
            imgBeen.add(new ImgBean(images.get(i)));
        }
        return imgBeen;
    }

    @Override
    public void slideLeft() {

    }

    @Override
    public void slideRight() {

    }

    @Override
    public void onNotieClick(int position) {
        finish();
    }

    private class MyAdater implements ViewFlipperRollView.ViewFlipperRollAdater {

        @Override
        public int getCount() {
            return imgBeens.size();
        }

        @Override
        public View getView(int i, ViewFlipperRollView viewFlipperRollView, LayoutInflater inflater) {
            // A new view is inflated for every call; nothing is recycled.
            View view = inflater.inflate(R.layout.item_vf, null);
            ImageView iv = (ImageView) view.findViewById(R.id.iv);
            ImgBean imgBean = imgBeens.get(i);
            // Local paths load directly; stored reviews hold paths relative to the image host
            if (unEvaluation) {
                Glide.with(ImageViewActivity.this).load(imgBean.getImg()).into(iv);
            } else {
                Glide.with(ImageViewActivity.this).load("http://media-bucket.example/" +
                        imgBean.getImg()).into(iv);
            }
            return view;
        }
    }
}
