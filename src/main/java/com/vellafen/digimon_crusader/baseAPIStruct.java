/*
 * Keeps one shared, static cursor over a JSON tree for callers that read nested data step by step.
 * setJSONObject installs the root and clears the array cursors. setJSONArray, setJSONArrayIndex,
 * setJSON2Array and setChildJSONObject move the current object downward, and the getters read from
 * the current object or the selected array. setRootJsonObject rewinds to the root. Every caller
 * shares the same cursor, so calls must run in order: select, index, read, then rewind. Lookup
 * failures are logged or swallowed, and the method returns 0 or null instead.
 */
package com.vellafen.digimon_crusader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class baseAPIStruct {
	
	/**
	 * RootJson holds the tree passed to setJSONObject so setRootJsonObject can rewind to it; Json
	 * is the current cursor, and the navigation methods replace it.
	 */
	private static JSONObject RootJson,Json;
	/**
	 * JsonArray is the array selected by setJSONArray or setJSON2Array and is read by
	 * getJSONIntArray and setJSONArrayIndex; JsonArrayToArraiObject holds the inner row picked by
	 * setJSON2Array.
	 */
	private static JSONArray JsonArray,JsonArrayToArraiObject;
	private static JSONObject JsonArrayIndexObject;
	
	public static String LOG_TAG = "baseAPIStruct";	
	public static int bytebufferSize = 0;
	/**
	 * Updated only by a successful setJSONArray, and used only to give context in log messages.
	 */
	static String lastSetName = "";
	static JSONObject sendJson = null;
	ByteBufferSuport bbs;

	/**
	 * Builds ten quest objects whose four fields all equal the loop index (entry 3 has area_id,
	 * quest_id, quest_area_id and step all 3), then logs them and returns 1; the cursor is left
	 * untouched.
	 */
	public static int createJSON(){
		JSONObject json = new JSONObject();
		JSONObject quest ;
		JSONArray array = new JSONArray();
		int i;
		int roop = 10;
		
		for(i = 0; i < roop ; i++ ){
			quest = new JSONObject();
			try {
				quest.put("area_id",i);
				quest.put("quest_id",i);
				quest.put("quest_area_id",i);
				quest.put("step",i);
				
				array.put(quest);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		try {
			json.put("quest", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mvLogUtil.i(LOG_TAG, "JSTRING:" + json.toString());
		return 1;
	}
	
	/**
	 * Returns 0 for a null object, a missing key or a non-int value, so a stored 0 and an absent
	 * key look the same to callers.
	 */
	private static int getJSInt(JSONObject in,String indexName){
		int value = 0;
		if(in != null){
			try {
				value = in.getInt(indexName);
			} catch (JSONException e1) 
			{}
		}
		return value;
	}
	
	/**
	 * Counts the rows of a two-dimensional array under setname in the current object without
	 * moving the cursor; gives 0 when it is absent.
	 */
	public static int getJSON2ArrayHeight(String setname){
		int ret = 0;
		
		if(Json != null){
			try {
				JSONArray conditionsJsonArray = Json.getJSONArray(setname);
				ret = conditionsJsonArray.length();
			} catch (JSONException e1) 
			{}
		}
		return ret;
	}
	
	/**
	 * For {"m":[[1,2,3],[4]]}, ("m",0) gives 3, ("m",1) gives 1, and ("m",2) gives 0 through the
	 * caught exception.
	 */
	public static int getJSON2ArrayLength(String setname,int height){
		int ret = 0;
		if(Json != null){
			try {
				JSONArray conditionsJsonArray = Json.getJSONArray(setname);
				ret = conditionsJsonArray.getJSONArray(height).length();
			} catch (JSONException e1) 
			{}
		}
		return ret;
	}
	
	public static int getJSONInt(String indexName){
		return getJSInt(Json,indexName) ;
	}
	
	/**
	 * Reads from the array chosen last, not from Json; an out-of-range index or a non-int element
	 * is logged and yields 0.
	 */
	public static int getJSONIntArray(int index){
		int	value = 0;
			if(JsonArray == null){
				value = 0;
			} else {
				try {
					if(JsonArray != null)
						value = JsonArray.getInt(index);
				} catch (JSONException e) {
					mvLogUtil.d(LOG_TAG, "getJSONIntArray not found:" + index + "  last setname:" + lastSetName);
				}
			}
		return value;
	}
	
	public static String getJSONString(String indexName){
		return getJSString(Json,indexName) ;
	}
	
	private static String getJSString(JSONObject in,String indexName){
		String value = null;
		
		if (in != null){
			try {
				value = in.getString(indexName);
			} catch (JSONException e1) 
			{}
		}
		return value;
	}
	
	/**
	 * On success, later reads use the child until setRootJsonObject; if the key is missing, Json
	 * stays as it was.
	 */
	public static void setChildJSONObject (String setname){
		try {
			Json = Json.getJSONObject(setname);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Moves the cursor to Json[key][height][length] and returns 1, or returns 0. If a lookup fails
	 * partway, JsonArray may already hold the outer array while Json is unchanged.
	 */
	public static int setJSON2Array(String key,int height,int length)
	{
		int ret;
		ret = 0;

		if(Json != null)
		{
			try {				
				JsonArray			= Json.getJSONArray(key);
				JsonArrayToArraiObject 	= JsonArray.getJSONArray(height);
				Json 				= JsonArrayToArraiObject.getJSONObject(length);
				
				ret = 1;
			} catch (JSONException e) {
				
				mvLogUtil.d(LOG_TAG, "setJSONArray not found:" + key + "index:" + height + ":" + length + "  last setname:" + lastSetName);
			}		 
		}
		return ret;
	} 
	
	/**
	 * Returns the array length, so a missing key and an empty array both return 0; Json itself is
	 * not moved.
	 */
	public static int setJSONArray(String setname){
		int ret;
		ret = 0;
		
		if(Json != null){
			try {
				JsonArray = Json.getJSONArray(setname);
				lastSetName = setname;
				ret = JsonArray.length();
			} catch (JSONException e) {
				
				mvLogUtil.d(LOG_TAG, "setJSONArray not found:" + setname + "  last setname:" + lastSetName);
			}
		}
		return ret;
}

	/**
	 * JsonArray stays fixed while Json moves to the element, so a loop can call this with 0..n-1
	 * in turn without reselecting the array.
	 */
	public static int setJSONArrayIndex(int index){
		int ret;
		ret = 0;
		
		if(Json == null){
			ret = 0;
		} else {
			try {
				JsonArrayIndexObject = (JSONObject)JsonArray.get(index);
				Json = JsonArrayIndexObject;
				ret = 1;
			} catch (JSONException e) {
				
				mvLogUtil.d(LOG_TAG, "setJSONArrayIndex not found:" + index + "  last setname:" + lastSetName);
			}
		}
		return ret;
	}

	/**
	 * Call this first for each new tree; it clears stale array cursors from the previous tree.
	 */
	public static void setJSONObject(JSONObject json){
		RootJson = json;
		Json = json;
		
		JsonArray = null;
		JsonArrayIndexObject = null;
		JsonArrayToArraiObject = null;
	}
	
	/**
	 * Rewinds only Json; JsonArray keeps its last selection.
	 */
	public static void setRootJsonObject(){
		Json = RootJson;
	}
	
	public static void setStructSize(int size){
		bytebufferSize = size;
		
		mvLogUtil.i(LOG_TAG, "SET BUFFER SIZE:" + size);
	}
}
