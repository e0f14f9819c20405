/*
 * A full-width, non-cancelable dialog that shows one level of a menu document as a list and runs
 * the chosen leaf's onclick script against actionElement. The constructor inflates the layout and
 * attaches a DeskSelectClickListener2 to each of the back, done and search buttons. It then fills
 * the list with the element children of the document's hsml element. addItem builds each row,
 * giving folders a FolderClickListener2 and leaves an ItemActionClickListener. Those listeners and
 * this class share currentFolder, listLayout, titleView and the clickEnabled flag through
 * package-private fields.
 */
package com.wellebex.mobile.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.dom.Document;
import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.dom.Node2;
import com.wellebex.mobile.hsbrowser.BrowserController;

import java.util.ArrayList;
import java.util.Iterator;

public final class DeskSelectDialog2 extends Dialog {
   LinearLayout listLayout;
   /**
    * This is the element whose children are listed; it is null after a search from the root, and
    * back treats that as "return to root".
    */
   Element2 currentFolder;
   android.widget.Button backButton;
   android.widget.Button doneButton;
   TextView titleView;
   EditText searchInput;
   android.widget.Button searchButton;
   Document document = null;
   /**
    * Leaf scripts run against this element; when it is null, picking a leaf only closes the
    * dialog.
    */
   Element2 actionElement;
   /**
    * Each listener clears this flag while it handles a click and sets it back afterwards; onStart
    * also resets it.
    */
   boolean clickEnabled = true;

   public DeskSelectDialog2(Context context, Document allfunctionDocument, Element2 element) {
      super(context, R.style.Open_dialog);
      // The back key goes through onKeyDown instead of cancel, so the list is cleared before the
      // dialog is dismissed.
      this.setCancelable(false);
      this.actionElement = element;
      this.document = allfunctionDocument;
      if(this.document != null) {
         this.currentFolder = this.document.documentElement;
      }

      // This runs the overridden setContentView below, which reads BrowserController.browser, so
      // that field must be set before this dialog is constructed.
      this.setContentView(R.layout.destseldialog);
      this.listLayout = (LinearLayout)this.findViewById(R.id.desksellist);
      this.doneButton = (android.widget.Button)this.findViewById(R.id.deskseldone);
      // Visibility 4 is View.INVISIBLE: the done button keeps its space and its listener but
      // cannot be seen or tapped.
      this.doneButton.setVisibility(4);
      this.doneButton.setOnClickListener(new DeskSelectClickListener2(this, (byte)0));
      this.backButton = (android.widget.Button)this.findViewById(R.id.deskselback);
      this.backButton.setOnClickListener(new DeskSelectClickListener2(this, (byte)0));
      this.titleView = (TextView)this.findViewById(R.id.deskseltitle);
      this.titleView.setText(R.string.fasttract);
      this.searchInput = (EditText)this.findViewById(R.id.desklistinput);
      this.searchButton = (android.widget.Button)this.findViewById(R.id.desklistsearch);
      this.searchButton.setOnClickListener(new DeskSelectClickListener2(this, (byte)0));
      // The first listing comes from the hsml element found by tag name, while currentFolder
      // starts at documentElement.
      this.populateItems();
   }

   private void populateItems() {
      if(this.document != null) {
         Element2 hsmlelement = this.document.getElementsByTagName2("hsml");
         if(hsmlelement != null) {
            ArrayList childnode = hsmlelement.getChildNodes();
            if(childnode != null) {
               Iterator iterator = childnode.iterator();

               while(iterator.hasNext()) {
                  Node2 item = (Node2)iterator.next();
                  if(item.nodeType == 1) {
                     Element2 targetelement = (Element2)item;
                     this.addItem(targetelement);
                  }
               }
            }
         }
      }

   }

   final void addItem(Element2 targetelement) {
      // Elements without a non-empty menuid attribute are skipped, so they never appear as rows in
      // any listing.
      String forwardid = targetelement.getAttribute("menuid");
      if(forwardid != null && forwardid.length() > 0) {
         View view = LayoutInflater.from(this.getContext()).inflate(R.layout.desklistitem, this.listLayout, false);
         view.setTag(targetelement);
         // Any child node, element or not, makes the row a folder: it gets the folder marker and
         // opens its children on tap.
         if(targetelement.getChildNodes().size() > 0) {
            ((TextView)view.findViewById(R.id.desklistselmark)).setBackgroundResource(R.drawable.desksellistpar);
            view.setOnClickListener(new FolderClickListener2(this, (byte)0));
         } else {
            // Leaves hide the marker as INVISIBLE, which keeps its space, and run their onclick
            // script on tap.
            view.findViewById(R.id.desklistselmark).setVisibility(4);
            view.setOnClickListener(new ItemActionClickListener(this, (byte)0));
         }

         String text = targetelement.getAttribute("value");
         if(text != null) {
            ((TextView)view.findViewById(R.id.desklistlabel)).setText(text);
         } else {
            ((TextView)view.findViewById(R.id.desklistlabel)).setText("");
         }

         String imgname = targetelement.getAttribute("img");
         if(imgname != null) {
            // The icon name is cut at its first dot and looked up as a drawable, so "pay.png"
            // resolves R.drawable.pay. A name without a dot, or an unknown resource (id 0), leaves
            // the row without an icon.
            int splite = imgname.indexOf(".");
            if(splite != -1) {
               int resId = this.getContext().getResources().getIdentifier(imgname.substring(0, splite), "drawable", this.getContext().getPackageName());
               if(resId != 0) {
                  ((TextView)view.findViewById(R.id.desklisticon)).setBackgroundResource(resId);
               }
            }
         }

         this.listLayout.addView(view);
      }

   }

   @Override
   public final boolean onKeyDown(int keyCode, KeyEvent event) {
      // Key code 4 is KEYCODE_BACK: the handler clears the list, closes the dialog and consumes
      // the event.
      if(keyCode == 4) {
         if(this.listLayout != null) {
            this.listLayout.removeAllViews();
         }

         this.dismiss();
         return true;
      } else {
         return super.onKeyDown(keyCode, event);
      }
   }

   @Override
   public final void onStart() {
      // The flag is re-armed each time the dialog starts, so clicks are accepted again.
      this.clickEnabled = true;
      super.onStart();
   }

   @Override
   public final void setContentView(int layoutResID) {
      // The window's attribute object is edited in place before the content is set. Height -1 is
      // MATCH_PARENT, and the width is the full display width reported by the browser activity's
      // window manager.
      ViewGroup.LayoutParams params = this.getWindow().getAttributes();
      DisplayMetrics d = new DisplayMetrics();
      BrowserController.browser.getWindowManager().getDefaultDisplay().getMetrics(d);
      Rect outRect = new Rect();
      this.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
      params.height = -1;
      params.width = d.widthPixels;
      super.setContentView(layoutResID);
   }
}
