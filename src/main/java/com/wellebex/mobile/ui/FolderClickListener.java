/*
 * Opens a folder row in the desk selection dialog. The clicked row's tagged element becomes
 * currentFolder, and the title shows its value attribute or the default string. Its element
 * children then replace the listed rows through addItemView. Clicks are ignored while the dialog's
 * clickEnabled flag is false, and views without an Element2 tag change nothing.
 */
package com.wellebex.mobile.ui;

import android.view.View;

import com.bank.nanhairuralcommercial.mobile.R;

import java.util.ArrayList;

final class FolderClickListener implements View.OnClickListener {
	
	final DeskSelectDialog dialog;
	
	FolderClickListener(DeskSelectDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		//需要重置可点击
    	if(dialog.clickEnabled) 
    	{
    		dialog.clickEnabled=false;	
	    	Object tag = view.getTag();
	    	if(tag!=null && tag instanceof com.wellebex.mobile.dom.Element2) 
	    	{
				dialog.itemContainer.removeAllViews();
	    		com.wellebex.mobile.dom.Element2 e =	(com.wellebex.mobile.dom.Element2)tag;
	    		//进入点击的容器
    			dialog.currentFolder = e;
    			String idval = e.getAttribute("value");
						if(idval!=null && idval.length()>0) 
						{
							dialog.titleView.setText(idval);
						} 
						else 
						{
							dialog.titleView.setText(R.string.addfavourite);
						}

    			ArrayList childNodes = e.getChildNodes();
    			for(com.wellebex.mobile.dom.Node2 node : (ArrayList<com.wellebex.mobile.dom.Node2>)childNodes) 
    			{
    				if(node.nodeType == 1) 
    				{
    					//添加首页选择项
    					dialog.addItemView((com.wellebex.mobile.dom.Element2)node);
    				}
    			}
	    	}
	    	//需要重置可点击
    		dialog.clickEnabled = true;
    	}
	}
}
