// Stand-in for the APM agent's crash record: time and message, stored as JSON.
package com.networkbench.agent.impl.crash;

import com.google.gson.JsonObject;

public class ScriptAction {
    private final long time;
    private final String message;

    public ScriptAction(long time, String message) {
        this.time = time;
        this.message = message;
    }

    public String getTimeStamp() {
        return String.valueOf(time);
    }

    public String toJsonString() {
        JsonObject json = new JsonObject();
        json.addProperty("time", time);
        json.addProperty("message", message);
        return json.toString();
    }
}
