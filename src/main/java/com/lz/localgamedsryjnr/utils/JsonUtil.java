/*
 * Parses JSON text and reads typed values from a JSONObject. Expected failures become null or a
 * caller-given default instead of an exception. Every getter follows one pattern: check the object
 * and key, check that the key is present, then try the typed read.
 */
package com.lz.localgamedsryjnr.utils;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonUtil {


    /**
     * Returns the top-level object of the text, or null when the tokenizer throws a JSONException.
     */
    public static JSONObject JsonStringFormat(String jsonStr){
        JSONTokener jsonTokener = new JSONTokener(jsonStr);
        JSONObject jsonObject = null;
        try{
            jsonObject = (JSONObject)jsonTokener.nextValue();
        }catch(JSONException e){
        }
        return jsonObject;
    }


    /**
     * Returns null, after printing the error, when the text is not a valid JSON array.
     */
    public static JSONArray JsonListFormat(String jsonStr){
        JSONArray jsonArray = null;
        try{
            jsonArray = new JSONArray(jsonStr);
        }catch(JSONException e){
            e.printStackTrace();
        }
        return jsonArray;
    }

    /**
     * Returns the default for a null object, an empty key, a missing key, or a value the typed
     * read rejects, such as text that is not a number. getBooleanInJson and getStringInJson follow
     * the same rules.
     */
    public static int getIntInJson(JSONObject jsonObject , String key, int defaultValue){
        if(jsonObject == null || TextUtils.isEmpty(key)) return defaultValue;
        if(!jsonObject.has(key)) return defaultValue;
        int value = defaultValue;
        try{
            value = jsonObject.getInt(key);
        }catch (Exception e){
        }
        return value;
    }
    public static boolean getBooleanInJson(JSONObject jsonObject , String key , boolean defaultValue){
        if(jsonObject == null || TextUtils.isEmpty(key)) return defaultValue;
        if(!jsonObject.has(key)) return defaultValue;
        boolean value = defaultValue;
        try{
            value = jsonObject.getBoolean(key);
        }catch (Exception e){
        }
        return value;
    }
    public static String getStringInJson(JSONObject jsonObject , String key , String defaultValue){
        if(jsonObject == null || TextUtils.isEmpty(key)) return defaultValue;
        if(!jsonObject.has(key)) return defaultValue;
        String value = defaultValue;
        try{
            value = jsonObject.getString(key);
        }catch (Exception e){

        }
        return value;
    }

    /**
     * Unlike the value getters, this method and getJsonInJson take no default and return null in
     * every failure case.
     */
    public static JSONArray getJSONArrayInJson(JSONObject jsonObject , String key ){
        if(jsonObject == null || TextUtils.isEmpty(key)) return null;
        if(!jsonObject.has(key)) return null;
        JSONArray array = null;
        try{
            array = jsonObject.getJSONArray(key);
        }catch (Exception e){

        }
        return array;
    }

    public static JSONObject getJsonInJson(JSONObject jsonObject, String key) {
        if(jsonObject == null || TextUtils.isEmpty(key)) return null;
        if(!jsonObject.has(key)) return null;
        JSONObject object = null;
        try{
            object = jsonObject.getJSONObject(key);
        }catch (Exception e){

        }
        return object;
    }
}
