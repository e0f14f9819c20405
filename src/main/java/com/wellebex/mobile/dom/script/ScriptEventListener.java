/*
 * Callbacks fired as parsing enters and leaves a script, block, function, function name or
 * parameter. The name and parameter end callbacks receive the parsed text, and isScriptIf is
 * queried separately.
 */
package com.wellebex.mobile.dom.script;

/**
 * 解释状态机,解释过程中各种状态的处理操作
 */
public interface ScriptEventListener {
    void scriptStart();

    void scriptEnd();

    void blockStart();

    void blockEnd();

    void funcStart();

    void funcEnd();

    void funcNameStart();

    void funcNameEnd(String funcName);

    void paramStart();

    void paramEnd(String param);

    boolean isScriptIf();
}
