/*
 * A Rhino NativeJavaObject that hides the getClass member from scripts. A property lookup of
 * exactly that name returns NOT_FOUND, as if the member did not exist. Every other name goes
 * through the normal Java member lookup of the superclass.
 */
package com.wellebex.mobile.dom.script;

import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.Scriptable;

public class SandboxContextFactory$SandboxNativeJavaObject extends
    NativeJavaObject {
  private static final long serialVersionUID = 1L;

  public SandboxContextFactory$SandboxNativeJavaObject(
      final Scriptable paramScriptable, final Object paramObject,
      final Class paramClass) {
    super(paramScriptable, paramObject, paramClass);
  }

  @Override
  public Object get(final String paramString, final Scriptable paramScriptable) {
    Object o;
    // The match is exact and case-sensitive, so only the name getClass is hidden.
    if (paramString.equals("getClass")) {
      o = NOT_FOUND;
    } else {
      o = super.get(paramString, paramScriptable);
    }
    return o;
  }
}
