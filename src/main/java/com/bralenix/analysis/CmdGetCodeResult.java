/*
 * Reads result and resultDesc from a JSON reply when constructed. A reply that is not JSON or
 * lacks either key sets Result to "1001" with a fixed description, and a null reply leaves both
 * fields null.
 */
package com.bralenix.analysis;

import org.json.JSONException;
import org.json.JSONObject;

public class CmdGetCodeResult {
    public CmdGetCodeResult(String jsondata) {
        if (jsondata != null) {
            analysis(jsondata);
        }
    }

    /**
     * Json解析数据
     * 
     * @param jsondata
     *            Json数据字符串
     */
    private int analysis(String jsondata) {
        try {
            JSONObject json = new JSONObject(jsondata);
            if (json != null) {
                Result = json.getString("result");
                // A non-empty result goes through Integer.parseInt only as a numeric check; the
                // int is dropped and Result keeps the text.
                if(Result!=null && Result.length()>0)
                    Integer.parseInt(Result);
                resultDesc = json.getString("resultDesc");
            } else {
                return -1;
            }
        } catch (JSONException e) {
            Result = "1001";
            resultDesc = "返回数据错误";
        }
        return 0;
    }

    public String Result = null;
    public String resultDesc = null;
    public String validCode = null;

}
