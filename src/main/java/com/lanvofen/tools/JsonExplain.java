/*
 * Parses JSON text with org.json: getData reads the integer "code" and the "data" value into a
 * WebReturnVo, and getKeyData reads one key as a string.
 */
package com.lanvofen.tools;

import com.lanvofen.DataVo.WebReturnVo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON解析工具类
 * 
 */
public class JsonExplain {

	/**
	 * 把json数据,解析为对象
	 * 
	 * @param jsonStr
	 * @return   WebReturnVo  
	 */
	public static WebReturnVo getData(String jsonStr){
		WebReturnVo vo = null;
		try {
			// vo is created before parsing, so on bad JSON or a missing key the caller still gets
			// a non-null vo with whatever fields were set before the failure.
			vo = new WebReturnVo();
			JSONObject jsonObject = new JSONObject(jsonStr);
			vo.setCode(jsonObject.getInt("code"));
			vo.setData(jsonObject.getString("data"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return vo;
		
	}
	
	/**
	 * 根据键，获得对应的值
	 * @param jsonStr
	 * @param key
	 * @return   String  
	 */
	public static String getKeyData(String jsonStr,String key){
		String getContent = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			// Leaves null when the text isn't a JSON object or the key is absent; a nested value
			// comes back as its JSON text.
			getContent = jsonObject.getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		return getContent;
	}
}
