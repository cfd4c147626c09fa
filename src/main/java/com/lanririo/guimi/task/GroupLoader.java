/*
 * In-memory group cache keyed by group id, reached through a lazily created singleton. The backing
 * map is static, so every instance shares it. putGroup ignores empty ids and null groups, and
 * getGroup returns null for unknown ids.
 */
package com.lanririo.guimi.task;

import android.text.TextUtils;

import com.lanririo.guimi.vo.GroupInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 群组缓存cache
 */
public class GroupLoader {

	private static GroupLoader instance;
	
	private static Map<String,GroupInfo> groups = new HashMap<String,GroupInfo>();
	
	public static GroupLoader getInstance(){
		if(instance == null){
			synchronized (GroupLoader.class) {
				if(instance == null){
					instance = new GroupLoader();	
				}
			}
		}
		return instance;
	}
	
	public void putGroup(String easemobGroupId,GroupInfo group){
		if(TextUtils.isEmpty(easemobGroupId) || null == group){
			return;
		}
		groups.put(easemobGroupId, group);
	}
	
	public GroupInfo getGroup(String easemobGroupId){
		if(groups.containsKey(easemobGroupId)){
			return groups.get(easemobGroupId);
		}
		return null;
	}
	
}
