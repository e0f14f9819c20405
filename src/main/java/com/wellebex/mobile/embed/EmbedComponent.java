package com.wellebex.mobile.embed;

import com.wellebex.mobile.ui.UiComponent;

import java.util.ArrayList;

/**
 * 第三方嵌入式组件接口
 */
public interface EmbedComponent extends UiComponent {
	
	/**
	 * 取得嵌入式组件的传递参数
	 * @return Arraylist具体内容由各业务而定
	 */
	public ArrayList getEmbedParams(); 

}
