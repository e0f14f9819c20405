/*
 * Reports a crash away from the crashing thread. It shows the trace in a Toast and, when the
 * handler's saveLogToFile is set, appends the message and trace to a timestamped .log file in
 * external storage. It then logs the trace and keeps a Looper running so the Toast can be
 * displayed.
 */
package com.wellebex.mobile.error;

import android.os.Environment;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;

final class CrashReportThread extends Thread {

    final CrashHandler handler;
	private final StringWriter  trace;
	private final String        message;

	/**
	 * 构造函数
	 * @param crashHandler
	 * @param sw 堆栈信息
	 * @param msg 错误消息
	 */
	CrashReportThread(CrashHandler crashHandler, StringWriter sw,
			String msg) {
		handler = crashHandler;
		trace = sw;
		message = msg;
	}

	/**
	 * 复写Thread.run()方法，在此方法中提示异常并将错误消息写到SDCard
	 */
	@Override
	public final void run() {
		// A Toast needs a Looper on the calling thread, and this worker thread has none until
		// prepare is called.
		Looper.prepare();

		Toast.makeText(handler.context, "应用出现异常:" + trace.toString(),
				Toast.LENGTH_LONG).show();

		// 保存错误日志到SDCard

		if (handler.saveLogToFile) {
			String fileName = "示例银行2.1" + "崩溃日志-" + System.currentTimeMillis() + ".log";
			File file = new File(Environment.getExternalStorageDirectory(),
					fileName);

		    FileOutputStream out = null;
			try { 
				// The millisecond timestamp in the name normally gives each crash its own file,
				// and append mode keeps any existing content.
				out = new FileOutputStream(file, true); 
				// The message is null for exceptions created without one. When present it is
				// written directly before the trace, with no separator.
				if (message != null) {
					out.write(message.getBytes());
				}
				out.write(trace.toString().getBytes()); 
				out.flush();
			} catch (Exception e) { 
				CrashHandler.logger.error(e.getMessage(), e);
			} finally{
				if(out != null){
					try {
						out.close();
					} catch (IOException e) {
						CrashHandler.logger.error(e.getMessage(), e);
					}
				}
			}
		}

		// 同时将错误信息输出到日志
		CrashHandler.logger.info("应用出现异常:" + trace.toString());

		Looper.loop();
	}

}
