/*
 * A Rhino class shutter that makes visible to scripts only the classes whose full name starts with
 * ScriptLogApi's class name. Every other Java class is hidden.
 */
package com.wellebex.mobile.dom.script;

import org.mozilla.javascript.ClassShutter;

/**
 * 安全控制
 */
final class SandboxClassShutter implements ClassShutter {
	/**
	 * 
	 * {@inheritDoc}
	 * @see org.mozilla.javascript.ClassShutter#visibleToScripts(java.lang.String)
	 */
	
	//只允许脚本访问ScriptLogApi类
	@Override
	public final boolean visibleToScripts(String fullClassName) {
		return fullClassName.startsWith(ScriptLogApi.class.getName());
	}
}
