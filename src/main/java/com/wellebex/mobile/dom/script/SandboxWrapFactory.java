/*
 * A Rhino WrapFactory that wraps each Java object passed through wrapAsJavaObject in a
 * SandboxContextFactory$SandboxNativeJavaObject instead of Rhino's default wrapper. The wrapper
 * keeps the given scope, object and static type. The Context argument is not passed on.
 */
package com.wellebex.mobile.dom.script;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.WrapFactory;

public final class SandboxWrapFactory extends WrapFactory {
    /**
     * 
     * {@inheritDoc}
     * @see org.mozilla.javascript.WrapFactory#wrapAsJavaObject(org.mozilla.javascript.Context,
     *      org.mozilla.javascript.Scriptable, java.lang.Object,
     *      java.lang.Class)
     */
    @Override
    public final Scriptable wrapAsJavaObject(Context cx, Scriptable scope, final Object javaObject,
            Class staticType) {
        return new SandboxContextFactory$SandboxNativeJavaObject(scope, javaObject, staticType);
    }
}
