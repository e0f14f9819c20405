/*
 * Collects SocketData records for harvesting and serializes them as a JSON array, one element per
 * record from its asJson. Only addSocketData locks the collection.
 */
package com.networkbench.agent.impl.reflect;

import com.networkbench.agent.impl.harvest.type.HarvestableArray;
import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.Collection;

public class SocketDataArray extends HarvestableArray {

	private final Collection socketDatas = new ArrayList();

	public void clear() {
		this.socketDatas.clear();
	}

	public void addSocketData(SocketData socketData) {
		synchronized (socketDatas) {
			this.socketDatas.add(socketData);
		}

	}

	@Override
	public JsonArray asJsonArray() {
		JsonArray result = new JsonArray();
		Collection<SocketData> list = socketDatas;

		for (SocketData activityTrace : list) {
			result.add(activityTrace.asJson());
		}
		return result;
	}

	/**
	 * Returns the backing collection itself, so caller changes alter what asJsonArray serializes.
	 */
	public Collection getSocketDatas() {
		return socketDatas;
	}
	
	public void removeSocketData(SocketData data){
		socketDatas.remove(data);
	}
	
	public int size(){
		return socketDatas.size();
	}

	@Override
	public String toString() {
		return "SocketDatasInfo{" + "SocketDatas=" + socketDatas + '}';
	}

}
