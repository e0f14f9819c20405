/*
 * Handles taps on cover-flow items. Only a tap on the item that is already the settled selection
 * runs that item's onclick attribute as script through the owning document's executor.
 */
package com.wellebex.mobile.ui.coverflow;

import android.view.View;
import android.widget.AdapterView;

import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.dom.HtmlDocument;

final class ItemClickListener implements AdapterView.OnItemClickListener {
    final CoverFlow coverFlow;

    ItemClickListener(CoverFlow coverFlow) {
        this.coverFlow = coverFlow;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // currentSelect is set 300 ms after a selection, so a tap that lands earlier, or on
        // another item, does nothing; after unbind, element is null and taps are ignored.
        if (position == coverFlow.currentSelect && coverFlow.element != null) {
            if (coverFlow.paramElements != null
                    && coverFlow.paramElements.size() > 0) {
                // With 4 children, position 2002 maps to child 2.
                int index = position % coverFlow.paramElements.size();

                Element2 tempElement = (Element2) coverFlow.paramElements
                        .get(index);

                String onclick = tempElement.getAttribute("onclick");

                if (onclick != null && onclick.length() > 0) {
                    ((HtmlDocument) coverFlow.element.owner).scriptExecutor.execute(coverFlow.element, onclick);
                }
            }
        }
    }
}
