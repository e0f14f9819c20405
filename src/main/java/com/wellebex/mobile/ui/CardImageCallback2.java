/*
 * Network listener for one card image: onData decodes the bytes into a Bitmap, stores it at this
 * listener's index in the view's image list, and posts a CardChildRefresher for that index to the
 * view's handler.
 */
package com.wellebex.mobile.ui;

import android.graphics.BitmapFactory;

import com.wellebex.mobile.net.NetListener;

final class CardImageCallback2 implements NetListener {
    final CardSelectVertical view;
    private final int index;

    CardImageCallback2(CardSelectVertical view, int index) {
        this.view = view;
        this.index = index;
    }

    @Override
    public void onData(byte[] data) {
        // Once the image list has been released, arriving data is dropped.
        if (view.imageResources != null) {
            view.imageResources.set(index, BitmapFactory.decodeByteArray(data, 0, data.length));
            view.handler.post(new CardChildRefresher(this, index));
        }
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onError(Object exception) {
    }

    @Override
    public void onAfData(byte[] data) {
    }
}
