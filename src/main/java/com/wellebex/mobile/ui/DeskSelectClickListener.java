/*
 * Handles clicks on the desk selection dialog's done, back and search buttons. It tells them apart
 * by comparing the clicked view with the dialog's button fields, and one instance is attached to
 * each button. Every action reads and rewrites the dialog's shared state, mainly currentFolder and
 * the rows in itemContainer, which it rebuilds through addItemView. Closing from either button
 * runs the same sequence: refresh and save the desk list, clear the rows, hide the soft keyboard,
 * then dismiss.
 */
package com.wellebex.mobile.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.bank.nanhairuralcommercial.mobile.R;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

final class DeskSelectClickListener implements View.OnClickListener {

    final DeskSelectDialog dialog;

    DeskSelectClickListener(DeskSelectDialog dialog) {
        this.dialog = dialog;
    }

    public final void onClick(View view) {
       	//需要重置可点击
    	if(dialog.clickEnabled) 
    	{
    		// The shared flag stays cleared while the handler runs and is set back to true at the
    		// end, so other listeners on this dialog skip their work meanwhile.
    		dialog.clickEnabled=false;
    		// At the top level, where currentFolder is the document root or there is no document,
    		// back closes the dialog exactly like done. Anywhere else it goes up one level.
    		if(view==dialog.backButton) 
    		{
    			//关闭时强制刷新首页
    			if(dialog.document==null || dialog.currentFolder==dialog.document.documentElement) 
    			{
    				//本身就是根容器（或没有首页配置），关闭时强制刷新桌面列表，然后关闭框架
    				if(dialog.deskList!=null) 
    				{
    					//重新加载
    					dialog.deskList.dialogRefresh();
    					//保存修改（针对变化）
    					dialog.deskList.savechange();
    				}
    				//释放视图
    				if(dialog.itemContainer!=null) 
    				{
    					dialog.itemContainer.removeAllViews();
    				}
    				// Hiding the keyboard is best effort: any exception is swallowed so that
    				// dismiss below still runs.
    				try 
    				{
    					View v = dialog.getCurrentFocus();
    					if (v != null && v.getWindowToken() != null) {
    						// Hide keyboard when click close button
    						InputMethodManager imm = (InputMethodManager) dialog.context
    								.getSystemService(Context.INPUT_METHOD_SERVICE);
    						imm.hideSoftInputFromWindow(v.getWindowToken(),
    								InputMethodManager.HIDE_NOT_ALWAYS);
    					}
    				} 
    				catch(Exception e){}
    				//销毁窗体
    				dialog.dismiss();
    				
    			} 
    			else 
    			{
    				//存在上一个容器，则退回上一个容器列表
    				if(dialog.currentFolder!=null) 
    				{
    					// Going up: if the current folder has no parent element, nothing changes.
    					// Otherwise the parent's element children replace the rows and the parent
    					// becomes the current folder.
    					com.wellebex.mobile.dom.Element2 element = dialog.currentFolder.getParentElement();
    					if(element!=null) 
    					{
    						dialog.itemContainer.removeAllViews();
    						ArrayList childNodes = element.getChildNodes();
    						for(com.wellebex.mobile.dom.Node2 e : (ArrayList<com.wellebex.mobile.dom.Node2>)childNodes) 
    						{
    							if(e.nodeType==1)
    							{
    								//添加首页选择项
    								dialog.addItemView((com.wellebex.mobile.dom.Element2)e);
    							}
    						}
    						// The title is the folder's value attribute, falling back to the
    						// addfavourite string when that attribute is missing or empty.
    						String idval = element.getAttribute("value");
    						if(idval!=null && idval.length()>0) 
    						{
    							dialog.titleView.setText(idval);
    						} 
    						else 
    						{
    							dialog.titleView.setText(R.string.addfavourite);
    						}
    						dialog.currentFolder = element;
    					}
    				} 
    				else 
    				{
    					//是搜索条目，则重新回到根ARRAYLIST
    					dialog.currentFolder = dialog.document.documentElement;
    					// currentFolder is null only while search results started from the root
    					// are shown, so back returns to the root listing with the default title.
    					if(dialog.currentFolder!=null) 
    					{
    						dialog.itemContainer.removeAllViews();
    						ArrayList childNodes = dialog.currentFolder.getChildNodes();
    						for(com.wellebex.mobile.dom.Node2 e : (ArrayList<com.wellebex.mobile.dom.Node2>)childNodes) 
    						{
    							if(e.nodeType==1)
    							{
    								//添加首页选择项
    								dialog.addItemView((com.wellebex.mobile.dom.Element2)e);
    							}
    						}
    						dialog.titleView.setText(R.string.addfavourite);
    					}
    				}
    			}
    		} 
    		else if(view==dialog.doneButton) 
    		{
				if(dialog.deskList!=null) 
				{
					//重新加载
					dialog.deskList.dialogRefresh();
					//保存修改（针对变化）
					dialog.deskList.savechange();
				}
				//释放视图
				if(dialog.itemContainer!=null) 
				{
					dialog.itemContainer.removeAllViews();
				}
				try 
				{
					View v = dialog.getCurrentFocus();
					if (v != null && v.getWindowToken() != null) {
						// Hide keyboard when click close button
						InputMethodManager imm = (InputMethodManager) dialog.context
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(v.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
				} 
				catch(Exception e){}
				//销毁窗体
				dialog.dismiss();
    		} 
    		else if(view == dialog.searchButton) 
    		{
    			//搜索
    			Editable keyword = dialog.searchInput.getText();
    			// The emptiness check trims the keyword, but the match below uses it untrimmed.
    			// For input " ab" the check sees "ab" and passes, yet only values containing " ab"
    			// with the leading space match.
    			if(keyword!=null&&keyword.toString().trim().length()>0) 
    			{
    				//任何情况都可搜索
    				ArrayList<com.wellebex.mobile.dom.Element2> searchResult = new ArrayList<com.wellebex.mobile.dom.Element2>();
    				if(dialog.document!=null) 
    				{
    					// Every element node of the whole document is tested, not just the current
    					// folder. contains makes this a case-sensitive substring match on the
    					// value attribute.
    					CopyOnWriteArrayList<com.wellebex.mobile.dom.Node2> allNodes = dialog.document.getAllNodes();
    					for(com.wellebex.mobile.dom.Node2 element : allNodes) 
    					{
    						if(element.nodeType==1) 
    						{
    							com.wellebex.mobile.dom.Element2 e = (com.wellebex.mobile.dom.Element2)element;
    							String value = e.getAttribute("value");
    							if(value!=null&&value.length()>0) 
    							{
    								if(value.contains(keyword.toString())) 
    								{
    									searchResult.add(e);
    								}
    							}
    						}
    					}
    				}
					// With no matches, the rows and currentFolder are left untouched and only an
					// alert is shown.
					if(searchResult.size()>0) 
					{
						//显示结果列表
						if(dialog.currentFolder == dialog.document.documentElement) 
						{
							// Searching from the root sets currentFolder to null, so back later
							// relists the root. Searching inside a folder keeps it, so back then
							// shows that folder's parent.
							dialog.currentFolder = null;
						}
						//显示搜索项
						dialog.titleView.setText(R.string.searchfavourite);
						dialog.itemContainer.removeAllViews();
						for(com.wellebex.mobile.dom.Element2 e : searchResult) 
						{
							//可选项
							dialog.addItemView((com.wellebex.mobile.dom.Element2)e);
						}
						searchResult.clear();
					} 
					else 
					{
						//弹出无结果对话框
						AlertDialog.Builder builder = new AlertDialog.Builder(dialog.getContext());
						builder.setTitle(R.string.alertPromptTitle);
						builder.setMessage(R.string.searchnoresult);
						builder.setPositiveButton(R.string.btnOk, new  SearchNoResultOkListener(this));
						AlertDialog alert = builder.create();
						alert.show();
					}
    			} 
    			else 
    			{
    				//提示输入搜索
    				Toast.makeText(dialog.getContext(), R.string.keywordsearch, Toast.LENGTH_LONG).show();
    			}
    		}
    		//需要重置可点击
    		dialog.clickEnabled = true;
    	}
    }
}
