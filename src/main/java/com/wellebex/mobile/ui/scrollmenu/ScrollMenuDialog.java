/*
 * Shows a menu element's child elements in a dialog, as a grid of icon cells with the element's
 * value attribute as title. Sizes come from the screen width. The constructor sizes the window,
 * the container and the grid, fills items and attaches ScrollMenuDialogAdapter, which reads items.
 * A background click or a cell click goes to ScrollMenuDialogClickListener, and a cancel goes to
 * ScrollMenuDialogCancelListener. Both tear down the views, adapter and items before dismissing.
 */
package com.wellebex.mobile.ui.scrollmenu;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.dom.Node2;
import com.wellebex.mobile.hsbrowser.BrowserController;
import com.wellebex.mobile.tool.AppConfig;

import java.util.ArrayList;

public final class ScrollMenuDialog extends Dialog {

	LinearLayout menuRoot;
	private LinearLayout menuContainer;
	GridView grid;
	BaseAdapter adapter = new ScrollMenuDialogAdapter(this);
	/**
	 * Shared with the adapter and both listeners. It holds only element children and is set to
	 * null on teardown.
	 */
	ArrayList items;
	private Element2 menuElement;
	/**
	 * The element whose owner document runs a clicked cell's onclick script; if it is null, cell
	 * clicks just close the dialog.
	 */
	Element2 contextElement;
	private TextView title;

	public ScrollMenuDialog(Context context, Element2 element,
			Element2 contextelement) {
		super(context, R.style.Open_dialog);
		menuElement = element;
		contextElement = contextelement;
		items = new ArrayList();
		// Routed through the override below, so the window size is set before the layout is
		// inflated; the findViewById calls need this layout.
		setContentView(R.layout.scrollmenudialog);
		menuRoot = (LinearLayout) findViewById(R.id.menuroot);
		menuContainer = (LinearLayout) menuRoot.findViewById(R.id.menurl);
		LinearLayout.LayoutParams layoutparams = (android.widget.LinearLayout.LayoutParams) menuContainer
				.getLayoutParams();

		// The container is 3.3/4 of the screen width; for example, 720 px gives 594 px.
		layoutparams.width = (int) (AppConfig.screenWidth * 3.3D / 4D);
		grid = (GridView) menuContainer.findViewById(R.id.menugrid);
		layoutparams = (android.widget.LinearLayout.LayoutParams) grid
				.getLayoutParams();
		// The grid is 3.26/4 of the width high and 3.3/4 wide; for example, 720 px gives 586 by
		// 594.
		layoutparams.height = (int) (AppConfig.screenWidth * 3.26D / 4D);
		layoutparams.width = (int) (AppConfig.screenWidth * 3.3D / 4D);
		title = (TextView) menuContainer.findViewById(R.id.menutitle);
		title.setText(menuElement.getAttribute("value"));
		// Clicks on the area around the menu reach this listener as menuRoot and close the dialog.
		menuRoot.setOnClickListener(new ScrollMenuDialogClickListener(this, (byte) 0));
		setOnCancelListener(new ScrollMenuDialogCancelListener(this));
		// Must run after grid is found, because it attaches the adapter to it.
		loadItems();
	}

	private void loadItems() {
		if (menuElement != null) {
			for (Node2 childnode : (ArrayList<Node2>) menuElement.getChildNodes()) {
				// only element nodes
				if (childnode.nodeType == 1) {
					items.add((Element2) childnode);
				}
			}
			grid.setAdapter(adapter);
		}
	}

	@Override
	public final void setContentView(int layoutResID) {
		ViewGroup.LayoutParams layoutparams = getWindow().getAttributes();
		DisplayMetrics displaymetrics = new DisplayMetrics();
		BrowserController.browser.getWindowManager().getDefaultDisplay()
				.getMetrics(displaymetrics);
		Rect rect = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		// Window height is AppConfig.viewHeight and width is the full display width, applied before
		// the content is set.
		layoutparams.height = (int) AppConfig.viewHeight;
		// The width comes from the full display metrics, not from the visible frame measured
		// above.
		layoutparams.width = displaymetrics.widthPixels;
		super.setContentView(layoutResID);
	}
}
