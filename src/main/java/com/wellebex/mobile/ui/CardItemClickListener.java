/*
 * Runs the onclick script for a tapped slider item through the owning document's script executor.
 * Positions below the data element's child count map to card entries. The trailing position, one
 * past the last card, uses the slider element's own onclick.
 */
package com.wellebex.mobile.ui;

import android.view.View;
import android.widget.AdapterView;

import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.dom.HtmlDocument;

final class CardItemClickListener implements AdapterView.OnItemClickListener {
    
    final HCECardSliding cardSliding;
    
    CardItemClickListener(HCECardSliding cardSliding) {
        this.cardSliding = cardSliding;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

        Element2 data = (Element2) cardSliding.findNode("data");
        String onclick = null;
        // With 3 cards, positions 0 to 2 are cards and pos 3 is the extra slot that the adapter
        // appends after them.
        if (pos == data.getChildNodes().size()) {
            onclick = cardSliding.renderHelper.getElement().getAttribute(
                    "onclick");
        } else {
            Element2 element = (Element2) data.getChildNodes().get(pos);
            
            if (element != null) {
                onclick = element.getAttribute("onclick");
            }
        }
        
        // A null or empty script is skipped. Scripts always execute with the slider element as
        // context, even when they come from a card entry.
        if (onclick != null && !"".equals(onclick)) {
            ((HtmlDocument) cardSliding.renderHelper.getElement().owner).scriptExecutor.execute(
                    cardSliding.renderHelper.getElement(), onclick);
        }
    }
    
}
