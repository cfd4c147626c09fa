/*
 * Collects the ids of unknown users found on a chat screen, with one receiver name per id, until a
 * caller drains them. addEntry appends the id to a list and maps it to the name. takeAllIds
 * returns a copy of the list and clears it, while names stay in the map until removeName takes
 * them. Both collections are static, so every reference shares them.
 */
package com.lanririo.guimi.task;

import com.lanririo.guimi.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 *在聊天界面拿到群组的未知用户页面，获取未知用户的id信息 
 */
public class UnknowUserAiaiNumCache {
	/**
	 * The list keeps duplicates, while the map keeps one name per id, the last one added.
	 */
	private static List<String> pendingIds = new ArrayList<String>();
	private static Map<String,String> pendingNames = new HashMap<String,String>();
	
	public static UnknowUserAiaiNumCache getInstance(){
		return UnkonwUserAiaiNumCacheHolder.instance;
	}
	
	private static final class UnkonwUserAiaiNumCacheHolder{
		public static final UnknowUserAiaiNumCache instance = new UnknowUserAiaiNumCache();
	}
	
	
	
	public void clearCache(){
		this.pendingIdList().clear();
	}
	
	private List<String> pendingIdList(){
		if(pendingIds == null){
			pendingIds = new ArrayList<String>();
		}
		return pendingIds;
	}
	
	private Map<String,String> pendingNameMap(){
		if(pendingNames == null){
			pendingNames = new HashMap<String,String>();
		}
		return pendingNames;
	}
	
	public String removeName(String id){	
		// An unknown id yields null.
		String name = pendingNameMap().get(id);
		pendingNameMap().remove(id);
		return name;
	}
	
	public void addEntry(String id,String receiverName){
		this.pendingIdList().add(id);
		this.pendingNameMap().put(id, receiverName);
	}
	public List<String> takeAllIds(){
		List<String> cacheList = new ArrayList<String>();
		cacheList.addAll(pendingIdList());
		// Only the list is cleared here, so names stay available for later removeName calls.
		clearCache();
		LogUtils.info("UnkonwUserAiaiNumCache", "UnkonwUserAiaiNumCache cacheList size "+cacheList.size());
		return cacheList;
	}
}
