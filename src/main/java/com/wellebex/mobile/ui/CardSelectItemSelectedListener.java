/*
 * On each selection, records the position in owner.initPos and copies the chosen child's value
 * attribute onto the CardSelect's element. It then runs the child's onchange script when
 * owner.nofirst is set, and otherwise calls owner.doDefaultFunAct.
 */
package com.wellebex.mobile.ui;

import android.view.View;
import android.widget.AdapterView;

import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.dom.HtmlDocument;
import com.wellebex.mobile.dom.script.ScriptExecutor;

/**
 * The Class CardSelectItemSelectedListener.
 */
final class CardSelectItemSelectedListener implements AdapterView.OnItemSelectedListener {
	
	final CardSelect owner;

	CardSelectItemSelectedListener(CardSelect owner) {
		this.owner = owner;
	}

	@Override
	public final void onItemSelected(AdapterView parent, View v, int pos, long id) {
		Element2 ele = (Element2) owner.childs.get(pos);
		owner.initPos = pos;
		if (ele != null) {
			String currentValue = ele.getAttribute("value");
			// A missing value is written as an empty string, so the element's previous value is
			// still overwritten.
			if (currentValue == null)
				currentValue = "";

			owner.element.setAttribute("value", currentValue);
			if (owner.nofirst) {
				HtmlDocument doc = (HtmlDocument) owner.element.owner;
				ScriptExecutor executor = doc.scriptExecutor;
				executor.execute(owner.element, ele.getAttribute("onchange"));
			}
			else {
				owner.doDefaultFunAct();
			}
		}
	}

	@Override
	public final void onNothingSelected(AdapterView parent) {
	}

}
