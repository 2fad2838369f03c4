/*
 * Reads result, resultDesc and orderSn from an order reply in JSON when constructed; a null reply
 * leaves all three fields null.
 */
package com.bralenix.analysis;

import org.json.JSONException;
import org.json.JSONObject;

public class CmdOrderRequest {
    public CmdOrderRequest(String jsondata) {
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
                resultDesc = json.getString("resultDesc");
                orderSn = json.getString("orderSn");
            } else {
                return -1;
            }
        } catch (JSONException e) {
            // Bad JSON or any missing key sets Result to "1001", but fields read before the
            // missing key keep their values.
            Result = "1001";
            resultDesc = "返回数据错误";
        }
        return 0;
    }

    public String Result = null;
    public String resultDesc = null;
    public String orderSn = null;

}
