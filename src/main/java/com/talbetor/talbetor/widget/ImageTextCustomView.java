package com.talbetor.talbetor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talbetor.talbetor.R;

/*
 * 由一个自定义的ImageView 和 一个自定义的TextView和其他相关的组件构成的一个组件
 * 
 * 实现ImageView和TextView结合的组合控件则可直接引用此控件内容即可，非常方便
 */
public class ImageTextCustomView extends RelativeLayout {
    private ImageView imageView;
    private TextView textView;
    private RelativeLayout layout,relativeLayout;
    private String text;
    private int pic;
    private Drawable drawable;
    public ImageTextCustomView(Context context) {
        super(context);
        initView(context);
    }

    public ImageTextCustomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageTextCustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This constructor (also reached from the two-argument one) reads customStyle; the
        // one-argument one leaves drawable, text and pic at null, null and 0. Indices 0, 1 and 2
        // follow the attribute order in customStyle.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.customStyle);
        drawable=mTypedArray.getDrawable(2);
        text = mTypedArray.getString(0);
        pic=mTypedArray.getResourceId(1,0);
        mTypedArray.recycle();
        initView(context);

    }

    /**
     * 初始化视图 将布局文件加载入此视图内
     * @param context
     */

    private void initView(Context context){
        // Attaches the inflated layout to this view, so the findViewById calls below search it.
        LayoutInflater.from(context).inflate(R.layout.custom_image_text_view,this,true);
        relativeLayout=(RelativeLayout)findViewById(R.id.custom_relativelayout);
        imageView = (ImageView) findViewById(R.id.custom_img);
        textView = (TextView) findViewById(R.id.custom_text);
        layout =(RelativeLayout) findViewById(R.id.custom_layout);

        relativeLayout.setBackground(drawable);
        textView.setText(text);
        // pic holds a drawable resource id, or 0 for no image.
        imageView.setImageResource(pic);
    }

}
