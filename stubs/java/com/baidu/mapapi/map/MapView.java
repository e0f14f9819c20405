// Stand-in for the Baidu map SDK's MapView: a plain view that draws the map's markers, routes, user location and info window on a flat background and reports taps.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {
    private static final int BACKGROUND = 0xFFE8E4D8;
    private static final int ROUTE = 0xFF2F6FDB;
    private static final int MARKER = 0xFFD93025;
    private static final int LOCATION = 0xFF1A73E8;
    private static final int MARKER_RADIUS = 12;

    private final BaiduMap baiduMap = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setClickable(true);
    }

    public BaiduMap getMap() {
        return baiduMap;
    }

    public void onDestroy() {
        baiduMap.clear();
        baiduMap.setOnMapClickListener(null);
        baiduMap.setOnMarkerClickListener(null);
    }

    /** A map takes all the room it is offered. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int fallback = (int) (300 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(offered(widthMeasureSpec, fallback), offered(heightMeasureSpec, fallback));
        for (int i = 0; i < getChildCount(); i++) {
            measureChild(getChildAt(i), widthMeasureSpec, heightMeasureSpec);
        }
    }

    private static int offered(int spec, int fallback) {
        return MeasureSpec.getMode(spec) == MeasureSpec.UNSPECIFIED ? fallback : MeasureSpec.getSize(spec);
    }

    PointF toScreen(LatLng point) {
        double scale = 256 * Math.pow(2, baiduMap.zoom) / 360;
        return new PointF((float) (getWidth() / 2.0 + (point.longitude - baiduMap.center.longitude) * scale),
                (float) (getHeight() / 2.0 - (point.latitude - baiduMap.center.latitude) * scale));
    }

    LatLng fromScreen(float x, float y) {
        double scale = 256 * Math.pow(2, baiduMap.zoom) / 360;
        return new LatLng(baiduMap.center.latitude - (y - getHeight() / 2.0) / scale,
                baiduMap.center.longitude + (x - getWidth() / 2.0) / scale);
    }

    /** Where a bitmap (or a marker dot) stands: its bottom centre is lifted by lift pixels above the point. */
    private RectF imageBounds(LatLng point, Bitmap bitmap, int lift) {
        PointF p = toScreen(point);
        if (bitmap == null || bitmap.isRecycled()) {
            return new RectF(p.x - MARKER_RADIUS, p.y - MARKER_RADIUS, p.x + MARKER_RADIUS, p.y + MARKER_RADIUS);
        }
        float bottom = p.y - lift;
        return new RectF(p.x - bitmap.getWidth() / 2F, bottom - bitmap.getHeight(), p.x + bitmap.getWidth() / 2F, bottom);
    }

    private Bitmap bitmapOf(BitmapDescriptor descriptor) {
        return descriptor == null ? null : descriptor.getBitmap(getContext());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(BACKGROUND);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        paint.setColor(ROUTE);
        for (Overlay overlay : baiduMap.overlays) {
            if (overlay instanceof Polyline) {
                PointF last = null;
                for (LatLng point : ((Polyline) overlay).points) {
                    PointF p = toScreen(point);
                    if (last != null) {
                        canvas.drawLine(last.x, last.y, p.x, p.y, paint);
                    }
                    last = p;
                }
            }
        }
        paint.setStyle(Paint.Style.FILL);
        for (Overlay overlay : baiduMap.overlays) {
            if (overlay instanceof Marker) {
                Marker marker = (Marker) overlay;
                Bitmap icon = bitmapOf(marker.icon);
                RectF bounds = imageBounds(marker.position, icon, 0);
                if (icon == null || icon.isRecycled()) {
                    paint.setColor(MARKER);
                    canvas.drawCircle(bounds.centerX(), bounds.centerY(), MARKER_RADIUS, paint);
                } else {
                    canvas.drawBitmap(icon, bounds.left, bounds.top, null);
                }
            }
        }
        MyLocationData location = baiduMap.myLocationData;
        if (baiduMap.myLocationEnabled && location != null) {
            PointF p = toScreen(new LatLng(location.latitude, location.longitude));
            paint.setColor(LOCATION);
            paint.setAlpha(60);
            double scale = 256 * Math.pow(2, baiduMap.zoom) / 360;
            // accuracy is in metres; a degree of latitude is about 111 km
            canvas.drawCircle(p.x, p.y, (float) (location.accuracy / 111000.0 * scale), paint);
            paint.setAlpha(255);
            canvas.drawCircle(p.x, p.y, MARKER_RADIUS * 0.8F, paint);
        }
        InfoWindow window = baiduMap.infoWindow;
        Bitmap windowImage = window == null ? null : bitmapOf(window.bitmapDescriptor);
        if (windowImage != null && !windowImage.isRecycled()) {
            RectF bounds = imageBounds(window.position, windowImage, -window.yOffset);
            canvas.drawBitmap(windowImage, bounds.left, bounds.top, null);
        }
    }

    /** A tap goes to the info window, else to the topmost marker under it, else to the map. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() != MotionEvent.ACTION_UP) {
            return true;
        }
        float x = event.getX();
        float y = event.getY();
        InfoWindow window = baiduMap.infoWindow;
        if (window != null) {
            Bitmap windowImage = bitmapOf(window.bitmapDescriptor);
            if (imageBounds(window.position, windowImage, -window.yOffset).contains(x, y)) {
                if (window.listener != null) {
                    window.listener.onInfoWindowClick();
                }
                return true;
            }
        }
        for (int i = baiduMap.overlays.size() - 1; i >= 0; i--) {
            Overlay overlay = baiduMap.overlays.get(i);
            if (overlay instanceof Marker) {
                Marker marker = (Marker) overlay;
                if (imageBounds(marker.position, bitmapOf(marker.icon), 0).contains(x, y)) {
                    if (baiduMap.markerClickListener != null && baiduMap.markerClickListener.onMarkerClick(marker)) {
                        return true;
                    }
                    break;
                }
            }
        }
        if (baiduMap.mapClickListener != null) {
            baiduMap.mapClickListener.onMapClick(fromScreen(x, y));
        }
        return true;
    }
}
