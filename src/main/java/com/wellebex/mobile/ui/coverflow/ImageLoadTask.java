package com.wellebex.mobile.ui.coverflow;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.net.NetListener;
import com.wellebex.mobile.net.Request;

import java.net.URI;
import java.util.ArrayList;

/**
 * Fills coverFlow.imgsources with the image of each child's img attribute (resolved against the
 * page), through the page's net client, and refreshes the adapter. The bitmaps are the cover
 * flow's own and not shared through the image cache, since CoverFlow recycles them when released.
 */
final class ImageLoadTask extends AsyncTask<Object, Object, Object> {
    final CoverFlow coverFlow;

    ImageLoadTask(CoverFlow coverFlow) {
        this.coverFlow = coverFlow;
    }

    @Override
    protected Object doInBackground(Object... params) {
        ArrayList elements = coverFlow.paramElements;
        Element2 element = coverFlow.element;
        if (elements == null || element == null) {
            return null;
        }
        for (int i = 0; i < elements.size() && !isCancelled(); i++) {
            String img = ((Element2) elements.get(i)).getAttribute("img");
            if (img == null || img.length() == 0) {
                continue;
            }
            try {
                URI uri = element.owner.baseUri.resolve(URI.create(img));
                Request request = new Request(uri);
                request.retryCount = 0;
                request.type = "file".equals(request.scheme) ? 102 : Request.TYPE_CACHE;
                request.addListener(new ImageListener(i));
                element.owner.getRendererContext().getNetClient().sendPacket(request);
            } catch (Exception ignore) {
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        if (coverFlow.imageAdapter != null) {
            coverFlow.imageAdapter.notifyDataSetChanged();
        }
    }

    /** Puts the image in its slot unless this load was cancelled or the lists were released. */
    final void setImage(int index, Bitmap bitmap) {
        ArrayList images = coverFlow.imgsources;
        if (bitmap == null || isCancelled() || images == null || index >= images.size()) {
            return;
        }
        images.set(index, bitmap);
        publishProgress();
    }

    private final class ImageListener implements NetListener {
        private final int index;

        ImageListener(int index) {
            this.index = index;
        }

        @Override
        public void onData(byte[] data) {
            setImage(index, BitmapFactory.decodeByteArray(data, 0, data.length));
        }

        @Override
        public void onAfData(byte[] data) {
        }

        @Override
        public void onError(Object message) {
        }

        @Override
        public void onProgress(int len) {
        }
    }
}
