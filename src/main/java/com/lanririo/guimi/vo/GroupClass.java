/*
 * Parses group categories from server JSON into serializable objects. parseGroupClassList maps
 * each array element through parseGroupClass, which reads every field with opt* defaults (0 or an
 * empty string).
 */
package com.lanririo.guimi.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupClass implements Serializable{

	public int classID;
	public String className;
	public int classSort;
	public String classPic;
	public String classColor;

	/**
	 * Expects a non-null object, since it calls optInt on it directly.
	 */
	public static GroupClass parseGroupClass(JSONObject jsonObject) {
		GroupClass groupClass = new GroupClass();
		groupClass.classID = jsonObject.optInt("id");
		groupClass.className = jsonObject.optString("class_name");
		groupClass.classSort = jsonObject.optInt("class_sort");
		groupClass.classPic = jsonObject.optString("class_pic");
		groupClass.classColor = jsonObject.optString("class_color");

		return groupClass;
	}
	
	/**
	 * A null array gives an empty list rather than null.
	 */
	public static List<GroupClass> parseGroupClassList(JSONArray jsonArray) {
		List<GroupClass> groupClasses = new ArrayList<>();
		if (jsonArray != null){
			for (int i = 0; i < jsonArray.length(); i++) {
				groupClasses.add(parseGroupClass(jsonArray.optJSONObject(i)));
			}
		}
		
		return groupClasses;
	}
}
