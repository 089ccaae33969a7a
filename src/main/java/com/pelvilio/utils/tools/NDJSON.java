package com.pelvilio.utils.tools;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class with useful static method to manipulate JSON structure
 */
public class NDJSON {

    /**
     * Converts a JSONArray into a List, casting each element to T.
     * @param jsonArray the array to convert
     * @param <T> the element type
     * @return a new list with the array's elements
     */
    public static <T> List<T> JSONArrayToList(JSONArray jsonArray) {
        // Because of erasure the cast is unchecked, so a wrong T only fails later, where an
        // element is used as T. An empty array gives an empty list.
        List<T> list = new ArrayList<T>();
        for (int i = 0; i < jsonArray.length(); i++)
            list.add((T)jsonArray.opt(i));
        return list;
    }

    /**
     * Generates a JSONObject from a local JSON asset file.
     * Assets files must have a ".json" extension
     * @param context the context used to open the asset
     * @param assetName the filename without extension
     * @return the parsed object, or null if the asset could not be read or parsed
     */
    public static JSONObject loadJSONFromAsset(Context context, String assetName) {
        JSONObject jsonObject = null;
        try {
            // JSON parse errors are only printed, and the method then returns null.
            String content = getFileContent(context, assetName);
            if (content != null)
                jsonObject = new JSONObject(content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Generates a JSONArray from a local JSON asset file.
     * Assets files must have a ".json" extension
     * @param context the context used to open the asset
     * @param assetName the filename without extension
     * @return the parsed array, or null if the asset could not be read or parsed
     */
    public static JSONArray loadJSONArrayFromAsset(Context context, String assetName) {
        JSONArray jsonArray = null;
        try {
            String content = getFileContent(context, assetName);
            if (content != null)
                jsonArray = new JSONArray(content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    /**
     * Internal method that retrieves file asset content as string.
     * @param context the context used to open the asset
     * @param assetName is the filename WITHOUT extension (this is hard coded to JSON as for now)
     * @return the file content as string
     */
    private static String getFileContent(Context context, String assetName) {
        String json = null;
        try {
            // ".json" is appended here, so callers pass the bare name. A missing or unreadable
            // asset raises IOException, which is printed and turned into a null return.
            InputStream is = context.getAssets().open(assetName + ".json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            // The bytes are always decoded as UTF-8.
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

}
