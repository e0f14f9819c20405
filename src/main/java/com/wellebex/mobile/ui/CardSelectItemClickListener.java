/*
 * On a tap in the card gallery, takes the child element at that position and runs its onclick
 * attribute as script through the document's ScriptExecutor, with the CardSelect's element as
 * source. A null child is ignored.
 */
package com.wellebex.mobile.ui;

import android.view.View;
import android.widget.AdapterView;

import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.dom.HtmlDocument;
import com.wellebex.mobile.dom.script.ScriptExecutor;

/**
 * The Class CardSelectItemClickListener.
 */
final class CardSelectItemClickListener implements AdapterView.OnItemClickListener {
	
	final CardSelect owner;

	CardSelectItemClickListener(CardSelect owner) {
		this.owner = owner;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		Element2 ele = (Element2) owner.childs.get(position);
		if (ele != null) {
			HtmlDocument doc = (HtmlDocument) owner.element.owner;
			ScriptExecutor executor = doc.scriptExecutor;
			executor.execute(owner.element, ele.getAttribute("onclick"));
		}

	}
}
