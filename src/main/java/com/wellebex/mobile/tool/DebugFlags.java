package com.wellebex.mobile.tool;

/**
 * This is a mutable static flag, so any code can switch debug mode at runtime.
 */
public final class DebugFlags
{
	/**
	 * 是否可以进行Debug模式
	 */
	public static boolean debugEnabled = false;

	/**
	 * Push is on (raw/system "pushopen").
	 */
	public static boolean pushOpen = false;
}
