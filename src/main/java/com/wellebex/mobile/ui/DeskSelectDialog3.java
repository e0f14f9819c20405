/*
 * A non-cancelable, full-width dialog that lets the user choose shortcut entries for a grid. It
 * browses a Document's elements as nested folders. addItemView builds one row per element that has
 * a menuid. Each row gets a listener by kind: folders open with FolderClickListener3, static
 * functions show a notice, and other leaves toggle through SelectItemListener. The package-visible
 * fields are shared state for those listeners. currentElement tracks the shown folder, and
 * clickable keeps handlers from overlapping. The constructor assigns fields before setContentView,
 * then finds views, attaches listeners, and fills the root list last.
 */
package com.wellebex.mobile.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.dom.Document;
import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.dom.Node2;
import com.wellebex.mobile.hsbrowser.BrowserController;
import com.wellebex.mobile.tool.DeskListStore;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 首页快捷功能选择控件
 */
public final class DeskSelectDialog3 extends Dialog {

    LinearLayout               listContainer;
    /**
     * Receives add and delete calls while browsing, and refresh and save calls when the dialog
     * closes.
     */
    GridViewNoExchange  gridView   = null;
    /**
     * Null while search results are shown.
     */
    Element2               currentElement;            // 记录当前正在显示的文件夹
    /**
     * Entries already chosen, matched by id in selectFunctionContains.
     */
    private ArrayList<DeskListStore> selectedItems        = null;
    /**
     * Cleared by each handler while it runs and reset in onStart.
     */
    boolean                          clickable            = true;
    /**
     * Menu ids shown as selected that open a notice instead of toggling.
     */
    private ArrayList<String>        staticFunctionIds    = null;
    Document                 document             = null;

    android.widget.Button       doneButton;
    android.widget.Button       backButton;
    TextView               titleView;
    EditText               searchInput;
    android.widget.Button       searchButton;
    Context                context;

   
    public DeskSelectDialog3(Context context, GridViewNoExchange gridView,
            ArrayList<String> staticFunctionIds,
            ArrayList<DeskListStore> selectedItems, Document document) {
        super(context, R.style.Open_dialog);
        // Not cancelable, so closing goes through the buttons or the overridden back key.
        setCancelable(false);
        this.context = context;
        this.gridView = gridView;
        this.selectedItems = selectedItems;
        this.staticFunctionIds = staticFunctionIds;
        this.document = document;

        // Navigation starts at documentElement, and the back button compares against it to detect
        // the root.
        if (this.document != null) {
            this.currentElement = this.document.documentElement;
        }

        setContentView(R.layout.destseldialog);

        listContainer = (LinearLayout) findViewById(R.id.desksellist);
        doneButton = (android.widget.Button) findViewById(R.id.deskseldone);
        doneButton
                .setOnClickListener(new DeskSelectButtonListener(this));
        backButton = (android.widget.Button) findViewById(R.id.deskselback);
        backButton
                .setOnClickListener(new DeskSelectButtonListener(this));
        titleView = (TextView) findViewById(R.id.deskseltitle);
        searchInput = (EditText) findViewById(R.id.desklistinput);
        searchButton = (android.widget.Button) findViewById(R.id.desklistsearch);
        searchButton
                .setOnClickListener(new DeskSelectButtonListener(this));

        // Must come after the views are found, since rows are added to listContainer.
        loadRootItems();
    }

    private void loadRootItems() {
        // If any input is missing, the list stays empty.
        if (gridView == null || selectedItems == null
                || staticFunctionIds == null || document == null) {
            return;
        }
        // The root rows come from the element children of the element returned for tag "hsml".
        Element2 hsmlElement = document.getElementsByTagName2("hsml");
        if (hsmlElement == null) {
            return;
        }
        ArrayList<Node2> list = hsmlElement.getChildNodes();
        if (list == null) {
            return;
        }
        Node2 node = null;
        for (int i = 0; i < list.size(); i++) {
            node = list.get(i);
            // 1 为元素节点
            if (node.nodeType == 1) {
                addItemView((Element2) node);
            }
        }
    }

    /**
     * 在列表中增加一个列表项
     */
    final void addItemView(Element2 element) {
        // Rows need a non-empty menuid.
        String menuid = element.getAttribute("menuid");
        if (menuid == null || menuid.length() <= 0) {
            // 没有menuid的项不显示
            return;
        }

        View itemView = LayoutInflater.from(getContext()).inflate(
                R.layout.desklistitem, listContainer, false);
        itemView.setTag(element);

        // Any child node, not only element nodes, makes the row a folder.
        if (element.getChildNodes().size() > 0) {
            // 是个文件夹
            ((TextView) itemView.findViewById(R.id.desklistselmark))
                    .setBackgroundResource(R.drawable.desksellistpar);
            itemView.setOnClickListener(new FolderClickListener3(this));
        } else {
            // The selected check wins over the static check, so an entry found in both lists is
            // toggleable.
            if (this.selectFunctionContains(menuid)) {
                // 已选项
                ((TextView) itemView.findViewById(R.id.desklistselmark))
                        .setBackgroundResource(R.drawable.deskselseled);
                itemView.setOnClickListener(new SelectItemListener(this));
            } else if (this.staticFunctionIds.contains(menuid)) {
                ((TextView) itemView.findViewById(R.id.desklistselmark))
                        .setBackgroundResource(R.drawable.deskselseled);
                itemView.setOnClickListener(new StaticFunctionClickListener2(this));
            } else {
                itemView.setOnClickListener(new SelectItemListener(this));
            }
        }

        String value = element.getAttribute("value");
        if (value != null) {
            ((TextView) itemView.findViewById(R.id.desklistlabel))
                    .setText(value);
        } else {
            ((TextView) itemView.findViewById(R.id.desklistlabel))
                    .setText("");
        }

        String img = element.getAttribute("img");
        if (img != null) {
            // The drawable name is the text before the first dot, so "home.png" gives "home". A
            // name without a dot, or one that resolves to id 0, leaves the layout's default icon.
            int rem = img.indexOf(".");
            if (rem != -1) {
                int id = getContext()
                        .getResources()
                        .getIdentifier(img.substring(0, rem), "drawable",
                                getContext().getPackageName());
                if (id != 0) {
                    ((TextView) itemView.findViewById(R.id.desklisticon))
                            .setBackgroundResource(id);
                }
            }
        }
        listContainer.addView(itemView);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = false;
        switch (keyCode) {
        // Back does the same refresh, save and clear as the done button. It returns true, so the
        // key is consumed.
        case KeyEvent.KEYCODE_BACK:

            if (gridView != null) {
                gridView.dialogRefresh();
                gridView.savechange();
            }

            if (listContainer != null) {
                listContainer.removeAllViews();
            }
            this.dismiss();
            b = true;
            break;
        default:
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    @Override
    public final void onStart() {
        // Resetting here lets a dialog shown again after dismissal accept clicks.
        clickable = true;
        super.onStart();
    }

    /**
     * 当前选中的功能列表是否存在制定的功能
     */
    public final boolean selectFunctionContains(String id) {
        boolean b = false;
        // A linear scan that stops at the first entry whose id equals the argument. Entries with a
        // null id never match.
        Iterator<DeskListStore> itor = this.selectedItems.iterator();
        DeskListStore store;
        while (itor.hasNext()) {
            store = itor.next();
            if (store.getId() != null && store.getId().equals(id)) {
                b = true;
                break;
            }
        }
        return b;
    }

    @Override
    public final void setContentView(int id) {
        // The window is sized before inflating. Its width comes from the browser's default display
        // metrics, and its height fills the parent.
        WindowManager.LayoutParams param = this.getWindow().getAttributes();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        android.view.Display display = BrowserController.browser
                .getWindowManager().getDefaultDisplay();
        display.getMetrics(displayMetrics);
        Rect rect = new Rect();
        this.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        param.height = android.view.ViewGroup.LayoutParams.FILL_PARENT;
        param.width = displayMetrics.widthPixels;
        super.setContentView(id);
    }
}
