/*
 * A Rhino ContextFactory in which every Context it makes uses a SandboxWrapFactory to wrap Java
 * objects handed to scripts.
 */
package com.wellebex.mobile.dom.script;

import org.mozilla.javascript.ContextFactory;

public final class SandboxContextFactory extends ContextFactory {
    @Override
    protected final org.mozilla.javascript.Context makeContext() {
        final org.mozilla.javascript.Context context = super.makeContext();
        context.setWrapFactory(new SandboxWrapFactory());
        return context;
    }
}
