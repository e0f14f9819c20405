/*
 * A Runnable that asks the executor for a QR code bitmap of the text, sized to the view's measured
 * width and height, and puts it into an image element. When the result is null, it shows a short
 * error toast and leaves the element as it was. Otherwise it recycles the element's old bitmap,
 * sets the new one and updates the element's view. The element must be an ImageElement, or the
 * cast throws.
 */
package com.wellebex.mobile.dom.script;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.dom.ImageElement;

final class GenerateQrCodeTask implements Runnable {
  final ScriptExecutor executor;
  private final Element2 element;
  private final View view;
  private final String text;
  private final int shadowWidth;

  GenerateQrCodeTask(final ScriptExecutor executor, final Element2 element,
      final View view, final String text, final int shadowWidth) {
    this.executor = executor;
    this.element = element;
    this.view = view;
    this.text = text;
    this.shadowWidth = shadowWidth;
  }

  @Override
  public final void run() {
    final ImageElement image = (ImageElement) this.element;
    // Measured sizes are 0 until the view has been measured.
    Bitmap qrCodeBmp = this.executor.createQRCodeBitmap(
        this.view.getMeasuredWidth(), this.view.getMeasuredHeight(), this.text,
        this.shadowWidth);
    if (qrCodeBmp == null) {
      Toast.makeText(this.executor.rendererContext.getContext(),
          R.string.genqrerror, Toast.LENGTH_SHORT).show();
    } else {
      // The isRecycled check keeps an already recycled bitmap from being recycled again.
      if (image.getImage() != null && !image.getImage().isRecycled()) {
        image.getImage().recycle();
      }
      image.setImage(qrCodeBmp);
      image.updateView();
    }
  }

}
