// Stand-in for the APM agent's harvest type: data that reports itself as a JSON array.
package com.networkbench.agent.impl.harvest.type;

import com.google.gson.JsonArray;

public abstract class HarvestableArray {
    public abstract JsonArray asJsonArray();
}
