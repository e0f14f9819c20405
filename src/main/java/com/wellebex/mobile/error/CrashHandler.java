/*
 * Installs itself as the default handler for uncaught exceptions on every thread. On a crash it
 * renders the stack trace into a string and passes it, with the exception message, to a
 * CrashReportThread that shows and saves it. It then waits three seconds and calls
 * HSBrowserApplication.exit.exit(1). init must run first, because the report thread reads this
 * instance's context and saveLogToFile.
 */
package com.wellebex.mobile.error;

import android.content.Context;

import com.wellebex.mobile.hsbrowser.HSBrowserApplication;
import com.wellebex.mobile.tool.AppConfig;
import com.wellebex.mobile.logging.Logger;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,有该类来接管程序,并记录错误日志
 * 
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	Context context;

	/**
	 * 为true时将错误日志写到SDCard
	 */
	boolean saveLogToFile = true;

	/**
	 * CrashHandler实例
	 */
	private static CrashHandler instance;
	
	static final Logger logger = Logger.getLogger(CrashHandler.class);

	private CrashHandler() {
	}

	/**
	 * 获取CrashHandler实例 ,单例模式
	 */
	public static CrashHandler getInstance() {
		// The instance is created lazily on the first call and reused after that.
		if (instance == null)
			instance = new CrashHandler();
		return instance;
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	public void init(Context context) {
		this.context = context;
		// This replaces any earlier default handler, so no previously installed handler is called
		// on a crash.
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		ex.printStackTrace();
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		ex.printStackTrace(pw);
		ex.getStackTrace();
		String crashMessage = ex.getMessage();

		// 开启后台线程写入sd卡
		new CrashReportThread(this, sw, crashMessage).start();

		// 主线程睡眠3秒钟显示应用崩溃提示信息然后结束进程
		try {
			// The pause gives the report thread time to show its Toast and write the log file
			// before the process exits.
			Thread.sleep(3000);
		} catch (InterruptedException e) {
			if(AppConfig.logEnabled){
				e.printStackTrace();
			}
		}
		HSBrowserApplication.exit.exit(1);
	}

}
