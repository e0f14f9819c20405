// Stand-in for the APM agent's ANR record: the one ANR being collected, stored as JSON.
package com.networkbench.agent.impl.anr;

import com.google.gson.JsonObject;

public class AnrInfo {
    private static AnrInfo instance = new AnrInfo();

    public volatile long time;
    private String anrMessage;
    private String anrType;
    private String anrObject;
    private String reason;
    private int cpuBefore;
    private int cpuAfter;
    private String stack;

    public static AnrInfo getInstance() {
        return instance;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getTimeStamp() {
        return String.valueOf(time);
    }

    public void setAnrMessage(String anrMessage) {
        this.anrMessage = anrMessage;
    }

    public String getAnrMessage() {
        return anrMessage;
    }

    public void setAnrType(String anrType) {
        this.anrType = anrType;
    }

    public String getAnrType() {
        return anrType;
    }

    public void setAnrObject(String anrObject) {
        this.anrObject = anrObject;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setCpuBefore(int cpuBefore) {
        this.cpuBefore = cpuBefore;
    }

    public void setCpuAfter(int cpuAfter) {
        this.cpuAfter = cpuAfter;
    }

    synchronized void setStack(String stack) {
        this.stack = stack;
    }

    public synchronized String toJsonString() {
        JsonObject json = new JsonObject();
        json.addProperty("time", time);
        json.addProperty("type", anrType);
        json.addProperty("message", anrMessage);
        json.addProperty("object", anrObject);
        json.addProperty("reason", reason);
        json.addProperty("cpuBefore", cpuBefore);
        json.addProperty("cpuAfter", cpuAfter);
        json.addProperty("stack", stack);
        return json.toString();
    }
}
