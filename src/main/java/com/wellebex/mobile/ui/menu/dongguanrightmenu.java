/*
 * Builds the right-hand menu in two containers found by id, a header area and a menu list.
 * bindMenu fills the list with one row per element node named menu, built as in the left menu,
 * then calls quitToLogin to show the logged-out header. quitToLogin and changeToLogin each rebuild
 * the header from their own layout; its buttons get a RightMenuTagClickListener and may take
 * labels and onclick tags from the children of the document's unlogged or logged element. Both
 * return after clearing state until bindMenu has stored the header container and the document.
 */
package com.wellebex.mobile.ui.menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.dom.HtmlDocument;
import com.wellebex.mobile.dom.Node2;

import java.io.InputStream;
import java.net.URI;
import java.util.List;

//右侧菜单：上方为登录头部区域，下方为菜单列表。

public class dongguanrightmenu extends LinearLayout
{
	private HtmlDocument document = null;
	private Context context = null;
	/**
	 * Face image decoded in changeToLogin; each header rebuild recycles it first.
	 */
	private Bitmap headbitmap = null;
	private LinearLayout loginrootview = null;
	private LinearLayout listrootview = null;
	Handler handler = new Handler();
	
	/**
	 * Only one of the two button sets is non-null at a time: both header methods null all six
	 * before inflating their own.
	 */
	private Button preloginimg = null;
	private Button preloginleftbtn = null;
	private Button preloginrightbtn = null;
	
	private Button loginimg = null;
	private Button loginleftbtn = null;
	private Button loginrightbtn = null;
	
	public dongguanrightmenu(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
	}
	
	private View layoutMenuItem(Element2 node){
		
		View view=null;
		if(node.getChildNodes().size()>0){
		view = LayoutInflater.from(context).inflate(R.layout.dongguantitleitem, null);
		TextView title= (TextView) view.findViewById(R.id.litext);
		String existTitle=node.getAttribute("value");
		if(existTitle!=null){
			title.setText(existTitle);
		}
		}else{
			view = LayoutInflater.from(context).inflate(R.layout.dongguanlistitem, null);
			view.setOnClickListener(new RightMenuClickListener(this, (byte) 0));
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
	
	public void bindMenu(HtmlDocument document){
		// Both containers must be descendants of this view; listrootview is used for every menu
		// element.
		loginrootview = (LinearLayout) findViewById(R.id.rightmenuloginhead);
		listrootview = (LinearLayout) findViewById(R.id.rightmenulist);
		
		this.document = document; 
		
		//nodeType为1表示元素节点
		for(Node2 node : (List<Node2>)document.getAllNodes())
		{
			if(node!=null&&node.nodeType==1&&"menu".equals(node.nodeName))
			{	
				// listrootview is not cleared first, so each bindMenu call appends another set of
				// rows.
				listrootview.addView(layoutMenuItem((Element2)node));
			}	
		}
		this.quitToLogin();
	}
	
	public void changeToLogin(String name, String faceUrl, String loginTime){
		// Recycling frees the previous face bitmap before a new one may be decoded.
		if(headbitmap != null){
			if(!headbitmap.isRecycled()){
				headbitmap.recycle();
				headbitmap = null;
			}
		}
		preloginimg = null;
		preloginleftbtn = null;
		preloginrightbtn = null;
		
		loginimg = null;
		loginleftbtn = null;
		loginrightbtn = null;
		// Before bindMenu has run there is nowhere to build the header, so nothing is shown.
		if(this.loginrootview == null || this.document == null){
			return;
		}
		loginrootview.removeAllViews();
		// With a non-null root, inflate attaches the layout and returns loginrootview, so the
		// lookups below search the new header.
		View view = LayoutInflater.from(context).inflate(R.layout.rightmenuloginhead, this.loginrootview);
		loginimg = ((Button)view.findViewById(R.id.rightloginimg));
		loginimg.setOnClickListener(new RightMenuTagClickListener(this, (byte) 0));
		loginleftbtn = ((Button)view.findViewById(R.id.headlogin));
		loginleftbtn.setOnClickListener(new RightMenuTagClickListener(this, (byte) 0));
		loginrightbtn = ((Button)view.findViewById(R.id.headregister));
		loginrightbtn.setOnClickListener(new RightMenuTagClickListener(this, (byte) 0));
		// The logged element's face, left and right children supply each button's onclick tag, and
		// left and right also their label when value is present.
		Element2 head = (Element2)this.document.getElementsByTagName2("logged");
		if(null!=head)
		{
			for(Node2 node : (List<Node2>)head.getChildNodes())
			{
				if(node.nodeType==1)
				{
					if("face".equals(node.nodeName))
					{
						loginimg.setTag(((Element2)node).getAttribute("onclick"));
					}
					else if("left".equals(node.nodeName))
					{
						Element2 button = (Element2)node;
						String bvalue=button.getAttribute("value");
						if(bvalue!=null){
							loginleftbtn.setText(bvalue);
						}
						//onclick取出带入到onclick
						loginleftbtn.setTag(button.getAttribute("onclick"));
					}
					else if("right".equals(node.nodeName))
					{
						Element2 button = (Element2)node;
						String bvalue=button.getAttribute("value");
						if(bvalue!=null){
							loginrightbtn.setText(bvalue);
						}
						//onclick取出带入到onclick
						loginrightbtn.setTag(button.getAttribute("onclick"));
					}
				}
			}
		}
		
		
		// A null or empty name or time leaves the layout's default text.
		if(name != null && name.length() > 0){
			((TextView)view.findViewById(R.id.rightloginname)).setText(name);
		}
		if(loginTime != null && loginTime.length() > 0){
			((TextView)view.findViewById(R.id.lastlogintime)).setText(loginTime);
		}
		if(faceUrl != null && faceUrl.length() > 0){

			// Any exception in this block, such as a malformed URI or a missing asset, is
			// swallowed and the face keeps the layout's background.
			try {
				URI u = URI.create(faceUrl); 
				URI httpRelative = document.baseUri.resolve(u);
				InputStream in = null;
				String filePath = ""; 
				if(httpRelative.getAuthority()!=null)
					filePath=httpRelative.getAuthority()+httpRelative.getRawPath();
				else
					filePath=httpRelative.getRawPath();
				if(filePath.startsWith("/"))
				{
					filePath = filePath.substring(1);
				}
				in = context.getAssets().open(filePath);
				// The stream is closed even if decoding throws.
				try {
					headbitmap = BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
				// decodeStream returns null for undecodable data, leaving the button's default
				// background.
				if(headbitmap != null){
					loginimg.setBackgroundDrawable(new BitmapDrawable(headbitmap));
				}
			} catch (Exception e) {
				
			}
		}
		
		
	}
	/**
	 * Shows the logged-out header: same steps as changeToLogin but with the rightmenunologinhead
	 * layout and the unlogged element, and no name, time or face image.
	 */
	public void quitToLogin(){
		if(headbitmap != null){
			if(!headbitmap.isRecycled()){
				headbitmap.recycle();
				headbitmap = null;
			}
		}
		preloginimg = null;
		preloginleftbtn = null;
		preloginrightbtn = null;
		
		loginimg = null;
		loginleftbtn = null;
		loginrightbtn = null;
		if(this.loginrootview == null || this.document == null){
			return;
		}
		loginrootview.removeAllViews();
		View view = LayoutInflater.from(context).inflate(R.layout.rightmenunologinhead, this.loginrootview);
		preloginimg = ((Button)view.findViewById(R.id.rightloginimg));
		preloginimg.setOnClickListener(new RightMenuTagClickListener(this, (byte) 0));
		preloginleftbtn = ((Button)view.findViewById(R.id.headlogin));
		preloginleftbtn.setOnClickListener(new RightMenuTagClickListener(this, (byte) 0));
		preloginrightbtn = ((Button)view.findViewById(R.id.headregister));
		preloginrightbtn.setOnClickListener(new RightMenuTagClickListener(this, (byte) 0));
		// The result is cast to one Element2; when it is null the buttons keep their layout labels
		// and null tags.
		Element2 head = (Element2)this.document.getElementsByTagName2("unlogged");
		if(null!=head)
		{
			for(Node2 node : (List<Node2>)head.getChildNodes())
			{
				if(node.nodeType==1)
				{
					if("face".equals(node.nodeName))
					{
						preloginimg.setTag(((Element2)node).getAttribute("onclick"));
					}
					else if("left".equals(node.nodeName))
					{ 
						Element2 button = (Element2)node;
						String bvalue=button.getAttribute("value");
						if(bvalue!=null){
							preloginleftbtn.setText(bvalue);
						}
						//onclick取出带入到onclick
						preloginleftbtn.setTag(button.getAttribute("onclick"));
					}
					else if("right".equals(node.nodeName))
					{ 
						Element2 button = (Element2)node;
						String bvalue=button.getAttribute("value");
						if(bvalue!=null){
							preloginrightbtn.setText(bvalue);
						}
						//onclick取出带入到onclick
						preloginrightbtn.setTag(button.getAttribute("onclick"));
					}
				}
			}
		}
		
		
	}
	
	
	
	
}
