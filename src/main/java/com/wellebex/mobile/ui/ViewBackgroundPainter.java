/*
 * Paints a view's box decoration onto the canvas it is given: a background of solid color plus a
 * placed or tiled bitmap, a nine-slice stretched bitmap, and a four-sided border, each offset by
 * the view's scroll so drawing lands in the visible area. Each public drawing method has a cheap
 * branch for when both the corner-radius table and the shadow are null, and a second branch that
 * first shrinks the box to make room for the shadow. In that branch, when any corner has both
 * radii positive, the two background methods render into an off-screen, view-sized bitmap: the
 * shape is drawn first, then the image is drawn with SRC_IN so the shape acts as a mask, and the
 * bitmap is composited back. getMathRound supplies the tile counts. Background and border are
 * separate calls, so how they stack depends on the order they are called in.
 */
package com.wellebex.mobile.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import com.wellebex.mobile.render.BackgroundImage;
import com.wellebex.mobile.render.BorderStyle;
import com.wellebex.mobile.render.BoxShadow;
import com.wellebex.mobile.render.ImageInfo;
import com.wellebex.mobile.tool.AppConfig;

/**
 * Only static helpers and no fields, so each call builds its own Paint, Path and temporary
 * bitmaps.
 */
public final class ViewBackgroundPainter {
	/**
	 * radius, when given, must hold at least four rows of at least two floats each, read as x and
	 * y radii for top-left, top-right, bottom-right and bottom-left, the order Path.addRoundRect
	 * expects. A null backgroundImage draws nothing. An exception while drawing the bitmap ends
	 * the image step without rethrowing and leaves whatever was already painted.
	 */
	public static void drawBackground(View view, BackgroundImage backgroundImage, Canvas canvas, float[][] radius, BoxShadow boxShadow){
		if(backgroundImage == null){
			return;
		}
		// No rounding and no shadow, so color and image go straight onto the caller's canvas in
		// scrolled view coordinates.
		if(radius == null && boxShadow == null){
			Paint localPaint = new Paint();
			localPaint.setDither(true);
			int scrollX = view.getScrollX();
			int scrollY = view.getScrollY();

			int measuredWidth = view.getMeasuredWidth();
			int measuredHeight = view.getMeasuredHeight();
			//如果背景颜色设置了，则先绘制颜色，再绘制图片。图片如果有透明的，则可以看到下面的颜色
			if (backgroundImage.color != null) {
				//颜色
				localPaint.setColor(backgroundImage.color.getRGB());
				// The color fill is one horizontal line whose stroke is as thick as the view,
				// centered on its middle; with the default butt cap it covers the box exactly. A
				// view 40 tall at scroll 0 gets a line at y 20 spanning y 0 to 40.
				localPaint.setStrokeWidth(measuredHeight);
				canvas.drawLine(scrollX, measuredHeight / 2f + scrollY, scrollX + measuredWidth,
						measuredHeight / 2f + scrollY, localPaint);
			}
			// 图片
			if (backgroundImage.bitmap != null) {
				try {
					int bitmapWidth = backgroundImage.bitmap.getWidth();
					int bitmapHeight = backgroundImage.bitmap.getHeight();
					
					// getMathRound adds one to a fractional ratio without dropping the fraction,
					// so a 250-wide view and a 100-wide bitmap give 3.5, and a loop with i < 3.5
					// runs for i 0 to 3. The clamps keep at least one tile when the bitmap is
					// larger than the view.
					float wCount = getMathRound(measuredWidth, bitmapWidth);
					float hCount = getMathRound(measuredHeight, bitmapHeight);
					if(wCount < 1){
						wCount = 1;
					}
					if(hCount < 1){
						hCount = 1;
					}
					
					// Codes not handled here leave the image at the scrolled left or top edge.
					// Centering uses integer division: a 250-wide view with a 100-wide bitmap puts
					// the image at scroll plus 75, and a bitmap wider than the view gets a
					// negative offset.
					if (backgroundImage.positionX == 3) { 
						//靠右
						scrollX = scrollX + measuredWidth - bitmapWidth;
					} else if (backgroundImage.positionX == 2) { 
						//居中
						scrollX = (measuredWidth - bitmapWidth) / 2 + scrollX;
					}
					if (backgroundImage.positionY == 4) { 
						//靠下
						scrollY = scrollY + measuredHeight - bitmapHeight;
					} else if (backgroundImage.positionY == 2) { 
						//居中
						scrollY = (measuredHeight - bitmapHeight) / 2 + scrollY;
					}
					
					if (backgroundImage.repeatMode == 1) {
						// 不平铺
						canvas.drawBitmap(backgroundImage.bitmap, scrollX, scrollY, localPaint);
					} else {
						if (backgroundImage.repeatMode == 2) { 
							//横向平铺
							if(scrollX != view.getScrollX()){
								// If positioning moved the start away from the scroll origin, the
								// row is re-anchored so whole tiles end flush with the right edge:
								// 250 wide, 100 per tile, (int)3.5 is 3, so tiles start at scroll
								// minus 50. Centered and right positions both end up with this
								// right-flush layout.
								scrollX = view.getScrollX() + measuredWidth - (int)wCount * bitmapWidth;
							}
							for (int i = 0; i < wCount; i++) {
								canvas.drawBitmap(backgroundImage.bitmap, scrollX + bitmapWidth * i, scrollY, localPaint);
							}
						} else {
							if (backgroundImage.repeatMode == 3) { 
								//竖向平铺
								
								if(scrollY != view.getScrollY()){
									// The same re-anchoring on the vertical axis, so whole tiles
									// end flush with the bottom edge for center or bottom
									// positions.
									scrollY = view.getScrollY() + measuredHeight - (int)hCount * bitmapHeight;
								}
								for (int i = 0; i < hCount; i++) {
									canvas.drawBitmap(backgroundImage.bitmap, scrollX, scrollY + bitmapHeight * i, localPaint);
								}
							} else if (backgroundImage.repeatMode == 0) {
								//双向平铺
								if(scrollX != view.getScrollX()){
									scrollX = view.getScrollX() + measuredWidth - (int)wCount * bitmapWidth;
								}
								// The vertical shift is kept as an offset inside the strip, and
								// scrollY is reset so the strip itself starts at the top of the
								// box.
								int offsetY = scrollY != view.getScrollY() ? measuredHeight - (int)hCount * bitmapHeight : 0;
								scrollY = view.getScrollY();
								// A strip one tile wide and as tall as the view is filled with the
								// vertical repeats and then stamped wCount times across, one loop
								// per axis. createBitmap rejects a zero height, and the catch
								// absorbs that. The strip is recycled right after the stamping.
								Bitmap bm = Bitmap.createBitmap(backgroundImage.bitmap.getWidth(), measuredHeight, Bitmap.Config.ARGB_8888);  
								Canvas cas = new Canvas(bm); 
								int tempHeight = backgroundImage.bitmap.getHeight();
								for (int i = 0; i < hCount; i++) {
									cas.drawBitmap(backgroundImage.bitmap, 0, offsetY + i*tempHeight, localPaint);
								}
								for (int i = 0; i < wCount; i++) {
									canvas.drawBitmap(bm, scrollX + bitmapWidth * i, scrollY, localPaint);
								}
								bm.recycle();
							}
						}
					}
				} catch (Exception e) {
				}
			}
		} else {
			float[] finalRadius = new float[8];
			//边界
			boolean hasRounderCorner = false;
			if(radius != null) {
				// The loop fills the eight slots two at a time (the inner i++ plus the loop step),
				// taking corner i>>1: radius[0] fills slots 0 and 1, radius[3] fills slots 6 and
				// 7. A corner counts as rounded only when both of its radii are positive.
				for(int i = 0; i < finalRadius.length; i++){
					int flag = i >> 1;
					float tempRadius1 = radius[flag][0];
					float tempRadius2 = radius[flag][1];
					finalRadius[i] = tempRadius1;
					i++;
					finalRadius[i] = tempRadius2;
					if(tempRadius1 > 0 && tempRadius2 > 0){
						hasRounderCorner = true;
					}
				}
			}
			Paint localPaint = new Paint();
			localPaint.setAntiAlias(true);
			localPaint.setDither(true);
			
			float scrollX = view.getScrollX();
			float scrollY = view.getScrollY();
			float measuredWidth = view.getMeasuredWidth();
			float measuredHeight = view.getMeasuredHeight();
			// With a blurred shadow the box shrinks so the shadow fits inside the measured bounds.
			// The inset on the side the offset points to is half the blur plus the offset's size,
			// and an axis with zero offset gets no inset. Radius 10, offsetX 4 and offsetY -3 give
			// blur 5, right inset 9 and top inset 8, so the box loses 9 in width and 8 in height
			// and moves down 8.
			if(boxShadow != null && boxShadow.getRadius() > 0){//阴影
				float blurSize = boxShadow.getRadius() / 2;
				float offsetX = boxShadow.getOffsetX();
				float offsetY = boxShadow.getOffsetY();
				int topOffet = 0;
				int rightOffet = 0;
				int bottomOffet = 0;
				int leftOffet = 0;
				if(offsetY > 0){
					if(blurSize + offsetY > 0){
						bottomOffet = Math.round(blurSize + offsetY);
					}
				} else if(offsetY != 0){
					if(blurSize - offsetY > 0){
						topOffet = Math.round(blurSize - offsetY);
					}
				}
				if(offsetX > 0){
					if(blurSize + offsetX > 0){
						rightOffet = Math.round(blurSize + offsetX);
					}
				} else if(offsetX != 0){
					if(blurSize - offsetX > 0){
						leftOffet = Math.round(blurSize - offsetX);
					}
				}
				measuredWidth = measuredWidth - (leftOffet + rightOffet);
				measuredHeight = measuredHeight - (topOffet + bottomOffet);
				scrollX += leftOffet;
				scrollY += topOffet;
			}
			// 圆角处理
			Canvas tempCanvas = null;
			Bitmap bitmap = null;
			if(hasRounderCorner){
				// The shape and then the masked image go into this bitmap. It is drawn back at the
				// scroll origin, which is why the box coordinates are made relative to it below.
				bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(),Bitmap.Config.ARGB_8888);
				tempCanvas = new Canvas(bitmap);
				tempCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, 
						 Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			}
			// The filter is set on the caller's canvas and stays set after return, so later
			// drawing on that canvas is also anti-aliased and filtered.
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 
					 Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			if (backgroundImage.color != null) {
				localPaint.setColor(backgroundImage.color.getRGB());
			} else {
				// White is the fallback so the shape still has opaque pixels to act as the SRC_IN
				// mask when no color is given.
				localPaint.setColor(Color.WHITE);
			}
			
			// 边界使用rect
			if(hasRounderCorner){
				// Subtracting the view scroll makes the coordinates local to the bitmap, leaving
				// only the shadow insets.
				scrollX = scrollX - view.getScrollX() + 0;
				scrollY = scrollY - view.getScrollY() + 0;
				
				RectF rectF = new RectF(scrollX, scrollY, scrollX + measuredWidth, scrollY + measuredHeight);
				Path path = new Path();
				path.addRoundRect(rectF, finalRadius, Path.Direction.CW);
				if(boxShadow != null){
					// The shadow lives on the paint, so drawing the path paints the shape and its
					// blurred, offset shadow together.
					localPaint.setShadowLayer(boxShadow.getRadius(),     
							 boxShadow.getOffsetX(), boxShadow.getOffsetY(),     
							 boxShadow.getColor());  
				}
				if(tempCanvas != null){
					tempCanvas.drawPath(path, localPaint);
				}
				// The shape is composited now only if it has a color or a shadow; otherwise it
				// serves only as the mask. When an image follows, the same bitmap is composited
				// again after masking, so the color shows through transparent image pixels.
				if(bitmap != null && (backgroundImage.color != null || boxShadow != null)){
					canvas.drawBitmap(bitmap, view.getScrollX(), view.getScrollY(), null);
				}
			} else {
				//边界使用矩形
				float endX = scrollX + measuredWidth;
				float endY = scrollY + measuredHeight;
				if(boxShadow != null){
					localPaint.setShadowLayer(boxShadow.getRadius(),     
							 boxShadow.getOffsetX(), boxShadow.getOffsetY(),     
							 boxShadow.getColor());
				}
				if(backgroundImage.color != null || boxShadow != null){
					// Without rounding, the rectangle goes straight onto the caller's canvas in
					// scrolled coordinates, and again only when it has a color or a shadow.
					canvas.drawRect(scrollX, scrollY, endX, endY, localPaint);
				}
			}
			
			if (backgroundImage.bitmap != null) {
				try {
					int bitmapWidth = backgroundImage.bitmap.getWidth();
					int bitmapHeight = backgroundImage.bitmap.getHeight();
					
					// Tile counts come from the shadow-shrunk box, not the full view, and are
					// clamped to at least one.
					float wCount = getMathRound(measuredWidth, bitmapWidth);
					float hCount = getMathRound(measuredHeight, bitmapHeight);
					
					if(wCount < measuredWidth / bitmapWidth){
						wCount = wCount + 1;
					}
					if(hCount < measuredHeight / bitmapHeight){
						hCount = hCount + 1;
					}
					if(wCount < 1){
						wCount = 1;
					}
					if(hCount < 1){
						hCount = 1;
					}
					// alignBaseX keeps the box's left edge from before positioning moves scrollX.
					// Horizontal tiling uses it to detect a shift and to re-anchor from the box
					// rather than from the view scroll.
					float alignBaseX = scrollX;
					if(backgroundImage.positionX == 0){
						//左
					} else if(backgroundImage.positionX == 3){
						//适用背景图宽高小于填充图
						//右
						scrollX = scrollX + measuredWidth - bitmapWidth;
					} else if(backgroundImage.positionX == 2){
						//适用背景图宽高小于填充图
						//中
						scrollX = scrollX + (measuredWidth - bitmapWidth) / 2f;
					}
					if(backgroundImage.positionY == 1){
						//上
					} else if(backgroundImage.positionY == 4){
						//适用背景图宽高小于填充图
						//底
						scrollY = scrollY + measuredHeight - bitmapHeight;
					} else if(backgroundImage.positionY == 2){
						//适用背景图宽高小于填充图
						//中
						scrollY = scrollY + (measuredHeight - bitmapHeight) / 2f;
					}
					
					Paint tempPaint = new Paint();
					tempPaint.setAntiAlias(true);
					tempPaint.setDither(true);
					//圆角
					if(hasRounderCorner && tempCanvas != null){
						// With SRC_IN each image pixel is scaled by the alpha already in the
						// bitmap, so the image shows only where the shape or its shadow left alpha
						// and is cut away outside.
						tempPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN)); 
					} else {
						// Without a rounded bitmap the image is drawn directly onto the caller's
						// canvas with plain source-over.
						tempCanvas = canvas;
					}
					if (backgroundImage.repeatMode == 0) {
						//双向平铺
						Bitmap bm = Bitmap.createBitmap(backgroundImage.bitmap.getWidth(), (int)measuredHeight, Bitmap.Config.ARGB_8888);  
						// This strip has no vertical offset, so vertical position codes only move
						// where the whole strip lands.
						Canvas cas = new Canvas(bm); 
						int tempHeight = backgroundImage.bitmap.getHeight();
						for (int i = 0; i < hCount; i++) {
							cas.drawBitmap(backgroundImage.bitmap, 0, i*tempHeight, tempPaint);
						}
						for (int i = 0; i < wCount; i++) {
							tempCanvas.drawBitmap(bm, scrollX + bitmapWidth * i, scrollY, tempPaint);
						}
						bm.recycle();
					}else if (backgroundImage.repeatMode == 2) {
						//横向平铺
						if(scrollX != alignBaseX){
							// Re-anchors so whole tiles end flush with the box's right edge.
							// Vertical tiling below has no such step and starts from the
							// positioned scrollY.
							scrollX = alignBaseX + measuredWidth - (int)wCount * bitmapWidth;
						}
						for (int i = 0; i < wCount; i++) {
							tempCanvas.drawBitmap(backgroundImage.bitmap, scrollX + bitmapWidth * i, 0 + scrollY, tempPaint);
						}
					}else if (backgroundImage.repeatMode == 3) { 
						//竖向平铺
						for (int i = 0; i < hCount; i++) {
							tempCanvas.drawBitmap(backgroundImage.bitmap, 0 + scrollX, scrollY + bitmapHeight * i, tempPaint);
						}
					} else if (backgroundImage.repeatMode == 1) {  
						// 不平铺
						tempCanvas.drawBitmap(backgroundImage.bitmap, scrollX + 0, 0 + scrollY, tempPaint);
					}
					// The off-screen bitmap now holds the masked image and is composited a second
					// time, then freed.
					if(bitmap != null){
						canvas.drawBitmap(bitmap, view.getScrollX(), view.getScrollY(), null);
					}
					if(bitmap != null && !bitmap.isRecycled()){
						bitmap.recycle();
					}
				} catch (Exception localException) {
				}
			}
			
		}
	}
	/**
	 * Draws ImageInfo's bitmap nine-slice style: corners are copied at a fixed size (state scaled
	 * by AppConfig's factors), edges stretch along one axis, and the middle stretches both ways to
	 * fill the view. The rounded or shadowed branch first paints a white shape and then the
	 * slices, masked with SRC_IN when rounded. A zero-sized view or a null bitmap skips the image,
	 * and exceptions end the image step without rethrowing.
	 */
	public static void drawBackground9(View view, ImageInfo backgroundImage, Canvas canvas, float[][] radius, BoxShadow boxShadow){
		if(backgroundImage == null){
			return;
		}
		if(radius == null && boxShadow == null){
			// 图片
			if (backgroundImage.bitmap != null && view.getMeasuredWidth() > 0 && view.getMeasuredHeight() > 0) {
				try {
					
					Paint localPaint = new Paint();
					localPaint.setDither(true);
					
					int bitmapWidth = backgroundImage.bitmap.getWidth();
					int bitmapHeight = backgroundImage.bitmap.getHeight();
					
					int measuredWidth = view.getMeasuredWidth();
					int measuredHeight = view.getMeasuredHeight();
					
					boolean hCenter = true;
					boolean vCenter = true;
					
					// Edge sizes are in screen pixels. If the bitmap is exactly twice an edge,
					// that axis has no middle band and its middle slices are skipped. If it is
					// smaller, the edge is cut to half the bitmap. A bitmap 30 tall with state 10
					// and scaleY 1 keeps 10-pixel edges and a band from 10 to 20; with scaleY 2
					// the edge is cut to 15.
					int height9 = (int) (backgroundImage.state * AppConfig.scaleY);
					int width9 = (int) (backgroundImage.state * AppConfig.scaleX);
					
					if (bitmapHeight == 2 * height9) {
						vCenter = false;
					} else if (bitmapHeight < 2 * height9) {
						height9 = bitmapHeight / 2;
					}
					if (bitmapWidth == 2 * width9) {
						hCenter = false;
					} else if (bitmapWidth < 2 * width9) {
						width9 = bitmapWidth / 2;
					}
					
					int scrollX = view.getScrollX();
					int scrollY = view.getScrollY();
					
					// src values mark slice lines inside the bitmap, and scr values mark the
					// matching lines on screen, offset by the scroll. A 30x30 bitmap with 10-pixel
					// edges in a 100x50 view puts the stretched middle at 10..90 by 10..40.
					int srcLeft = 0 + width9;
					int srcRight = bitmapWidth - width9;
					int srcTop = 0 + height9;
					int srcBottom = bitmapHeight - height9;
					int srcEndX = 0 + bitmapWidth;
					int srcEndY = 0 + bitmapHeight;
					
					int scrLeft = scrollX + width9; 
					int scrRight = measuredWidth - width9 + scrollX;
					int scrTop = scrollY + height9; 
					int scrBottom = measuredHeight - height9 + scrollY;
					int scrEndX = measuredWidth + scrollX;
					int scrEndY = measuredHeight + scrollY;
					
					//画上面左
					Rect srcRect = new Rect(0, 0, srcLeft, srcTop);
					// drawBitmap scales each source slice to fit its destination rectangle. Corner
					// source and destination are the same size, so corners copy without scaling.
					Rect disRect = new Rect(scrollX, scrollY, scrLeft, scrTop);
					
					canvas.drawBitmap(backgroundImage.bitmap, srcRect, disRect, localPaint);
					
					//画下面左
					srcRect = new Rect(0, srcBottom, srcLeft, srcEndY);
					disRect = new Rect(scrollX, scrBottom, scrLeft, scrEndY);
					
					canvas.drawBitmap(backgroundImage.bitmap, srcRect, disRect, localPaint);
					
					//画上面右
					srcRect = new Rect(srcRight, 0, srcEndX, srcTop);
					disRect = new Rect(scrRight, scrollY, scrEndX, scrTop);
					
					canvas.drawBitmap(backgroundImage.bitmap, srcRect, disRect, localPaint);
					
					//画下面右
					srcRect = new Rect(srcRight, srcBottom, srcEndX, srcEndY);
					disRect = new Rect(scrRight, scrBottom, scrEndX, scrEndY);
					
					canvas.drawBitmap(backgroundImage.bitmap, srcRect, disRect, localPaint);
					
					// The left and right middle slices stretch vertically only and need a vertical
					// middle band.
					if (vCenter) {
						//画左中
						srcRect = new Rect(0, srcTop, srcLeft, srcBottom);
						disRect = new Rect(scrollX, scrTop, scrLeft, scrBottom);
						
						canvas.drawBitmap(backgroundImage.bitmap, srcRect, disRect, localPaint);
						
						//画右中
						srcRect = new Rect(srcRight, srcTop, srcEndX, srcBottom);
						disRect = new Rect(scrRight, scrTop, scrEndX, scrBottom);
						
						canvas.drawBitmap(backgroundImage.bitmap, srcRect, disRect, localPaint);
					}
					// The top and bottom middle slices stretch horizontally only and need a
					// horizontal middle band.
					if (hCenter) {
						//画上中
						srcRect = new Rect(srcLeft, 0, srcRight, srcTop);
						disRect = new Rect(scrLeft, scrollY, scrRight, scrTop);
						
						canvas.drawBitmap(backgroundImage.bitmap, srcRect, disRect, localPaint);
						
						//画下中
						srcRect = new Rect(srcLeft, srcBottom, srcRight, srcEndY);
						disRect = new Rect(scrLeft, scrBottom, scrRight, scrEndY);
						
						canvas.drawBitmap(backgroundImage.bitmap, srcRect, disRect, localPaint);
					}
					// The center slice stretches both ways and is drawn when either axis has a
					// middle band.
					if (vCenter || hCenter) {
						//画中中
						srcRect = new Rect(srcLeft, srcTop, srcRight, srcBottom);
						disRect = new Rect(scrLeft, scrTop, scrRight, scrBottom);
						
						canvas.drawBitmap(backgroundImage.bitmap, srcRect, disRect, localPaint);
					}
					
				} catch (Exception localException) {
				}
			}
		} else {
			float[] finalRadius = new float[8];
			//边界
			boolean hasRounderCorner = false;
			if(radius != null) {
				// Same packing as drawBackground: corner i>>1 fills two slots, and only a corner
				// with both radii positive selects the rounded path.
				for(int i = 0; i < finalRadius.length; i++){
					int temp = i >> 1;
					float tempRadius1 = radius[temp][0];
					float tempRadius2 = radius[temp][1];
					finalRadius[i] = tempRadius1;
					i++;
					finalRadius[i] = tempRadius2;
					if(tempRadius1 > 0 && tempRadius2 > 0){
						hasRounderCorner = true;
					}
				}
			}
			Paint localPaint = new Paint();
			// The shape paint is fixed to white whatever the image, so the shape is both the mask
			// and the visible base under the slices.
			localPaint.setColor(Color.WHITE);
			//抗锯齿
			localPaint.setAntiAlias(true);
			localPaint.setDither(true);
			
			float scrollX = view.getScrollX();
			float scrollY = view.getScrollY();
			float measuredWidth = view.getMeasuredWidth();
			float measuredHeight = view.getMeasuredHeight();
			// Same shadow insets as drawBackground: the nine-slice box shrinks by half the blur
			// plus the offset on the side the shadow falls.
			if(boxShadow != null && boxShadow.getRadius() > 0){//阴影
				float blurSize = boxShadow.getRadius() / 2;
				float offsetX = boxShadow.getOffsetX();
				float offsetY = boxShadow.getOffsetY();
				int topOffet = 0;
				int rightOffet = 0;
				int bottomOffet = 0;
				int leftOffet = 0;
				if(offsetY > 0){
					if(blurSize + offsetY > 0){
						bottomOffet = Math.round(blurSize + offsetY);
					}
				} else if(offsetY != 0){
					if(blurSize - offsetY > 0){
						topOffet = Math.round(blurSize - offsetY);
					}
				}
				if(offsetX > 0){
					if(blurSize + offsetX > 0){
						rightOffet = Math.round(blurSize + offsetX);
					}
				} else if(offsetX != 0){
					if(blurSize - offsetX > 0){
						leftOffet = Math.round(blurSize - offsetX);
					}
				}
				measuredWidth = measuredWidth - (leftOffet + rightOffet);
				measuredHeight = measuredHeight - (topOffet + bottomOffet);
				scrollX += leftOffet;
				scrollY += topOffet;
			}
			// 圆角处理
			Canvas tempCanvas = null;
			Bitmap bitmap = null;
			if(hasRounderCorner){
				bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(),Bitmap.Config.ARGB_8888);
				tempCanvas = new Canvas(bitmap);
				tempCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, 
						 Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			}
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 
					 Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			float endX;
			float endY;
			// 边界使用rect
			if(hasRounderCorner){
				// endX and endY are kept in bitmap-local terms so the slice rectangles' far
				// corners line up with the shape.
				scrollX = scrollX - view.getScrollX() + 0;
				scrollY = scrollY - view.getScrollY() + 0;
				endX = scrollX + measuredWidth;
				endY = scrollY + measuredHeight;
				RectF rectF = new RectF(scrollX, scrollY, endX, endY);
				Path path = new Path();
				path.addRoundRect(rectF, finalRadius, Path.Direction.CW);
				if(boxShadow != null){
					localPaint.setShadowLayer(boxShadow.getRadius(),     
							 boxShadow.getOffsetX(), boxShadow.getOffsetY(),     
							 boxShadow.getColor());  
				}
				if(tempCanvas != null){
					tempCanvas.drawPath(path, localPaint);
				}
				if(bitmap != null){
					// Unlike drawBackground, the white shape is always composited here, so it
					// shows under transparent slice pixels.
					canvas.drawBitmap(bitmap, view.getScrollX(), view.getScrollY(), null);
				}
			} else {
				//边界使用矩形
				endX = scrollX + measuredWidth;
				endY = scrollY + measuredHeight;
				// Without rounding, the white rectangle is drawn only to carry a shadow. With a
				// radius table whose corners are all flat and no shadow, only the slices appear.
				if(boxShadow != null){
					localPaint.setShadowLayer(boxShadow.getRadius(),     
							 boxShadow.getOffsetX(), boxShadow.getOffsetY(),     
							 boxShadow.getColor());
					canvas.drawRect(scrollX, scrollY, endX, endY, localPaint);
				}
			}
			
			if (backgroundImage.bitmap != null && view.getMeasuredWidth() > 0 && view.getMeasuredHeight() > 0) {
				try {
					
					int bitmapWidth = backgroundImage.bitmap.getWidth();
					int bitmapHeight = backgroundImage.bitmap.getHeight();
					
					boolean hCenter = true;
					boolean vCenter = true;

					int height9 = (int) (backgroundImage.state * AppConfig.scaleY);
					int width9 = (int) (backgroundImage.state * AppConfig.scaleX);
					
					if (bitmapHeight == 2 * height9) {
						vCenter = false;
					} else if (bitmapHeight < 2 * height9) {
						height9 = bitmapHeight / 2;
					}
					if (bitmapWidth == 2 * width9) {
						hCenter = false;
					} else if (bitmapWidth < 2 * width9) {
						width9 = bitmapWidth / 2;
					}
					
					// Slice geometry is rebuilt from the shadow-shrunk float box and truncated to
					// ints for Rect, and the far edges come from endX and endY.
					int scrollXInt = (int)scrollX;
					int scrollYInt = (int)scrollY;
					
					int srcLeft = 0 + width9;
					int srcRight = bitmapWidth - width9;
					int srcTop = 0 + height9;
					int srcBottom = bitmapHeight - height9;
					int srcEndX = 0 + bitmapWidth;
					int srcEndY = 0 + bitmapHeight;
					
					int scrLeft = scrollXInt + width9; 
					int scrRight = (int)(measuredWidth - width9 + scrollXInt);
					int scrTop = scrollYInt + height9; 
					int scrBottom = (int)(measuredHeight - height9 + scrollYInt);
					int scrEndX = (int)endX;
					int scrEndY = (int)endY;
					
					Paint tempPaint = new Paint();
					tempPaint.setAntiAlias(true);
					tempPaint.setDither(true);
					//圆角
					if(hasRounderCorner && tempCanvas != null){
						// Masks each slice by the bitmap's existing alpha, which clips the image
						// to the rounded shape.
						tempPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN)); 
					} else {
						tempCanvas = canvas;
					}
					
					//画上面左
					Rect srcRect = new Rect(0, 0, srcLeft, srcTop);
					Rect disRect = new Rect(scrollXInt, scrollYInt, scrLeft, scrTop);
					
					tempCanvas.drawBitmap(backgroundImage.bitmap, srcRect, disRect, tempPaint);
					
					//画下面左
					srcRect = new Rect(0, srcBottom, srcLeft, srcEndY);
					disRect = new Rect(scrollXInt, scrBottom, scrLeft, scrEndY);
					
					tempCanvas.drawBitmap(backgroundImage.bitmap, srcRect, disRect, tempPaint);
					
					//画上面右
					srcRect = new Rect(srcRight, 0, srcEndX, srcTop);
					disRect = new Rect(scrRight, scrollYInt, scrEndX, scrTop);
					
					tempCanvas.drawBitmap(backgroundImage.bitmap, srcRect, disRect, tempPaint);
					
					//画下面右
					srcRect = new Rect(srcRight, srcBottom, srcEndX, srcEndY);
					disRect = new Rect(scrRight, scrBottom, scrEndX, scrEndY);
					
					tempCanvas.drawBitmap(backgroundImage.bitmap, srcRect, disRect, tempPaint);
					
					if (vCenter) {
						//画左中
						srcRect = new Rect(0, srcTop, srcLeft, srcBottom);
						disRect = new Rect(scrollXInt, scrTop, scrLeft, scrBottom);
						tempCanvas.drawBitmap(backgroundImage.bitmap, srcRect, disRect, tempPaint);
						//画右中
						srcRect = new Rect(srcRight, srcTop, srcEndX, srcBottom);
						disRect = new Rect(scrRight, scrTop, scrEndX, scrBottom);
						tempCanvas.drawBitmap(backgroundImage.bitmap, srcRect, disRect, tempPaint);
					}
					if (hCenter) {
						//画上中
						srcRect = new Rect(srcLeft, 0, srcRight, srcTop);
						disRect = new Rect(scrLeft, scrollYInt, scrRight, scrTop);
						tempCanvas.drawBitmap(backgroundImage.bitmap, srcRect, disRect, tempPaint);
						//画下中
						srcRect = new Rect(srcLeft, srcBottom, srcRight, srcEndY);
						disRect = new Rect(scrLeft, scrBottom, scrRight, scrEndY);
						tempCanvas.drawBitmap(backgroundImage.bitmap, srcRect, disRect, tempPaint);
					}
					if (vCenter || hCenter) {
						//画中中
						srcRect = new Rect(srcLeft, srcTop, srcRight, srcBottom);
						disRect = new Rect(scrLeft, scrTop, scrRight, scrBottom);
						tempCanvas.drawBitmap(backgroundImage.bitmap, srcRect, disRect, tempPaint);
					}
					
					// Composites the masked slices over the white shape drawn earlier, then frees
					// the off-screen bitmap.
					if(bitmap != null){
						canvas.drawBitmap(bitmap, 
								view.getScrollX(), view.getScrollY(), null);
					}
					
					if(bitmap != null && !bitmap.isRecycled()){
						bitmap.recycle();
					}
					
				} catch (Exception localException) {
				}
			}
		}
	}
	/**
	 * Each side has a style code (-1 turns it off), a width from insets and a color. The fast path
	 * strokes each side along its center line. The other branch applies shadow insets, then either
	 * fills one ring for rounded corners or draws each side as a solid trapezoid or a dashed or
	 * dotted stroke.
	 */
	public static void drawBorder(View view, BorderStyle selectImage, Canvas canvas, float[][] radius, BoxShadow boxShadow){
		if(selectImage == null){
			return;
		}
		if(radius == null && boxShadow == null){
			Paint paint = new Paint();
			float scrollX = view.getScrollX();
			float scrollY = view.getScrollY();

			float endScrollX = view.getScrollX() + view.getMeasuredWidth();
			float endScrollY = view.getScrollY() + view.getMeasuredHeight();
			float lineScroll = 0;
			// 画左，左右边框的中线位置也作为上下边框的起止点
			if (selectImage.leftStyle != -1 && (selectImage.insets.left) > 0) {
				// A stroke is centered on its line, so moving in by half the width keeps the left
				// border inside the box. Width 4 puts the line at x 2, covering 0 to 4. That x
				// then starts the top and bottom lines.
				scrollX = scrollX + (selectImage.insets.left) / 2f;
				paint.setStrokeWidth(selectImage.insets.left);
				paint.setColor(selectImage.leftColor.getRGB());
				canvas.drawLine(scrollX, scrollY, scrollX, endScrollY, paint);
			}
			// 画右
			if (selectImage.rightStyle != -1 && (selectImage.insets.right) > 0) {
				// The right line also moves in by half its width, and the top and bottom lines end
				// there, so the vertical sides cover the corner areas.
				endScrollX = endScrollX - (selectImage.insets.right) / 2f;
				paint.setStrokeWidth(selectImage.insets.right);
				paint.setColor(selectImage.rightColor.getRGB());
				canvas.drawLine(endScrollX, scrollY, endScrollX, endScrollY, paint);
			}
			// 画上
			if (selectImage.topStyle != -1 && (selectImage.insets.top) > 0) {
				// The top and bottom lines run between the two vertical midlines. This path has no
				// anti-aliasing and checks style only for on or off.
				lineScroll = scrollY + (selectImage.insets.top) / 2f;
				paint.setStrokeWidth(selectImage.insets.top);
				paint.setColor(selectImage.topColor.getRGB());
				canvas.drawLine(scrollX, lineScroll, endScrollX, lineScroll, paint);
			}
			// 画下
			if (selectImage.bottomStyle != -1 && (selectImage.insets.bottom) > 0) {
				lineScroll = endScrollY - (selectImage.insets.bottom) / 2f;
				paint.setStrokeWidth(selectImage.insets.bottom);
				paint.setColor(selectImage.bottomColor.getRGB());
				canvas.drawLine(scrollX, lineScroll, endScrollX, lineScroll, paint);
			}
		} else {
			float[] finalRadius = new float[8];
			//边界
			boolean hasRounderCorner = false;
			if(radius != null) {
				for(int i = 0; i < finalRadius.length; i++){
					int flag = i >> 1;
					float tempRadius1 = radius[flag][0];
					float tempRadius2 = radius[flag][1];
					finalRadius[i] = tempRadius1;
					i++;
					finalRadius[i] = tempRadius2;
					if(tempRadius1 > 0 && tempRadius2 > 0){
						hasRounderCorner = true;
					}
				}
			}
			// A side that is switched off counts as zero width, so neighboring sides and inner
			// radii leave no room for it.
			int leftWidth = selectImage.leftStyle != -1 ? (selectImage.insets.left) : 0;
			int rightWidth = selectImage.rightStyle != -1 ? (selectImage.insets.right) : 0;
			int topWidth = selectImage.topStyle != -1 ? (selectImage.insets.top) : 0;
			int bottomWidth = selectImage.bottomStyle != -1 ? (selectImage.insets.bottom) : 0;
			
			float scrollX = view.getScrollX();
			float scrollY = view.getScrollY();
			
			float endScrollX = view.getScrollX() + view.getMeasuredWidth();
			float endScrollY = view.getScrollY() + view.getMeasuredHeight();
			float lineScroll = 0;
			if(boxShadow != null && boxShadow.getRadius() > 0){//阴影
				float blurSize = boxShadow.getRadius() / 2;
				float offsetX = boxShadow.getOffsetX();
				float offsetY = boxShadow.getOffsetY();
				int topOffet = 0;
				int rightOffet = 0;
				int bottomOffet = 0;
				int leftOffet = 0;
				if(offsetY > 0){
					if(blurSize + offsetY > 0){
						bottomOffet = Math.round(blurSize + offsetY);
					}
				} else if(offsetY != 0){
					if(blurSize - offsetY > 0){
						topOffet = Math.round(blurSize - offsetY);
					}
				}
				if(offsetX > 0){
					if(blurSize + offsetX > 0){
						rightOffet = Math.round(blurSize + offsetX);
					}
				} else if(offsetX != 0){
					if(blurSize - offsetX > 0){
						leftOffet = Math.round(blurSize - offsetX);
					}
				}
				// Here the end edges move inward by the same inset values, rather than a width
				// shrinking.
				scrollX += leftOffet;
				endScrollX -= rightOffet;
				scrollY += topOffet;
				endScrollY -= bottomOffet;
			}
			Paint localPaint = new Paint();
			localPaint.setAntiAlias(true);
			//	設置虛線           
			DashPathEffect effect = new DashPathEffect(new float[]{40f, 30f, 30f, 30f}, 0);
			// One scratch path is reset and reused as the dot shape for each dotted side.
			Path path = new Path();
			//边界圆角
			if(hasRounderCorner){
				float topLeftX = finalRadius[0];
				float topLeftY = finalRadius[1];
				float topRightX = finalRadius[2];
				float topRightY = finalRadius[3];
				float bottomRightX = finalRadius[4];
				float bottomRightY = finalRadius[5];
				float bottomLeftX = finalRadius[6];
				float bottomLeftY = finalRadius[7];
				
				Path lPath = new Path();
				// The ring is an outer rounded rectangle added clockwise plus an inner one added
				// counter-clockwise. Under the default winding fill the opposite directions
				// cancel, leaving the inside empty.
				RectF lRectF = new RectF(scrollX, scrollY, endScrollX, endScrollY);
				lPath.addRoundRect(lRectF, finalRadius, Path.Direction.CW);
				//新内边框
				float tempF = 0;
				// Each inner radius is the outer one minus the adjacent border width, floored at
				// zero. A top-left corner of (12, 12) with left width 4 and top width 2 gives (8,
				// 10).
				float[] innerRadius = {(tempF = topLeftX - leftWidth) > 0 ? (tempF) : 0, 
										(tempF = topLeftY - topWidth) > 0 ? (tempF) : 0, 
										(tempF = topRightX - rightWidth) > 0 ? (tempF) : 0,
										(tempF = topRightY  - topWidth) > 0 ? (tempF) : 0, 
										(tempF = bottomRightX - rightWidth) > 0 ? (tempF) : 0, 
										(tempF = bottomRightY - bottomWidth) > 0 ? (tempF) : 0, 
										(tempF = bottomLeftX - leftWidth) > 0 ? (tempF) : 0, 
										(tempF = bottomLeftY - bottomWidth) > 0 ? (tempF) : 0};
				// The inner rectangle is the box inset by each side's width; a side that is off
				// adds no inset.
				RectF innerRectF = new RectF(scrollX + leftWidth, scrollY + topWidth, endScrollX - rightWidth, endScrollY - bottomWidth);
				lPath.addRoundRect(innerRectF, innerRadius, Path.Direction.CCW);
				lPath.close();
				//使用画笔颜色
				// 画上
				if (selectImage.topColor != null) {
					localPaint.setColor(Color.argb(selectImage.topColor.getAlpha(),
								selectImage.topColor.getRed(), selectImage.topColor.getGreen(), selectImage.topColor.getBlue()));
					// The whole rounded ring is filled with topColor. The per-side colors and
					// styles are not used on this path. Without a declared border there is no
					// color and no ring.
					canvas.drawPath(lPath, localPaint);
				}
			} else {
				//直角边框
				// 画左
				if (leftWidth > 0) {
					// This is the stroke center used by the non-solid styles. The solid style
					// fills an outline and ignores it.
					lineScroll = scrollX + leftWidth / 2f;
					localPaint.setColor(selectImage.leftColor.getRGB());
					if(selectImage.leftStyle == 0){
						//实线
						Path lPPath = new Path();
						
						// Solid sides are filled trapezoids whose ends slant from outer to inner
						// corners, so adjacent sides meet on a diagonal. With left 4, top 2 and
						// the box at the origin: (0,0), (4,2), (4,h minus bottom), (0,h).
						lPPath.moveTo(scrollX, scrollY);
				        lPPath.lineTo(leftWidth + scrollX, topWidth + scrollY);
				        lPPath.lineTo(leftWidth + scrollX, endScrollY - bottomWidth);
				        lPPath.lineTo(scrollX, endScrollY);
				        lPPath.lineTo(scrollX, scrollY);
				        lPPath.close();
				        
				        // Clearing matters because localPaint is shared across the sides and may
				        // still carry a dash from an earlier one.
				        localPaint.setPathEffect(null);
				        canvas.drawPath(lPPath, localPaint);
						
					} else {
						if(selectImage.leftStyle == 2) {
							//虚线
							localPaint.setPathEffect(effect);
						} else if(selectImage.leftStyle == 1){
							//点线
							path.reset();
							//需要虚点可以使用 PathEffect  
							path.addCircle(0, 0, (int)(leftWidth >> 1), Path.Direction.CCW);
							// Dots are circles of radius width>>1 placed every 1.5 widths. Width 6
							// gives radius-3 dots every 9 pixels, with 3-pixel gaps.
							PathDashPathEffect pathEffect = new PathDashPathEffect(path,1.5f * leftWidth, 0,PathDashPathEffect.Style.ROTATE);
							localPaint.setPathEffect(pathEffect);
						}
						localPaint.setStrokeWidth(leftWidth);
						// Drawn bottom to top, stopping at the top border's inner edge. Top runs
						// left to right, right runs top to bottom and bottom runs right to left,
						// so the sides go clockwise and each one takes a single corner.
						canvas.drawLine(lineScroll, endScrollY, lineScroll, scrollY + topWidth, localPaint);
					}
				}
				// 画上
				if (topWidth > 0) {
					lineScroll = scrollY + topWidth / 2f;
					localPaint.setColor(selectImage.topColor.getRGB());
					
					
					if(selectImage.topStyle == 0){
						//实线
						Path tPPath = new Path();
						
						tPPath.moveTo(scrollX, scrollY);
				        tPPath.lineTo(leftWidth + scrollX, topWidth + scrollY);
				        tPPath.lineTo(endScrollX - rightWidth, topWidth + scrollY);
				        tPPath.lineTo(endScrollX, scrollY);
				        tPPath.lineTo(scrollX, scrollY);
				        tPPath.close();
				        
				        localPaint.setPathEffect(null);
				        canvas.drawPath(tPPath, localPaint);
					} else {
						if(selectImage.topStyle == 2) {
							//虚线
							localPaint.setPathEffect(effect);
						} else if(selectImage.topStyle == 1){
							//点线
							path.reset();
							//需要虚点可以使用 PathEffect  
							path.addCircle(0, 0, (int)(topWidth >> 1), Path.Direction.CCW);
							PathDashPathEffect pathEffect = new PathDashPathEffect(path,1.5f * topWidth, 0,PathDashPathEffect.Style.ROTATE);
							localPaint.setPathEffect(pathEffect);
						}
						localPaint.setStrokeWidth(topWidth);
						// Starts at the outer left edge, taking the top-left corner, and stops at
						// the right border's inner edge.
						canvas.drawLine(scrollX, lineScroll, endScrollX - rightWidth, lineScroll, localPaint);
					}
				}
				// 画右
				if (rightWidth > 0) {
					lineScroll = endScrollX - rightWidth / 2f;
					localPaint.setColor(selectImage.rightColor.getRGB());
					
					if(selectImage.rightStyle == 0){
						//实线
						Path rPPath = new Path();
						
						rPPath.moveTo(endScrollX, scrollY);
				        rPPath.lineTo(endScrollX - rightWidth, topWidth + scrollY);
				        rPPath.lineTo(endScrollX - rightWidth, endScrollY - bottomWidth);
				        rPPath.lineTo(endScrollX, endScrollY);
				        rPPath.lineTo(endScrollX, scrollY);
				        rPPath.close();
				        
				        localPaint.setPathEffect(null);
				        canvas.drawPath(rPPath, localPaint);
				        
					} else {
						if(selectImage.rightStyle == 2) {
							//虚线
							localPaint.setPathEffect(effect);
						} else if(selectImage.rightStyle == 1){
							//点线
							path.reset();
							//需要虚点可以使用 PathEffect  
							path.addCircle(0, 0, (int)(rightWidth >> 1), Path.Direction.CCW);
							PathDashPathEffect pathEffect = new PathDashPathEffect(path,1.5f * rightWidth, 0,PathDashPathEffect.Style.ROTATE);
							localPaint.setPathEffect(pathEffect);
						}
						localPaint.setStrokeWidth(rightWidth);
						// Starts at the outer top, taking the top-right corner, and stops above
						// the bottom border.
						canvas.drawLine(lineScroll, scrollY, lineScroll, endScrollY - bottomWidth, localPaint);
					}
				}
				// 画下
				if (bottomWidth > 0) {
					lineScroll = endScrollY - bottomWidth / 2f;
					localPaint.setColor(selectImage.bottomColor.getRGB());
					
					if(selectImage.bottomStyle == 0){
						//实线
						Path bPPath = new Path();
						
						bPPath.moveTo(scrollX, endScrollY);
				        bPPath.lineTo(leftWidth + scrollX, endScrollY - bottomWidth);
				        bPPath.lineTo(endScrollX - rightWidth, endScrollY - bottomWidth);
				        bPPath.lineTo(endScrollX, endScrollY);
				        bPPath.lineTo(scrollX, endScrollY);
				        bPPath.close();
				        
				        localPaint.setPathEffect(null);
				        canvas.drawPath(bPPath, localPaint);
				        
					} else {
						if(selectImage.bottomStyle == 2) {
							//虚线
							localPaint.setPathEffect(effect);
						} else if(selectImage.bottomStyle == 1){
							//点线
							path.reset();
							//需要虚点可以使用 PathEffect  
							path.addCircle(0, 0, (int)(bottomWidth >> 1), Path.Direction.CCW);
							PathDashPathEffect pathEffect = new PathDashPathEffect(path,1.5f * bottomWidth, 0,PathDashPathEffect.Style.ROTATE);
							localPaint.setPathEffect(pathEffect);
						}
						localPaint.setStrokeWidth(bottomWidth);
						// Runs right to left from the outer right edge, taking the bottom-right
						// corner, to the left border's inner edge.
						canvas.drawLine(endScrollX, lineScroll, scrollX + leftWidth, lineScroll, localPaint);
					}
				}
			}
		}
	}

	/**
	 * 计算 i / j 的比值，有小数部分时结果加一
	 */
	public static float getMathRound(float i, float j){
		// The ratio is not floored before one is added, so 250 / 100 gives 3.5 and 300 / 100 gives
		// 3.0. Callers either compare loop indices with the float or cast it to int, where
		// (int)3.5 is 3. A zero divisor gives infinity or NaN rather than an exception.
		float result = i / j;
		if(result - (int)result > 0){
			result = result + 1;
		}
		return result;
	}

}
