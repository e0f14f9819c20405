/*
 * A named call with an ordered parameter list, in which a parameter may itself be a nested
 * ScriptFunction.
 */
package com.wellebex.mobile.dom.script;

import java.util.Vector;

public final class ScriptFunction {
	public String name;
	public Vector params;
	
	public ScriptFunction()
	{
		params = new Vector();
	}

	
	
	public final void addFunction(final ScriptFunction func)
	{
		addParamerter(func);
	}
	
	public final void addParamerter(Object param)
	{
		params.add(param);
	}
	
	/**
	 * After release, params is null, so no parameter may be added.
	 */
	public final void release()
	{
		if(params != null)
		{
			params.clear();
		}
		
		params = null;
		
	}
}
