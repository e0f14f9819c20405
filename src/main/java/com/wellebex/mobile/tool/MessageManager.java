package com.wellebex.mobile.tool;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * 调用系统常用提示框
 * @see android.app.AlertDialog
 * @see android.app.AlertDialog.Builder
 * @see android.util.Log
 */
public final class MessageManager
{
	/**
	 * Lazily created single instance; all toasts and dialogs go through its one main-thread
	 * handler.
	 */
	private static MessageManager instance = null;
	private Handler handler = null;
	
	/**
	 * Re-checks under the class lock so that two threads passing the first check still create only
	 * one instance.
	 */
	private static synchronized void createInstance()
	{
		if(instance==null)
		{
			instance = new MessageManager();
		}
	}
	
	public static MessageManager getInstance()
	{
		if(instance==null)
		{
			createInstance();
		}
		return instance;
	}
	
	
	private MessageManager()
	{
		// Bound to the main looper, so the toast and dialog methods can be called from any thread
		// and the UI work runs later on the main thread.
		handler = new Handler( Looper.getMainLooper() );
	}
	
	/**
	 * Returns the class of the bottom (oldest) frame of the current thread, not of the caller, so
	 * every message logged from one thread shares one tag.
	 */
	public final String getRootStackTraceElementName()
	{
		StackTraceElement[] info = new Throwable().getStackTrace();
		int last = info.length;
		return info[last-1].getClassName();
	}
	
	/**
	 * 提示式Log(I)
	 * @param msg	要打印的信息
	 */
	public final void log( String msg )
	{
		logI( msg );
	}
	
	/**
	 * 提示式Log(D)
	 * @param msg	要打印的信息
	 */
	public final void logD( String msg )
	{
		Log.d( getRootStackTraceElementName(), msg );
	}
	
	/**
	 * 参照系统Log(D)
	 * @param tag	日志标签
	 * @param msg	要打印的信息
	 */
	public final void logD( String tag, String msg )
	{
		Log.d( tag , msg );
	}
	
	/**
	 * 提示式Log(E)
	 * @param msg	要打印的信息
	 */
	public final void logE( String msg )
	{
		Log.e( getRootStackTraceElementName(), msg );
	}
	
	/**
	 * 参照系统Log(E)
	 * @param tag	日志标签
	 * @param msg	要打印的信息
	 */
	public final void logE( String tag, String msg )
	{
		Log.e( tag , msg );
	}
	
	/**
	 * 提示式Log(I)
	 * @param msg	要打印的信息
	 */
	public final void logI( String msg )
	{
		Log.i( getRootStackTraceElementName(), msg );
	}
	
	/**
	 * 参照系统Log(I)
	 * @param tag	日志标签
	 * @param msg	要打印的信息
	 */
	public final void logI( String tag, String msg )
	{
		Log.i( tag , msg );
	}
	
	/**
	 * 详细式Log(V)
	 * @param msg	要打印的信息
	 */
	public final void logV( String msg )
	{
		Log.v( getRootStackTraceElementName(), msg );
	}
	

	/**
	 * 参照系统Log(V)
	 * @param tag	日志标签
	 * @param msg	要打印的信息
	 */
	public final void logV( String tag, String msg )
	{
		Log.v( tag , msg );
	}
	
	/**
	 * 提示式Toast(文本型)
	 * @param gContext	上下文参数
	 * @param msg		提示文本
	 */
	public final void showToast( Context gContext, String msg )
	{
		handler.post( new ShowTextToastTask( gContext, msg ) );
	}
	
	
	
	/**
	 * 提示式Toast(字符串索引型)
	 * @param gContext		上下文参数
	 * @param stringResID	字符索引
	 */
	public final void showToast( Context gContext, int stringResID )
	{
		handler.post( new ShowResIdToastTask( gContext, stringResID ) );
	}
	
	
	/**
	 * 显示标题、对话框、单个按钮的对话框
	 * @param gContext			上下文参数	Context
	 * @param title				标题	String
	 * @param msg				对话框内容	String
	 * @param btnName			按钮名称	String
	 * @param handler			侦听器	DialogInterface.OnClickListener
	 */
	public final AlertDialog.Builder showMsg( Context gContext, String title, String msg, String btnName,
		DialogInterface.OnClickListener handler){
		// Wraps the single name and listener in one-element arrays for the array overload.
		return this.showMsg(gContext, title, msg, new String[]{btnName}, new DialogInterface.OnClickListener[]{handler});
	}
	
	/**
	 * 显示标题、对话框、多个按钮的对话框
	 * @param gContext			上下文参数	Context
	 * @param title				标题	String
	 * @param msg				对话框内容	String
	 * @param btnName			按钮名称	String
	 * @param handler			侦听器	DialogInterface.OnClickListener
	 */
	public final AlertDialog.Builder showMsg( Context gContext, String title, String msg, String[] btnName,
		DialogInterface.OnClickListener handler){
		AlertDialog.Builder builder = new AlertDialog.Builder(gContext);
		builder.setTitle(title);
		builder.setMessage(msg);
		// Buttons fill positive, neutral, negative in that order and all share the one listener;
		// an empty array or more than three names gives a dialog with no buttons.
		int length = btnName.length;
		if (length > 3){
			// 超过三个按钮时不设置按钮
		} else if ( length == 3){
			builder.setPositiveButton(btnName[0], handler);
			builder.setNeutralButton(btnName[1], handler);
			builder.setNegativeButton(btnName[2], handler);
		} else if (length == 2){
			builder.setPositiveButton(btnName[0], handler);
			builder.setNegativeButton(btnName[1], handler);
		} else if (length == 1){
			builder.setPositiveButton(btnName[0], handler);
		} 
		
		// create() runs only when the posted task runs, so edits made to the returned builder
		// before then still reach that dialog.
		this.handler.post( new DialogShowTask(builder) );
		
		return builder;

	}
	
	/**
	 * 显示标题、对话框、多个按钮的对话框 
	 * @param gContext		上下文参数	Context
	 * @param title			标题	String
	 * @param msg			对话框内容	String
	 * @param btnName		按钮名称列表	String...
	 * @param handler		侦听器列表	DialogInterface.OnClickListener...
	 */
	public final AlertDialog.Builder showMsg( Context gContext, String title, String msg, 
		String[] btnName, DialogInterface.OnClickListener[] handler)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder( gContext );
		builder.setTitle( title );
		builder.setMessage( msg );
		
		int length = btnName.length;
		// Names and listeners must pair up one to one; a length mismatch or more than three leaves
		// the dialog without buttons.
		if(length==handler.length && length<=3)
		{
			if(length==1)
			{
				builder.setPositiveButton( btnName[0], handler[0] );
			}
			else if(length==2)
			{
				builder.setPositiveButton( btnName[0], handler[0] );
				builder.setNegativeButton( btnName[1], handler[1] );
			}
			else if(length==3)
			{
				builder.setPositiveButton( btnName[0], handler[0] );
				builder.setNeutralButton( btnName[1], handler[1] );
				builder.setNegativeButton( btnName[2], handler[2] );
			}
		}
		this.handler.post( new DialogShowRunnable(builder) );
		return builder;
	}
}
