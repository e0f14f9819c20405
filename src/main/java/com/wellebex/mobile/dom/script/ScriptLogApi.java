/*
 * A logging entry point that scripts may call. log adds a fixed prefix to the message and writes
 * it at info level.
 */
package com.wellebex.mobile.dom.script;

import com.wellebex.mobile.logging.Logger;

/**
 * ScriptLogApi
 */
public class ScriptLogApi {
	private static final Logger logger =Logger.getLogger(ScriptLogApi.class);
	/**
	 * 脚本的日志输出api
	 * @param msg 待输出的字符串
	 */
	public static void log(String msg) {
		logger.info("ScriptAPI log:" + msg);
	}
}
