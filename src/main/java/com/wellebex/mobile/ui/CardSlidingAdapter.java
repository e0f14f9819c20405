/*
 * Supplies the card slider's views. The count is the number of card entries plus one. The last
 * position is an image view built from the slider's addCardImage attribute. Every other position
 * is a new HsmlBox bound to the shared "cell" template. Before each template element renders, the
 * adapter overlays per-card attributes taken from that card's entry under the "data" element.
 * templateAttributes keeps the template's first-seen attributes across getView calls, so each card
 * restores them before writing.
 */
package com.wellebex.mobile.ui;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.dom.Node2;
import com.wellebex.mobile.tool.AppConfig;
import com.wellebex.mobile.tool.DrawableUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;

final class CardSlidingAdapter extends BaseAdapter {

    final HCECardSliding cardSliding;

    /** Each template element's attributes as the page gave them, kept before a card writes. */
    private final HashMap<Element2, HashMap> templateAttributes = new HashMap<Element2, HashMap>();
    
    CardSlidingAdapter(HCECardSliding cardSliding) {
        this.cardSliding = cardSliding;
    }
    
    @Override
    public final int getCount() {
        Element2 data = (Element2) cardSliding.findNode("data");
        // With no cards the count is 1, showing only the add slot. With no data element it is 0.
        if (data != null && data.getAllChildSize() >= 0) {
            return data.getChildNodes().size() + 1;
        }
        return 0;
    }

    @Override
    public final Object getItem(int i) {
        // Items carry no object or id, so callers work from the position alone.
        return null;
    }

    @Override
    public final long getItemId(int i) {
        return 0;
    }

    @Override
    public final View getView(int pos, View view, ViewGroup viewgroup) {

        // The recycled view argument is ignored, and a fresh view is built on every call.
        View v = null;
        Element2 data = (Element2) cardSliding.findNode("data");
        if(pos==data.getChildNodes().size()){
            v = new ImageView(cardSliding.context);
            
            Element2 addImageElement = cardSliding.renderHelper.getElement();
            String addImgDrawble = addImageElement.getAttribute("addCardImage");
            String url = addImgDrawble;
            // For "url(add.png)", the substring starts after "url(" and drops the last character,
            // giving "add.png".
            if (addImgDrawble != null && addImgDrawble.startsWith("url(")) {
                url = addImgDrawble.substring(addImgDrawble.indexOf("url(") + "url(".length(),
                        addImgDrawble.length() - 1);
            }
            
            // A value without the url( prefix is passed on unchanged as the asset path.
            if (url != null) {
                ((ImageView) v).setBackground(DrawableUtil.getDrawableFromAssets(cardSliding.context
                                .getResources(), url));
            }
            ((ImageView) v).setAdjustViewBounds(true);

            // When the unit is not 2, the value is used as is: 700 gives 300 on a pad (3/7) or 420
            // on a phone (3/5). Otherwise it is a percentage of designWidth: 100 × 640 gives 384
            // on a phone. With no width the image keeps its own size.
            if(cardSliding.renderHelper.getLength()!=null&&cardSliding.renderHelper.getLength().unit != 2){
                ((ImageView) v).setLayoutParams(AppConfig.isPad?new Gallery.LayoutParams(
                        cardSliding.renderHelper.getLength().value * 3 / 7, LayoutParams.MATCH_PARENT):new Gallery.LayoutParams(
                        cardSliding.renderHelper.getLength().value * 3 / 5, LayoutParams.MATCH_PARENT));
            }else if(cardSliding.renderHelper.getLength()!=null){
                ((ImageView) v).setLayoutParams(AppConfig.isPad?new Gallery.LayoutParams(
                        cardSliding.renderHelper.getLength().value * AppConfig.screenWidth / 100 * 3 / 7, LayoutParams.MATCH_PARENT):new Gallery.LayoutParams(
                        cardSliding.renderHelper.getLength().value * AppConfig.screenWidth / 100 * 3 / 5, LayoutParams.MATCH_PARENT));
            }
        }else {
            // Every card binds the same cell element, which is why its attributes must be restored
            // per card below.
            v = new HsmlBox(cardSliding.context, cardSliding.renderHelper.getHandler());
            
            Element2 cell = (Element2) cardSliding.findNode("cell");
            ((HsmlBox) v).bindElement(cell);

            if (data != null && data.getAllChildSize() >= 0) {

                Node2 node = (Node2) data.getChildNodes().get(pos);

                ArrayList<Node2> list = node.getChildNodes();
                
                // Each child of the card entry contributes one attribute. Its id names the target
                // element, and its attribute/value give the pair. If two children share an id, the
                // later one replaces the earlier, so only its attribute is applied.
                HashMap<String, CardItem> cardItemMap = new HashMap<String, CardItem>();
                
                for (Node2 subNode : list) {
                    
                    Element2 propElement = (Element2) subNode;
                    
                    CardItem cardItem = new CardItem(cardSliding);
                    cardItem.title = propElement.getAttribute("id");
                    final String key = propElement.getAttribute("attribute");
                    final String value = propElement.getAttribute("value");
                    
                    cardItem.attributes.put(key, value);
                    
                    cardItemMap.put(cardItem.title, cardItem);
                 }

                List<Node2> waitNodeList = new ArrayList<Node2>();
                // The nodes gathered into waitNodeList are walked in order, and element nodes are
                // rendered into the box one by one.
                cardSliding.renderHelper.initSetNodeListInner(cell, waitNodeList);
                
                for (Node2 subNode : waitNodeList) {
                    // 1 为元素节点
                    if (subNode.nodeType == 1) {
                        Element2 propElement = (Element2) subNode;
                        // Each card starts from the template's own attributes, so a value that
                        // an earlier card wrote does not show on a card that lacks it.
                        HashMap own = templateAttributes.get(propElement);
                        // The first sight of an element stores a clone, taken before any card
                        // writes to it. Each later call clears the element and refills it from
                        // that snapshot. The map is keyed by the element object itself.
                        if (own == null) {
                            templateAttributes.put(propElement, (HashMap) propElement.attributes.clone());
                        } else {
                            propElement.attributes.clear();
                            propElement.attributes.putAll(own);
                        }
                        
                        // Template elements whose id has no card entry render with the template's
                        // values.
                        CardItem cardItem = cardItemMap.get(propElement.getAttribute("id"));
                        if (cardItem != null) {
                            Iterator<Entry<String, String>> entries = cardItem.attributes.entrySet().iterator();
                            while (entries.hasNext()) {
                                Entry<String, String> entry = entries.next();
                                propElement.setAttribute(entry.getKey(), entry.getValue());
                                HCECardSliding.LOGGER.info(pos + "####param.attribute---" + entry
                                                .getKey() + "---param.value---" + entry.getValue());
                            }
                        }
                        
                        // Rendering comes after restore and overlay, so the box shows this card's
                        // attributes only.
                        cardSliding.renderHelper.doHsmlInner((HsmlBox) v, cardSliding.context,
                                propElement);
                    }
                }
            }
        }
        return v;
    }
    
}
