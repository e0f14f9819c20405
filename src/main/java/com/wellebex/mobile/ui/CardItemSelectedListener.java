/*
 * Handles a selection change in the card slider. The slider's own onchange runs first on every
 * selection. Then the position is recorded in initPos. The trailing slot calls click(). A card
 * copies its value onto the slider element and then either runs the card's onchange or calls
 * click().
 */
package com.wellebex.mobile.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.dom.HtmlDocument;

/**
 * 卡片切换的监听类，处理onchange事件
 */
final class CardItemSelectedListener implements AdapterView.OnItemSelectedListener {

    final HCECardSliding cardSliding;
    
    CardItemSelectedListener(HCECardSliding cardSliding) {
        this.cardSliding = cardSliding;
    }
    
    @Override
    public final void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3) {
        
        String ctm = cardSliding.renderHelper.getElement().getAttribute("onchange");
        // This runs before any position handling, so it fires for the trailing slot too.
        if (!TextUtils.isEmpty(ctm)) {
            ((HtmlDocument) cardSliding.renderHelper.getElement().owner).scriptExecutor.execute(
                    cardSliding.renderHelper.getElement(), ctm);
        }
        
        Element2 data = (Element2) cardSliding.findNode("data");
        // The trailing add-card slot leaves the slider's value attribute unchanged.
        if (pos == data.getChildNodes().size()) {
            cardSliding.click();
            cardSliding.initPos = pos;
            return;
        }
        Element2 element = (Element2) data.getChildNodes().get(pos);
        cardSliding.initPos = pos;
        if (element != null) {
            String value = element.getAttribute("value");
            // A card without a value writes an empty string, so no previous card's value remains
            // on the slider element.
            if (value == null) {
                value = "";
            }
            cardSliding.renderHelper.getElement().setAttribute("value", value);
            // The nofirst flag decides the follow-up. When it is set, the card's onchange runs.
            // Otherwise click() is called instead.
            if(cardSliding.nofirst){
                ((HtmlDocument) cardSliding.renderHelper.getElement().owner).scriptExecutor.execute(
                        cardSliding.renderHelper.getElement(), element.getAttribute("onchange"));
            }else{
                cardSliding.click();
            }
           
        }
    }

    /**
     * An empty selection takes no action.
     */
    @Override
    public final void onNothingSelected(AdapterView<?> arg0) {
        
    }
    
}
