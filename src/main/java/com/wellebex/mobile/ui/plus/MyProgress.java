/*
 * Spinner view that reveals a progress icon as a growing pie slice. Each draw advances the angle
 * by 10 degrees, clips the canvas to a sector from 0 to that angle, draws the icon and schedules
 * the next redraw, so every frame requests the next one.
 */
package com.wellebex.mobile.ui.plus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.tool.AppConfig;

public class MyProgress extends View {
	private int angel = 0;
	/**
	 * Milliseconds between frames; 30 below API level 16.
	 */
	private int delay = 20;
	Drawable icon;
	private int width;
	
	public MyProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		icon = context.getResources().getDrawable(R.drawable.progressicon);
		angel = 0;
		width = AppConfig.dip2px(100);
		// The icon is a 100 dp square placed at the scroll offset at construction, and the
		// sector's centre and radius are taken from that same square.
		icon.setBounds(this.getScrollX(), this.getScrollY(), this.getScrollX()+width, this.getScrollY()+width);
		
		if(android.os.Build.VERSION.SDK_INT < 16){
			delay=30;
		}
	}

	// 裁剪区域的作用： 让Canvas上的图像仅在这个区域显示，其他区域则不显示
	private void getSectorClip(Canvas canvas, float cx, float cy, float radius, float startAngel,
			float endAngel) {

		// 裁剪路径--由对应参数的startAngel、endAngel与cx，cy所构成的扇形角
		Path clipPath = new Path();

		// 圆心位置
		clipPath.moveTo(cx, cy);

		// 第一条线
		float firstTempX = (float) (cx + radius * Math.cos(startAngel * Math.PI / 180));
		float firstTempY = (float) (cy + radius * Math.sin(startAngel * Math.PI / 180));
		clipPath.lineTo(firstTempX, firstTempY);

		// 扇形角与其弧线的交界点的X、Y坐标
		float secondTempX = (float) (cx + radius * Math.cos(endAngel * Math.PI / 180));
		float secondTempY = (float) (cy + radius * Math.sin(endAngel * Math.PI / 180));
		clipPath.lineTo(secondTempX, secondTempY);

		// 闭合路径--即第二条线指向圆心
		clipPath.close();
		// addArc takes a start and a sweep; with start 0 the sweep equals endAngel, e.g. 90 covers
		// a quarter circle.
		clipPath.addArc(new RectF(cx - radius, cy - radius, cx + radius, cy + radius), startAngel,
				endAngel);

		// 设置裁剪路径
		canvas.clipPath(clipPath);

	}

	@Override
	public void draw(Canvas canvas) {
		// E.g. the 9th frame reaches 90 degrees and shows a quarter. On the 36th the angle hits
		// 360 and wraps to 0, so that frame shows no sector.
		angel += 10;
		if (angel >= 360)
			angel = 0;
		// save and restore keep this frame's clip from affecting later drawing.
		canvas.save(); 
		getSectorClip(canvas, this.getScrollX()+width/2, this.getScrollY()+width/2, width/2, 0, angel);
		icon.draw(canvas);
		super.draw(canvas);
		canvas.restore();
		// At 20 ms a full turn of 36 frames takes about 0.72 s.
		postInvalidateDelayed(delay);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
}
