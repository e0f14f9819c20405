package com.wellebex.mobile.ui.coverflow;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.tool.AppConfig;

import java.util.ArrayList;

/**
 * Endless adapter of CoverFlow: position p shows image p % size, so the gallery can turn both ways
 * from size*500. Each item is an ImageView with pixel layout sizes, as the 3-D transform needs.
 */
final class CoverFlowAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList imgsources;
    final Element2 element;

    CoverFlowAdapter(Context context, ArrayList imgsources, Element2 element) {
        this.context = context;
        this.imgsources = imgsources;
        this.element = element;
    }

    @Override
    public int getCount() {
        return imgsources == null || imgsources.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        return imgsources.get(position % imgsources.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        Bitmap bitmap = imgsources == null || imgsources.isEmpty() ? null
                : (Bitmap) imgsources.get(position % imgsources.size());
        // An image takes the gallery's height and keeps its aspect; one still loading is square.
        int height = parent != null && parent.getHeight() > 0 ? parent.getHeight() : AppConfig.dip2px(120);
        int width = bitmap != null && bitmap.getHeight() > 0
                ? bitmap.getWidth() * height / bitmap.getHeight() : height;
        view.setLayoutParams(new Gallery.LayoutParams(width, height));
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setImageBitmap(bitmap);
        return view;
    }
}
