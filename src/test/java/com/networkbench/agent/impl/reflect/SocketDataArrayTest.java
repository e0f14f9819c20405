package com.networkbench.agent.impl.reflect;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonArray;

import org.junit.Test;

public class SocketDataArrayTest {

    @Test
    public void givesOneJsonElementPerSocketRecord() {
        SocketDataArray array = new SocketDataArray();
        SocketData first = new SocketData("127.0.0.1", 8080, 12);
        array.addSocketData(first);
        array.addSocketData(new SocketData("localhost", 443, 30));

        JsonArray json = array.asJsonArray();
        assertEquals(2, json.size());
        assertEquals("127.0.0.1", json.get(0).getAsJsonObject().get("host").getAsString());
        assertEquals(443, json.get(1).getAsJsonObject().get("port").getAsInt());

        array.removeSocketData(first);
        assertEquals(1, array.asJsonArray().size());
    }
}
