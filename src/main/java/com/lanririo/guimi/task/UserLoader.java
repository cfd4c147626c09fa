/*
 * In-memory user cache keyed by uid behind a lazily created singleton, and every instance shares
 * the static map. putUser skips empty uids and null users, and it is the only writer. A null from
 * getUser therefore always means the uid is absent.
 */
package com.lanririo.guimi.task;

import android.text.TextUtils;

import com.lanririo.guimi.vo.Userinfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户缓存cache
 */
public class UserLoader {

	private static UserLoader instance;
	
	private static Map<String,Userinfo> users = new HashMap<String,Userinfo>();
	
	public static UserLoader getInstance(){
		if(instance == null){
			synchronized (UserLoader.class) {
				if(instance == null){
					instance = new UserLoader();	
				}
			}
		}
		return instance;
	}
	
	public void putUser(String uid,Userinfo userinfo){
		if(TextUtils.isEmpty(uid) || null == userinfo){
			return;
		}
		users.put(uid, userinfo);
	}
	
	public Userinfo getUser(String uid){
		return users.get(uid);
	}
	
	public boolean containsUser(String uid){
		return users.containsKey(uid);
	}
	
	public int size(){
		return users.size();
	}
}
