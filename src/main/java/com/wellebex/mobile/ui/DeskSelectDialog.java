/*
 * Dialog for choosing which functions appear on the user's desk by browsing a document tree of
 * folders and leaf items. The constructor inflates the layout, wires one DeskSelectClickListener
 * per button and lists the top-level items. addItemView turns each element into a row whose click
 * listener depends on whether the element is a folder, already selected, or in the static id list.
 * Listeners in this package read and change its package-private fields directly: currentFolder
 * tracks whose children are shown, and clickEnabled guards handling.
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
import com.wellebex.mobile.hsbrowser.BrowserController;
import com.wellebex.mobile.tool.DeskListStore;

import java.util.ArrayList;

/**
 * 首页定制的选择窗口
 */
public final class DeskSelectDialog extends Dialog {
	//是否可以点击
	boolean clickEnabled = true;
	//选择的首页集合
	private ArrayList selectedStores = null;
	//不可删除的静态首页集合
	private ArrayList staticFunctionIds = null;
	//首页加载配置
	com.wellebex.mobile.dom.Document document = null;
	//上下文
	Context context;
	//框架父容器
	LinearLayout itemContainer;
	/**
	 * These buttons are looked up in the constructor, and DeskSelectClickListener tells them apart
	 * by reference comparison against these fields.
	 */
	android.widget.Button doneButton,backButton;
	TextView titleView;
	EditText searchInput;
	android.widget.Button searchButton;
	//用户首页
	com.wellebex.mobile.ui.DeskList deskList = null;
	//当前点击元素
	com.wellebex.mobile.dom.Element2 currentFolder;

    /**
     * Order matters here. The document and currentFolder are set before any rows exist, and
     * setContentView sizes the window before inflating. populateTree runs last because addItemView
     * needs itemContainer. BrowserController.browser must already be set, since the sizing reads
     * its window manager.
     */
    public DeskSelectDialog(
			Context context, com.wellebex.mobile.ui.DeskList deskList, ArrayList staticFunctionIds, ArrayList selectedStoresIDs, com.wellebex.mobile.dom.Document deskDataDocument) 
	{
		super(context,R.style.Open_dialog);
		setCancelable(false);
		this.context = context;
		
		this.deskList = deskList;
        this.selectedStores = selectedStoresIDs;
        this.staticFunctionIds = staticFunctionIds;
        this.document = deskDataDocument;
        //首页配置不为空则加载配置
        if(this.document!=null) {
        	//默认加载配置的首节点
        	this.currentFolder = this.document.documentElement;
        }
		setContentView(R.layout.destseldialog);
		itemContainer = (LinearLayout) findViewById(R.id.desksellist);
		
		doneButton = (android.widget.Button) findViewById(R.id.deskseldone);
		doneButton.setOnClickListener(new DeskSelectClickListener(this));
		
		backButton = (android.widget.Button) findViewById(R.id.deskselback);
		backButton.setOnClickListener(new DeskSelectClickListener(this));
		
		titleView = (TextView) findViewById(R.id.deskseltitle);
		searchInput = (EditText) findViewById(R.id.desklistinput);
		
		searchButton = (android.widget.Button) findViewById(R.id.desklistsearch);
		searchButton.setOnClickListener(new DeskSelectClickListener(this));
		
		populateTree();
	}

	private void populateTree()
	{
		// Nothing is listed unless all four inputs are non-null. The rows are the element children
		// (nodeType 1) of the element returned for the hsml tag.
		if(this.deskList!=null && this.selectedStores!=null && this.staticFunctionIds!=null && this.document!=null)
		{
			//添加首页元素列表
			com.wellebex.mobile.dom.Element2 docElement = this.document.getElementsByTagName2("hsml");
			if (docElement != null)
			{
				ArrayList childNodes = docElement.getChildNodes();
				if(childNodes!=null) 
				{
					for(com.wellebex.mobile.dom.Node2 n : (ArrayList<com.wellebex.mobile.dom.Node2>)childNodes) 
					{
						if(n.nodeType ==1) 
						{
							//添加首页选择项
							this.addItemView((com.wellebex.mobile.dom.Element2)n);
						}
					}
				}
				
			}
		}
	}

	/**
	 * Builds one row from the desklistitem layout and appends it to itemContainer; elements
	 * without a non-empty menuid are skipped entirely. The element is stored as the row's tag,
	 * which is how the click listeners find it.
	 */
	final void addItemView(com.wellebex.mobile.dom.Element2 e)
	{
		String idval = e.getAttribute("menuid");
		if(idval==null||idval.length()<=0)
		{
			//没有id就不添加
		}
		else 
		{
			//每个元素填充《desklistitem》模板
			View itemView = LayoutInflater.from(getContext()).inflate(R.layout.desklistitem, this.itemContainer, false);
			itemView.setTag(e);
			// folder（容器）
			if(e.getChildNodes().size()>0) 
			{
				//图标
				((TextView)itemView.findViewById(R.id.desklistselmark)).setBackgroundResource(R.drawable.desksellistpar);
				itemView.setOnClickListener(new FolderClickListener(this));
			} 
			else 
			{
				// This check comes first, so a leaf already in selectedStores gets the toggle
				// listener even if its id is also static. A static id that is not selected is
				// shown as selected but only raises an alert when tapped.
				if(selectFunctionContains(idval)) 
				{
					//选中
					((TextView)itemView.findViewById(R.id.desklistselmark)).setBackgroundResource(R.drawable.deskselseled);
					itemView.setOnClickListener(new FunctionSelectListener(this));
				} 
				else if(staticFunctionIds.contains(idval)) 
				{
					//静态有效
					((TextView)itemView.findViewById(R.id.desklistselmark)).setBackgroundResource(R.drawable.deskselseled);
					itemView.setOnClickListener(new StaticFunctionClickListener(this));
				} 
				else 
				{
					//未选中，可点击选择
					itemView.setOnClickListener(new FunctionSelectListener(this));
				}
			}
			//值
			idval = e.getAttribute("value");
			if(idval!=null) 
			{
				((TextView)itemView.findViewById(R.id.desklistlabel)).setText(idval);
			} 
			else 
			{
				((TextView)itemView.findViewById(R.id.desklistlabel)).setText("");
			}
			//每个元素填充《desklistitem》模板 -end
			
			String imageSrc = e.getAttribute("img");
			if(imageSrc!=null && imageSrc.length()>0) 
			{
				// The drawable name is the img text before its first dot, so "home.png" looks up
				// drawable "home". With no dot, or when getIdentifier returns 0 for an unknown
				// name, the layout's default icon stays.
				int posdot = imageSrc.indexOf(".");
				//解析图片
				if(posdot!=-1) 
				{
					int iconResource = this.getContext().getResources().getIdentifier(imageSrc.substring(0, posdot), "drawable", this.getContext().getPackageName());
					if(iconResource!=0) 
					{
						((TextView)itemView.findViewById(R.id.desklisticon)).setBackgroundResource(iconResource);
					}
				}
			}
			//添加元素入父框架
			this.itemContainer.addView(itemView);
		}
	}

	@Override
	public final boolean onKeyDown(int keyCode,KeyEvent event) 
	{
		switch(keyCode) 
		{
		// The hardware back key always closes the dialog with a refresh and save, even inside a
		// subfolder, unlike the back button. Returning true consumes the key.
		case KeyEvent.KEYCODE_BACK: 
			//关闭窗口，强制刷新首页
			if(this.deskList!=null) 
			{
				//重新加载
				this.deskList.dialogRefresh();
				//保存修改（针对变化）
				this.deskList.savechange();
			}
			//释放视图
			if(this.itemContainer!=null) 
			{
				this.itemContainer.removeAllViews();
			}
			//销毁窗体
			dismiss();
	        return true;
		default:
			return super.onKeyDown(keyCode, event);
	 	}
	 }
	
	/**
	 * 代开后首次点击，重置点击状态
	 */
	public final void onStart() 
	{
		// Re-enabling clicks on every start keeps the guard usable when the same dialog instance
		// is shown again.
		clickEnabled = true;
		super.onStart();
	}
	
	/**
	 * Linear scan over selectedStores comparing ids. Stores with a null id are skipped, and a null
	 * functionid never matches. selectedStores must be non-null.
	 */
	public final boolean selectFunctionContains(String functionid) 
	{
		for(DeskListStore store : (ArrayList<DeskListStore>)this.selectedStores) 
		{
			if(store.getId()!=null) 
			{
				if(store.getId().equals(functionid)) 
				{
					return true;
				}
			}
		}
		return false;
	}
	/**
	 * 设置弹窗宽高为手机最大宽高
	 */
	public final void setContentView(int layoutResID) 
	{
		// Height is set to match the parent and width to the full display width taken from
		// BrowserController.browser; then the layout is inflated.
		android.view.WindowManager.LayoutParams wParams = getWindow().getAttributes();
	    DisplayMetrics dm = new DisplayMetrics();
	    BrowserController.browser.getWindowManager().getDefaultDisplay().getMetrics(dm);
	    Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
	    wParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
	    wParams.width = dm.widthPixels;
		super.setContentView(layoutResID);
	}
}
