/*
 * Cascading picker dialog: each level of a compiled XML tree gets a spinner listing the names of
 * its nodes, with their values kept in a parallel list. A selection at one level refills all
 * deeper levels through XSelectItemSelectedListener, and the confirm button hands the chosen path
 * to XSelectConfirmListener. The levelNodes, levelNames, levelValues, levelSpinners and
 * levelAdapters arrays are indexed by level and shared with those listeners.
 */
package com.wellebex.mobile.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Spinner;

import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.dom.DomNode;
import com.wellebex.mobile.tool.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class XSelectDialog.
 */
public final class XSelectDialog extends Dialog implements View.OnKeyListener,
		View.OnFocusChangeListener, View.OnTouchListener {

	/** The owner. */
	XSelect xselect;

	/** The xml source. */
	private DomNode xmlSource;

	/** The depth. */
	int depth;

	/** The level nodes. */
	List[] levelNodes;

	/** The level names. */
	List[] levelNames;

	/** The level values. */
	List[] levelValues;

	/** The level spinners. */
	Spinner[] levelSpinners;

	/** The level adapters. */
	ArrayAdapter[] levelAdapters;

	/**
	 * Instantiates a new x select dialog.
	 *
	 * @param context the context
	 */
	public XSelectDialog(Context context) {
		super(context);
	}

	/**
	 * Instantiates a new x select dialog.
	 *
	 * @param owner the owner
	 * @param context the context
	 * @param element the element
	 */
	public XSelectDialog(XSelect owner, Context context,
			DomNode element) {
		this(context);
		this.xselect = owner;
		this.xmlSource = element;

		LinearLayout popview = new LinearLayout(this.getContext());
		popview.setBackgroundColor(getContext().getResources().getColor(R.color.xselectbg));
		popview.setPadding(0, 0, 0, 10);
		popview.setGravity(Gravity.CENTER_HORIZONTAL);
		popview.setOrientation(LinearLayout.VERTICAL);

		DomNode tmpElement = null;										  
		String id = xselect.element.getAttribute("id"); 
		// A non-empty id on the XSelect's element picks the matching source node; otherwise the
		// first child of the XML source is used. A source with no children also goes through the
		// id lookup.
		if ((id != null && !"".equals(id)) || xmlSource.getFirstChild().size() <= 0)
			tmpElement = xmlSource.getSourceById(id);
		else
			tmpElement = (DomNode) xmlSource.getFirstChild().get(0);
		if(tmpElement != null){
			// The level count is one less than tmpElement's final depth; a count of 0 or less
			// leaves the dialog without content, with only title and cancel listener set.
			depth = tmpElement.getSourceFinalDepth() - 1;
			
			if (depth > 0) {
				levelNodes = new ArrayList[depth];
				levelNames = new ArrayList[depth];
				levelValues = new ArrayList[depth];
				levelSpinners = new Spinner[depth];
				levelAdapters = new ArrayAdapter[depth];

				levelNodes[0] = new ArrayList();
				levelNames[0] = new ArrayList();
				levelValues[0] = new ArrayList();

				// Level 0 lists tmpElement's children directly, replacing the empty list made just
				// above.
				levelNodes[0] = tmpElement.getFirstChild();

				for (int i = 0; i < levelNodes[0].size(); i++) {
					levelNames[0].add(((DomNode) levelNodes[0].get(i))
							.getName());
					levelValues[0].add(((DomNode) levelNodes[0].get(i))
							.getValue());
				}

				// Deeper levels start from the first node of the level above, so the first branch
				// shows when the dialog opens; an empty level above leaves this level empty.
				for (int i = 1; i < depth; i++) {
					levelNodes[i] = new ArrayList();
					levelNames[i] = new ArrayList();
					levelValues[i] = new ArrayList();

					if (levelNodes[i - 1].size() > 0) {
						levelNodes[i] = ((DomNode) levelNodes[i - 1].get(0))
								.getFirstChild();
					}
					for (int j = 0; j < levelNodes[i].size(); j++) {
						levelNames[i].add(((DomNode) levelNodes[i].get(j))
								.getName());
						levelValues[i].add(((DomNode) levelNodes[i].get(j))
								.getValue());
					}
				}
				
				for (int i = 0; i < depth; i++) {
					levelSpinners[i] = new Spinner(getContext());
					// The adapter is built over the levelNames list itself, so the item listener
					// can clear and refill that list in place and then notify the adapter.
					levelAdapters[i] = new ArrayAdapter<String>(getContext(),
							android.R.layout.simple_spinner_item, levelNames[i]);
					levelSpinners[i].setId(i);
					LayoutParams layoutParams = new LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					layoutParams.topMargin = AppConfig.convertPixels2dp(10);
					layoutParams.leftMargin = AppConfig.convertPixels2dp(20);
					layoutParams.rightMargin = AppConfig.convertPixels2dp(20);
					levelSpinners[i].setLayoutParams(layoutParams);
					levelSpinners[i].setAdapter(levelAdapters[i]);
					levelAdapters[i]
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					// Each spinner's listener holds its level index, which decides which deeper
					// levels it refills.
					levelSpinners[i]
							.setOnItemSelectedListener(new XSelectItemSelectedListener(
									this, i));
					popview.addView(levelSpinners[i]);
				}

				LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				layoutParams.topMargin = AppConfig.convertPixels2dp(10);

				Button xselectconfirmbutton = new Button(getContext());
				xselectconfirmbutton.setText("确  定");
				xselectconfirmbutton.setGravity(Gravity.CENTER);
				xselectconfirmbutton.setTextSize(18);
				xselectconfirmbutton.setLayoutParams(layoutParams);
				xselectconfirmbutton.setBackgroundResource(R.drawable.canbag);
				xselectconfirmbutton.setOnClickListener(new XSelectConfirmListener(this));
				popview.addView(xselectconfirmbutton);
				
				this.setContentView(popview);
			}
		}
		// Title and cancel listener are set even when no levels were built.
		this.setTitle("请您选择");
		this.setOnCancelListener(new XSelectDialogCancelListener(this));
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// Returning true consumes touch events on any view that has this dialog as its listener;
		// onKey does the same for keys.
		return true;
	}

	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		return true;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
	}

	@Override
	protected final void onStop() {
		super.onStop();
	}

}
