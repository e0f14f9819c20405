// Stand-in for the APM agent's socket record: host, port and connect time as JSON.
package com.networkbench.agent.impl.reflect;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class SocketData {
    private final String host;
    private final int port;
    private final long connectTime;

    public SocketData(String host, int port, long connectTime) {
        this.host = host;
        this.port = port;
        this.connectTime = connectTime;
    }

    public JsonElement asJson() {
        JsonObject json = new JsonObject();
        json.addProperty("host", host);
        json.addProperty("port", port);
        json.addProperty("connectTime", connectTime);
        return json;
    }

    @Override
    public String toString() {
        return asJson().toString();
    }
}
