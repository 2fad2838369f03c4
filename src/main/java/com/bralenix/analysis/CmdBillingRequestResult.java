/*
 * Parses a billing enquiry reply in JSON into public fields when the object is constructed. A
 * reply with all nine charge keys fills the charge fields and sets error to 0. Otherwise the same
 * text is read as an error reply, whose result and resultDesc go into error and errorDesc. Text
 * that fits neither gets error 999. A null reply parses nothing and leaves error at 0 with all
 * fields null.
 */
package com.bralenix.analysis;

import org.json.JSONException;
import org.json.JSONObject;

public class CmdBillingRequestResult {
    public CmdBillingRequestResult(String jsondata) {
        if (jsondata != null) {
            billingEnquireAnalysis(jsondata);
        }
    }

    /**
     * 
     * @param jsondata
     *            Json数据字符串
     */
    private int billingEnquireAnalysis(String jsondata) {
        try {
            JSONObject json = new JSONObject(jsondata);
            if (json != null) {
                // getString throws when a key is missing, so fields read before the missing key
                // keep their values while later ones stay null.
                chargeName = json.getString("chargeName");
                chargePrice = json.getString("chargePrice");
                chargeDesc = json.getString("chargeDesc");
                chargeType = json.getString("chargeType");
                appName = json.getString("appName");
                chargeUrlPrefix = json.getString("chargeUrlPrefix");
                transactionID = json.getString("transactionID");
                chargeMobile = json.getString("chargeMobile");
                apName = json.getString("apName");
                error = 0;
            } else {
                return -1;
            }
        } catch (JSONException e) {
            try {
                JSONObject json = new JSONObject(jsondata);
                if (json != null) {
                    // result must be numeric text, such as "1001", because it is parsed to an int.
                    error = Integer.parseInt(json.getString("result"));
                    errorDesc = json.getString("resultDesc");
                    return -1;
                }
            } catch (JSONException ee) {
                // This branch is reached when the text is not JSON or lacks result or resultDesc.
                error = 999;
                errorDesc = "billingEnquireAnalysis  error";
            }
        }
        return 0;
    }

    public String chargeName = null;
    public String chargePrice = null;
    public String chargeDesc = null;
    public String chargeType = null;
    public String appName = null;
    public String chargeUrlPrefix = null;
    public String transactionID = null;
    public String validCode = null;
    public String chargeMobile = null;
    public String apName = null;
    public int error = 0; // 为0没有错误
    public String errorDesc = null;

}
