/*
 * One click handler serves the dialog's back, done and search buttons, told apart by view
 * identity. The dialog's clickable flag is cleared on entry and set again at the end, so clicks
 * arriving while it is false are dropped. Back closes the dialog at the root or when there is no
 * document. Below the root, back shows the parent folder. When currentElement is null, which a
 * search from the root sets, back rebuilds the root list. Done closes the dialog the same way.
 * Search lists every element whose value contains the typed text.
 */
package com.wellebex.mobile.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.dom.Node2;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 按钮公用点击事件处理
 */
final class DeskSelectButtonListener implements android.view.View.OnClickListener {
    
    private final DeskSelectDialog3 dialog;
    
    DeskSelectButtonListener(DeskSelectDialog3 dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        if (dialog.clickable) {
            dialog.clickable = false;
            if (v == dialog.backButton) {
                // This is the closing path. It refreshes and saves the grid, clears the rows,
                // hides the keyboard and dismisses.
                if (dialog.document == null
                        || dialog.currentElement == dialog.document.documentElement) {
                    if (dialog.gridView != null) {
                        dialog.gridView.dialogRefresh();
                        dialog.gridView.savechange();
                    }
                    if (dialog.listContainer != null) {
                        dialog.listContainer.removeAllViews();
                    }
                    // Any exception from hiding the keyboard is ignored, so dismiss() still runs.
                    try {
                        // 隐藏软键盘
                        View focusView = dialog.getCurrentFocus();
                        if (focusView != null
                                && focusView.getWindowToken() != null) {
                            InputMethodManager imm = (InputMethodManager) dialog.context
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);

                            imm.hideSoftInputFromWindow(focusView.getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    } catch (Exception e) {
                    }
                    dialog.dismiss();
                    
                } else {
                    // The parent's element children replace the list. The title falls back to the
                    // default string when the parent has no value.
                    if (dialog.currentElement != null) {
                        Element2 parent = dialog.currentElement
                                .getParentElement();
                        if (parent != null) {
                            dialog.listContainer.removeAllViews();
                            ArrayList<Node2> list = parent.getChildNodes();
                            Node2 node = null;
                            Element2 element = null;
                            for (int i = 0; i < list.size(); i++) {
                                node = list.get(i);
                                // 1 为元素节点
                                if (node.nodeType == 1) {
                                    element = (Element2) node;
                                    dialog.addItemView(element);
                                }
                            }
                            String isRoot = parent.getAttribute("value");
                            if ((isRoot != null) && (isRoot.length() > 0)) {
                                dialog.titleView.setText(isRoot);
                            } else {
                                dialog.titleView
                                        .setText(R.string.addfavourite);
                            }
                            dialog.currentElement = parent;
                        }
                    } else {
                        // A null currentElement means search results are showing, so back returns
                        // to the document root.
                        dialog.currentElement = dialog.document.documentElement;
                        if (dialog.currentElement != null) {
                            dialog.listContainer.removeAllViews();
                            ArrayList<Node2> list = dialog.currentElement
                                    .getChildNodes();
                            Node2 node = null;
                            Element2 element = null;
                            for (int i = 0; i < list.size(); i++) {
                                node = list.get(i);
                                if (node.nodeType == 1) {
                                    element = (Element2) node;
                                    dialog.addItemView(element);
                                }
                            }
                            dialog.titleView.setText(R.string.addfavourite);
                        }
                    }
                }
            } else if (v == dialog.doneButton) {

                if (dialog.gridView != null) {
                    dialog.gridView.dialogRefresh();
                    dialog.gridView.savechange();
                }
                if (dialog.listContainer != null) {
                    dialog.listContainer.removeAllViews();
                }
                // This is the same keyboard handling as the back path. A failure here still lets
                // the dialog dismiss.
                try {
                    // 隐藏软键盘
                    View focusView = dialog.getCurrentFocus();
                    if (focusView != null
                            && focusView.getWindowToken() != null) {
                        InputMethodManager imm = (InputMethodManager) dialog.context
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(focusView.getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                } catch (Exception e) {}
                dialog.dismiss();
            }

            else if (v == dialog.searchButton) {
                Editable editable = dialog.searchInput.getText();
                String key = null;
                if (editable != null) {
                    key = editable.toString();
                }
                // Empty or whitespace-only input shows a toast and skips the search.
                if (key == null || key.trim().length() <= 0) {
                    Toast.makeText(dialog.getContext(), R.string.keywordsearch, Toast.LENGTH_LONG).show();
                } else {
                    ArrayList<Element2> resultList = new ArrayList<Element2>();
                    Element2 element = null;
                    Node2 tempNode = null;
                    String menuValue = null;
                    if (dialog.document != null) {
                        CopyOnWriteArrayList<Node2> nodeList = dialog.document
                                .getAllNodes();
                        for (int i = 0; i < nodeList.size(); i++) {
                            tempNode = nodeList.get(i);
                            if (tempNode.nodeType == 1) {
                                element = (Element2) tempNode;
                                menuValue = element.getAttribute("value");
                                if ((menuValue != null)
                                        && (menuValue.length() > 0)) {
                                    // This is a case-sensitive substring test on the input as
                                    // typed, untrimmed, against every element node in the
                                    // document.
                                    if (menuValue.contains(key)) {
                                        resultList.add(element);
                                    }
                                }

                            }
                        }
                    }
                    if (resultList.size() > 0) {
                        // A search from the root nulls currentElement so back can rebuild the
                        // root. A search from inside a folder keeps that folder, so back then
                        // shows that folder's parent.
                        if (dialog.currentElement == dialog.document.documentElement) {
                            dialog.currentElement = null;
                        }
                        dialog.titleView.setText(R.string.searchfavourite);
                        dialog.listContainer.removeAllViews();
                        for (int i = 0; i < resultList.size(); i++) {
                            element = resultList.get(i);
                            dialog.addItemView(element);
                        }
                        resultList.clear();
                    } else {
                        // With no matches, an alert appears and the current list is left as it
                        // was.
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                dialog.getContext());
                        builder.setTitle(R.string.alertPromptTitle);

                        builder.setMessage(R.string.searchnoresult);

                        builder.setPositiveButton(R.string.btnOk,
                                new EmptyOkListener(this));

                        AlertDialog ad = builder.create();

                        ad.show();
                    }
                }
            }
            // Reached after every branch, so the dialog accepts clicks again.
            dialog.clickable = true;
        }
    }
}
