/*
 * Click handler for a segment's buttons. Unless the segment is disabled, it focuses the tapped
 * button and hides input for the document's last focused element. If the script executor's check
 * of that element passes, it stores the tapped button's value in the element, runs the button's
 * event script when it is not empty, and repaints every button. Button ids serve as indexes into
 * value and event, so each button's id must equal its position.
 */
package com.wellebex.mobile.ui;

import android.view.View;

import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.dom.HtmlDocument;

final class SegmentClickListener implements View.OnClickListener {
    final Segment segment;

    SegmentClickListener(Segment segment) {
        this.segment = segment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View clickedView) {
        if (this.segment.disable) {
            return;
        }

        clickedView.requestFocus();
        // requestFocusFromTouch also enters touch mode, so the button can take focus when tapped.
        clickedView.requestFocusFromTouch();

        Element2 focusElement = this.segment.element.owner.getLastFocusElement();
        ((HtmlDocument) this.segment.element.owner).scriptExecutor.hideInput(focusElement);

        // When the check fails, nothing changes: value, scripts and backgrounds are all left
        // alone.
        if (((HtmlDocument) this.segment.element.owner).scriptExecutor.checkElment(focusElement)) {
            // 更新选中值
            this.segment.element.setAttribute("value", this.segment.value[((android.widget.Button) clickedView).getId()]);

            // 触发点击事件
            if (this.segment.event[((android.widget.Button) clickedView).getId()].length() > 0) {
                ((HtmlDocument) this.segment.element.owner).scriptExecutor.execute(this.segment.element, this.segment.event[((android.widget.Button) clickedView).getId()]);
            }

            // 更新所有按钮背景
            for (int i = 0; i < this.segment.size; i++) {
                // Reads value after the event script has run, so a script that rewrites value
                // decides which button is highlighted.
                if (this.segment.element.getAttribute("value") != null) {
                    if (this.segment.value[i].equals(this.segment.element.getAttribute("value"))) {
                        // bitmap holds, at indexes 0 to 5, unselected left, selected left,
                        // unselected middle, selected middle, unselected right and selected right;
                        // with size 3 and button 2 selected, the backgrounds are 0, 2 and 5.
                        if (i == 0 && i < this.segment.size - 1) {
                            this.segment.button[i].setBackgroundResource(this.segment.bitmap[1]); // 选中左端
                        } else if (i == this.segment.size - 1 && i != 0) {
                            this.segment.button[i].setBackgroundResource(this.segment.bitmap[5]); // 选中右端
                        } else {
                            // A lone button, which is first and last at once, also lands on the
                            // middle images.
                            this.segment.button[i].setBackgroundResource(this.segment.bitmap[3]); // 选中中间
                        }
                    } else if (i == 0 && i < this.segment.size - 1) {
                        this.segment.button[i].setBackgroundResource(this.segment.bitmap[0]); // 未选中左端
                    } else if (i != this.segment.size - 1 || i == 0) {
                        this.segment.button[i].setBackgroundResource(this.segment.bitmap[2]); // 未选中中间
                    } else {
                        this.segment.button[i].setBackgroundResource(this.segment.bitmap[4]); // 未选中右端
                    }
                } else if (i == 0 && i < this.segment.size - 1) {
                    this.segment.button[i].setBackgroundResource(this.segment.bitmap[0]); // 默认左端
                } else if (i == this.segment.size - 1 && i != 0) {
                    this.segment.button[i].setBackgroundResource(this.segment.bitmap[4]); // 默认右端
                } else {
                    this.segment.button[i].setBackgroundResource(this.segment.bitmap[2]); // 默认中间
                }
            }
        }
    }
}
