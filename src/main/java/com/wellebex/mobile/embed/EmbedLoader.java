/*
 * Creates third-party embedded components by key. The constructor calls init, which loads a
 * Properties map from the raw resource embeds. create then looks up a class name under the key,
 * loads that class and calls its (Context, Handler) constructor. Any exception in create is
 * swallowed, so the caller gets null instead.
 */
package com.wellebex.mobile.embed;

import android.content.Context;
import android.os.Handler;

import com.bank.nanhairuralcommercial.mobile.R;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.Properties;

/**
 * 第三方嵌入式组件调用类. 组件类名从raw资源embeds中读取.
 * 
 * @see EmbedComponent
 */
public final class EmbedLoader {
	
	private Context context;
	private Properties properties;
	/**
	 * Filled on the first getInstance call, so that call's Context is kept and the Context passed
	 * to any later call is ignored.
	 */
	private static EmbedLoader instance;
	
	public EmbedLoader(Context context){
		this.context = context;
		init();
	}
	
	/**
	 * 取得有效的实例
	 * @param context 应用的上下文
	 * @return 本类实例
	 */
	public static EmbedLoader getInstance(Context context){
		if(instance == null) {
			instance = new EmbedLoader(context);
		}
		
		return instance;
	}
	
	/**
	 * 创建第三方组件实例
	 * @param embedKey 嵌入式组件的绑定key信息
	 * @param handler 主窗体的handler
	 * @return 第三方组件实例, 失败时返回null
	 */
	public final EmbedComponent create(String embedKey,Handler handler){
		EmbedComponent embed = null;
		try{
			String className = (String)properties.get(embedKey);
			Class clazz = getClass().getClassLoader().loadClass(className);
			// getConstructor finds only a public constructor that takes exactly Context and
			// Handler, in that order.
			Constructor constructor = clazz.getConstructor(new Class[]{Context.class, Handler.class});
			Object obj = constructor.newInstance(new Object[]{context, handler});
			embed = (EmbedComponent)obj;
			
		}catch(Exception e){
		}
		
		return embed;
	}
	
	/**
	 * 初始化，读取全局属性文件.
	 */
	public final void init(){
		  //读取属性文件embeds
        try{
        	properties = new Properties();
        	//这里直接从raw下面读取.
			InputStream stream = context.getResources().openRawResource(R.raw.embeds);
			try {
				properties.load(stream);
			} finally {
				// Closing in finally releases the stream even when load throws.
				stream.close();
			}
        	
        }catch(Exception ex){
        	ex.printStackTrace();
        }
	}
	
}
