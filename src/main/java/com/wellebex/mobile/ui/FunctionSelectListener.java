/*
 * Toggles a leaf function on the user's desk when its row is tapped. Each time, the dialog's
 * selectFunctionContains on the row's menuid decides the direction, not the icon shown. A selected
 * id is removed from the desk list. Otherwise a new DeskListStore is built from the menuid, img,
 * value and onclick attributes and added. Either way, the row's mark icon is switched in place.
 */
package com.wellebex.mobile.ui;

import android.view.View;
import android.widget.TextView;

import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.tool.DeskListStore;

final class FunctionSelectListener implements View.OnClickListener {
	final DeskSelectDialog dialog;
	
	FunctionSelectListener(DeskSelectDialog dialog) {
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
	    		com.wellebex.mobile.dom.Element2 e = (com.wellebex.mobile.dom.Element2)tag;
	    		String idval = e.getAttribute("menuid");
	    		if(dialog.selectFunctionContains(idval)) 
	    		{
    				//删除选择
    				dialog.deskList.dialogDelete(idval);
    				//选择图标
	    	    	((TextView)view.findViewById(R.id.desklistselmark)).setBackgroundResource(R.drawable.destselno);
    			} 
    			else 
    			{
    				//添加选择
    				dialog.deskList.dialogAddSelection(new DeskListStore(idval, e.getAttribute("img"), 
    						e.getAttribute("value"), e.getAttribute("onclick")));
    				//选择图标
	    	    	((TextView)view.findViewById(R.id.desklistselmark)).setBackgroundResource(R.drawable.deskselseled);
    			}
	    	}
	    	//需要重置可点击
    		dialog.clickEnabled = true;
    	}
	}
}
