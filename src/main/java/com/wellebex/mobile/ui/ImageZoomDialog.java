/*
 * Builds a gray, untitled dialog that shows a bitmap inside nested vertical and horizontal scroll
 * views, with zoom-out and zoom-in buttons laid over it. The constructor builds the layout through
 * initDialog and starts the scale at 1. clickImage then places the bitmap in a new ImageView. Both
 * buttons use ImageZoomClickListener, which reads originalBitmap, scale, imageView and
 * lastClickTime from this dialog and writes scaledBitmap back.
 */
package com.wellebex.mobile.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;

import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.tool.AppConfig;

public final class ImageZoomDialog extends Dialog {
	/**
	 * Unscaled source from which every zoom step resamples; it is set by clickImage.
	 */
	Bitmap originalBitmap;
	float scale;
	android.widget.Button maxButton;
	private android.widget.Button minButton;
	ImageView imageView;
	Bitmap scaledBitmap;
	/**
	 * Time of the last accepted zoom click, used to drop clicks that come within 500 ms of it.
	 */
	long lastClickTime;

	private RelativeLayout layout;
	private ScrollView scrollView;
	private HorizontalScrollView horizontalScrollView;

	public ImageZoomDialog(Context context) {
		super(context);
		// The no-title feature must be requested before initDialog calls setContentView, as
		// Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(true);
		this.setOnCancelListener(new ImageZoomCancelListener(this));
		this.initDialog();
		scale = 1.0f;
	}

	/**
	 * Depends on the scroll view built by initDialog in the constructor, and each call adds one
	 * more ImageView.
	 */
	public final void clickImage(Bitmap bitmap) {
		imageView = new ImageView(getContext());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		params.leftMargin = 10;
		params.topMargin = 5;
		params.rightMargin = 10;

		imageView.setLayoutParams(params);
		horizontalScrollView.addView(imageView);
		originalBitmap = bitmap;
		imageView.setImageBitmap(originalBitmap);

	}

	public final void initDialog() {
		layout = new RelativeLayout(getContext());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		layout.setLayoutParams(params);
		layout.setBackgroundColor(Color.GRAY);
		this.setContentView(layout);
		scrollView = new ScrollView(getContext());
		int screenWidth, screenHeight;
		// On phones both sizes derive from the screen width, so a 1000-pixel width gives a 700 by
		// 800 area; on pads they are 50% and 60% of the screen height.
		screenWidth = (int) (AppConfig.screenWidth * 0.7);
		screenHeight = (int) (AppConfig.screenWidth * 0.8);
		if (AppConfig.isPad) {
			screenWidth = (int) (AppConfig.screenHeight * 0.5);
			screenHeight = (int) (AppConfig.screenHeight * 0.6);
		}
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.width = screenWidth;
		layoutParams.height = screenHeight;
		scrollView.setLayoutParams(layoutParams);
		scrollView.setVerticalFadingEdgeEnabled(false);
		scrollView.setVerticalScrollBarEnabled(false);
		layout.addView(scrollView);

		horizontalScrollView = new HorizontalScrollView(getContext());
		RelativeLayout.LayoutParams horizontalLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.width = screenWidth;
		layoutParams.height = screenHeight;
		horizontalScrollView.setLayoutParams(horizontalLayoutParams);
		horizontalScrollView.setHorizontalFadingEdgeEnabled(false);
		horizontalScrollView.setHorizontalScrollBarEnabled(false);
		scrollView.addView(horizontalScrollView);

		minButton = new android.widget.Button(getContext());
		LayoutParams minParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		Integer x1 = (int) (screenWidth * 0.18);
		minParams.leftMargin = x1;
		// With a 700 by 800 area, each button is 210 by 105, set at top 800 - 140 = 660, with
		// zoom-out at left 126 and zoom-in at left 350.
		minParams.width = screenWidth * 3 / 10;
		minParams.height = screenWidth * 3 / 20;
		Integer y1 = screenHeight - screenWidth * 1 / 5;
		minParams.topMargin = y1;
		minButton.setLayoutParams(minParams);
		minButton.setBackgroundResource(R.drawable.min);
		minButton.setOnClickListener(new ImageZoomClickListener(this));
		layout.addView(minButton);

		maxButton = new android.widget.Button(getContext());
		LayoutParams maxParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		Integer x2 = (int) (screenWidth * 0.5);
		maxParams.leftMargin = x2;
		maxParams.width = screenWidth * 3 / 10;
		maxParams.height = screenWidth * 3 / 20;
		Integer y2 = screenHeight - screenWidth * 1 / 5;
		maxParams.topMargin = y2;
		maxButton.setLayoutParams(maxParams);
		maxButton.setBackgroundResource(R.drawable.max);
		maxButton.setOnClickListener(new ImageZoomClickListener(this));
		layout.addView(maxButton);
	}
}
