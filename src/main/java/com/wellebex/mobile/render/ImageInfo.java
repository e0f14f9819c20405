package com.wellebex.mobile.render;

import android.graphics.Bitmap;

import java.net.URI;

/**
 * 图片信息描述.
 * 
 */
public final class ImageInfo {
	/**
     * 图片.
     */
    public Bitmap bitmap;
    /**
     * uri and bitmap start null; only state has an explicit default.
     */
    public URI uri;	//图片地址.
    
    //加载状态, 默认为0.
    public int state = 0; 
}
