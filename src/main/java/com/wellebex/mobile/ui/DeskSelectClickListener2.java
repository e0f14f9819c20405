/*
 * Handles taps on the back, done and search buttons of DeskSelectDialog2 by walking the menu tree
 * held in the dialog's document. Back moves from currentFolder up to its parent. If a search from
 * the root has left currentFolder null, back returns to the root listing; once at the root, back
 * closes the dialog. Done closes the dialog. Search lists every leaf element whose value attribute
 * contains the typed text. Each listing clears listLayout and refills it through dialog.addItem,
 * so addItem's menuid filter decides which rows appear. The shared clickEnabled flag stays false
 * while a click is handled, so the dialog's other listeners ignore taps until it is restored.
 */
package com.wellebex.mobile.ui;

import android.app.AlertDialog;
import android.text.Editable;
import android.view.View;
import android.widget.Toast;

import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.dom.Node2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

final class DeskSelectClickListener2 implements View.OnClickListener {
   final DeskSelectDialog2 dialog;

   private DeskSelectClickListener2(DeskSelectDialog2 dialog2) {
      this.dialog = dialog2;
   }

   DeskSelectClickListener2(DeskSelectDialog2 dialog, byte b) {
      this(dialog);
   }

   @Override
   public final void onClick(View v) {
      // A tap is handled only while no other listener of this dialog holds the flag.
      if(this.dialog.clickEnabled) {
         this.dialog.clickEnabled = false;
         if(v == this.dialog.backButton) {
            // Navigation happens only when a document exists and the current folder is not the
            // root; otherwise back closes the dialog.
            if(this.dialog.document != null && this.dialog.currentFolder != this.dialog.document.documentElement) {
               Iterator iparent;
               // currentFolder is null only after a search started from the root, so the else
               // branch rebuilds the root listing.
               if(this.dialog.currentFolder != null) {
                  Element2 parent = this.dialog.currentFolder.getParentElement();
                  // A folder without a parent element leaves the list and the title unchanged.
                  if(parent != null) {
                     this.dialog.listLayout.removeAllViews();
                     iparent = parent.getChildNodes().iterator();

                     while(iparent.hasNext()) {
                        Node2 node = (Node2)iparent.next();
                        // nodeType 1 marks element nodes, the only ones cast to Element2 and
                        // listed; text and other nodes are skipped.
                        if(node.nodeType == 1) {
                           Element2 e = (Element2)node;
                           this.dialog.addItem(e);
                        }
                     }

                     // The parent's value attribute becomes the title, and an empty or missing
                     // value falls back to the generic fasttract string.
                     String onclick = parent.getAttribute("value");
                     if(onclick != null && onclick.length() > 0) {
                        this.dialog.titleView.setText(onclick);
                     } else {
                        this.dialog.titleView.setText(R.string.fasttract);
                     }

                     this.dialog.currentFolder = parent;
                  }
               } else {
                  this.dialog.currentFolder = this.dialog.document.documentElement;
                  if(this.dialog.currentFolder != null) {
                     this.dialog.listLayout.removeAllViews();
                     iparent = this.dialog.currentFolder.getChildNodes().iterator();

                     while(iparent.hasNext()) {
                        Node2 node = (Node2)iparent.next();
                        if(node.nodeType == 1) {
                           Element2 e = (Element2)node;
                           this.dialog.addItem(e);
                        }
                     }

                     this.dialog.titleView.setText(R.string.fasttract);
                  }
               }
            } else {
               // The list is cleared before dismissal, the same way the done button and the
               // dialog's back-key handler do it.
               if(this.dialog.listLayout != null) {
                  this.dialog.listLayout.removeAllViews();
               }

               this.dialog.dismiss();
            }
         } else {
            Iterator nodeIterator;
            if(v == this.dialog.doneButton) {
               if(this.dialog.listLayout != null) {
                  this.dialog.listLayout.removeAllViews();
               }

               this.dialog.dismiss();
            } else if(v == this.dialog.searchButton) {
               Editable searchtext = this.dialog.searchInput.getText();
               // The trimmed text decides whether a search runs, but contains() matches the
               // untrimmed text. A keyword of " pay" therefore matches only labels that also
               // contain the leading space.
               if(searchtext != null && searchtext.toString().trim().length() > 0) {
                  // collect leaf elements whose label contains the keyword
                  ArrayList searchResult = new ArrayList();
                  if(this.dialog.document != null) {
                     CopyOnWriteArrayList item = (CopyOnWriteArrayList)this.dialog.document.getAllNodes();
                     nodeIterator = item.iterator();

                     while(nodeIterator.hasNext()) {
                        Node2 candidate = (Node2)nodeIterator.next();
                        // Only leaf elements count as results; folders have child nodes and are
                        // never matched, even when their label contains the keyword.
                        if(candidate.nodeType == 1 && candidate.getChildNodes().size() == 0) {
                           Element2 element = (Element2)candidate;
                           String value = element.getAttribute("value");
                           // This is a plain case-sensitive substring test: "Pay" matches "Pay
                           // bills" but not "payment".
                           if(value != null && value.length() > 0 && value.contains(searchtext.toString())) {
                              searchResult.add(element);
                           }
                        }
                     }
                  }

                  if(searchResult.size() > 0) {
                     // This point is reached only with a non-null document, because a null
                     // document leaves searchResult empty. Nulling the root folder makes the back
                     // button return to the root listing instead of closing the dialog.
                     if(this.dialog.currentFolder == this.dialog.document.documentElement) {
                        this.dialog.currentFolder = null;
                     }

                     this.dialog.titleView.setText(R.string.fastsearch);
                     this.dialog.listLayout.removeAllViews();
                     nodeIterator = searchResult.iterator();

                     while(nodeIterator.hasNext()) {
                        Element2 node = (Element2)nodeIterator.next();
                        this.dialog.addItem(node);
                     }

                     searchResult.clear();
                  } else {
                     // When nothing matches, a one-button alert is shown; its button handler does
                     // nothing beyond the alert closing itself.
                     AlertDialog.Builder builder = new AlertDialog.Builder(this.dialog.getContext());
                     builder.setTitle(R.string.alertPromptTitle);
                     builder.setMessage(R.string.searchnoresult);
                     builder.setPositiveButton(R.string.btnOk, new NoOpDialogClickListener(this));
                     AlertDialog dialog = builder.create();
                     dialog.show();
                  }
               } else {
                  // An empty or whitespace-only keyword only shows a toast; a duration of 1 is
                  // Toast.LENGTH_LONG.
                  Toast.makeText(this.dialog.getContext(), R.string.keywordsearch, 1).show();
               }
            }
         }

         // The flag is restored on every path that passed the guard, including paths that changed
         // nothing.
         this.dialog.clickEnabled = true;
      }
   }
}
