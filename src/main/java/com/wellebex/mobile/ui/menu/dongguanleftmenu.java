/*
 * Builds a vertical menu from a document: bindMenu clears this layout and adds one row for each
 * element node named menu, in the order getAllNodes returns them. A menu with children becomes a
 * plain title row, while one without children becomes a clickable row with its icon looked up as a
 * drawable.
 */
package com.wellebex.mobile.ui.menu;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.dom.HtmlDocument;
import com.wellebex.mobile.dom.Node2;

import java.util.List;

//左侧，一级菜单。分为两种，
//1种children不为空。需要塞到title布局文件里用。
//一种children为空，需要塞到linearlist布局里用。


public class dongguanleftmenu extends LinearLayout
{
	/**
	 * Handler tied to the looper of the thread that builds this view; package-private, so other
	 * classes in this package can reach it.
	 */
	Handler handler = new Handler();
	private HtmlDocument document = null;
	private Context context = null;
	public dongguanleftmenu(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
	}
	
	//title--标题布局的对象和解析数据，
	//item—一级菜单布局对象和背景图。
	private View layoutMenuItem(Element2 node){
		
		View view=null;
		if(node.getChildNodes().size()>0){
		// A title row keeps the layout's default text when value is missing.
		view = LayoutInflater.from(context).inflate(R.layout.dongguantitleitem, null);
		TextView title= (TextView) view.findViewById(R.id.litext);
		String existTitle=node.getAttribute("value");
		if(existTitle!=null){
			title.setText(existTitle);
		}
		}else{
			view = LayoutInflater.from(context).inflate(R.layout.dongguanlistitem, null);
			// Only rows without children get a click listener, and each carries its element as the
			// view tag.
			view.setOnClickListener(new LeftMenuClickListener(this, (byte) 0));
			view.setTag(node);
			String value=node.getAttribute("value"); 
			TextView text = (TextView) view.findViewById(R.id.litext);
			if(value!=null){
				text.setText(value);
			}else{
				text.setText("");
			}
			//一级菜单背景图
			String iconUrl=node.getAttribute("icon"); 
			View tempView =view.findViewById(R.id.liimage) ;
			if(iconUrl!=null){
				int dotPos=iconUrl.indexOf(".");
				if(dotPos!=-1){
					//Android对应的key没有增加扩展名
					iconUrl=iconUrl.substring(0, dotPos);
					// getIdentifier returns 0 when no drawable has that name, e.g. no drawable
					// called home for home.png.
					int res=this.context.getResources().getIdentifier(iconUrl, "drawable", this.context.getPackageName());
					if(res!=0){
						tempView.setBackgroundResource(res);
					}else{
						tempView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
					}

				}else{
					tempView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
				}
				
			}else{
				tempView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
			}

		}
		return view;
	}
	
	//布局item.xml,填充，绑定
	public void bindMenu(HtmlDocument document){
		this.removeAllViews();//布局对象先删除子元素。
		this.document = document; 
		
		//nodeType为1表示元素节点
		for(Node2 node : (List<Node2>)document.getAllNodes())
		{
			if(node!=null&&node.nodeType==1&&"menu".equals(node.nodeName))
			{
				this.addView(layoutMenuItem((Element2)node)); 
			}	
		}
	}
	

}
