/*
 * Draws a three-level membership progress bar: a labelled outer and inner circle for each level
 * over a black base line. A coloured segment runs up to the current level, and the inner circles
 * and labels reached take one colour while the rest take another. Sizes come from the view height
 * and from the width less 76 pixels. setLv picks the level and updata requests a redraw.
 */
package com.talbetor.talbetor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import com.talbetor.talbetor.R;

public class CircleView extends View {
	private int height,width,lineWidth,textWidth,textHeight;
	int circleHeight;
	int circleWidth;
	private int lv=1;
	private String lv1="白银会员",lv2="黄金会员",lv3="黑钻会员";
	private final int mTxtStrokeWidth = 1;
	
	public CircleView(Context context) {
		super(context);
		init();
	}
	
	public CircleView(Context context, AttributeSet attrs){
		super(context, attrs);
		init();
	}
	
	private void init()
	{
		WindowManager wm = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
		// Screen width less the margin; onDraw uses it only as the end of the base line.
		width = wm.getDefaultDisplay().getWidth()-76;
	}
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint p = new Paint();
		
		// Example: a height of 100 gives a circleHeight of 37, and with a width of 1000 lineWidth
		// is (924 - 74) / 2 = 425.
		circleHeight=getHeight()/2-13;
		circleWidth=circleHeight;
		
		lineWidth=(getWidth()-76-circleHeight*2)/2;

		p.setAntiAlias(true);
		p.setTypeface(Typeface.SERIF);
		p.setStrokeWidth(mTxtStrokeWidth);
		
		
		p.setTextSize(circleHeight);
		int n=circleHeight;
		int tw=0;
		// 缩小字号直到文字能放下
		while(n*24+n*6>getWidth()-76){
			n--;
		}
			
		p.setTextSize(n);
		p.setStyle(Paint.Style.FILL);
		tw = (int) p.measureText(lv1, 0, lv1.length()); // 得到总体长度
		
		p.setColor(getResources().getColor(R.color.orage_d5a261));
		p.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(lv1, tw/2, circleHeight+23, p);
		p.setStrokeWidth(2);
		p.setColor(getResources().getColor(R.color.black));
		canvas.drawLine(tw, circleHeight/2, width-circleWidth, circleHeight/2, p); 
		
		p.setColor(getResources().getColor(R.color.black));
		canvas.drawCircle(tw/2, circleHeight/2, circleWidth/2, p);
		p.setColor(getResources().getColor(R.color.orage_d5a261));
		canvas.drawCircle(tw/2, circleHeight/2, circleWidth/2*2/3, p);
		
		p.setColor(getResources().getColor(R.color.black));
		canvas.drawCircle(circleWidth/2+lineWidth+tw/2, circleHeight/2, circleWidth/2, p);
		// At level 2 or more, the first segment, the second label and the second inner circle take
		// orage_d5a261; otherwise the label and circle take oraget_704E21.
		if(lv>=2){
			p.setColor(getResources().getColor(R.color.orage_d5a261));
			canvas.drawLine(tw/2, circleHeight/2, tw/2+lineWidth+3, circleHeight/2, p);
		}else{
			p.setColor(getResources().getColor(R.color.oraget_704E21));
		}
		tw = (int) p.measureText(lv2, 0, lv1.length()); // 得到总体长度
		canvas.drawText(lv2, circleWidth/2+lineWidth+tw/2, circleHeight+23, p);
		canvas.drawCircle(circleWidth/2+lineWidth+tw/2, circleWidth/2, circleWidth/2*2/3, p);

		p.setColor(getResources().getColor(R.color.black));
		canvas.drawCircle(circleWidth/2+lineWidth*2+tw/2, circleHeight/2, circleWidth/2, p);
		if(lv>=3){
			p.setColor(getResources().getColor(R.color.orage_d5a261));
			canvas.drawLine(tw/2, circleHeight/2, tw/2+lineWidth*2+3, circleHeight/2, p);
		}else{
			p.setColor(getResources().getColor(R.color.oraget_704E21));
		}
		tw = (int) p.measureText(lv3, 0, lv1.length()); // 得到总体长度
		canvas.drawText(lv3, circleWidth/2+lineWidth*2+tw/2, circleHeight+23, p);
		canvas.drawCircle(circleWidth/2+lineWidth*2+tw/2, circleWidth/2, circleWidth/2*2/3, p);
		
	}
	public void setLv(int lv){
		// Levels above 3 are ignored; setWillNotDraw(false) lets onDraw run.
		if(lv<=3){
			this.lv=lv;
			setWillNotDraw(false);
		}
	}
	public void updata(){
		invalidate();
	}
}
