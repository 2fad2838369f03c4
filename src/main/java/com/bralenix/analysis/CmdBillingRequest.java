/*
 * Builds the parameter sets for billing calls in three forms: lists of name-value pairs, query
 * strings joined with "&", and one JSON string. Every builder writes its keys in a fixed order
 * with Aes last, and adds an optional key only when its argument is not null. Required arguments
 * are always written, so a null one appears as the text "null" in the string forms. The methods
 * share no state and can be called in any order. On failure the list builders return null, while
 * the string builders throw IllegalArgumentException.
 */
package com.bralenix.analysis;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CmdBillingRequest {
    /**
     * Pairs go in this order: pseudoIMSI, IMEI, AppID, AppChargeID, testAppFlag as decimal text,
     * then prepareID and IntFVer when not null, then Aes. With both optional values null, the list
     * holds six pairs.
     */
    public static List checkRequest(String pseudoIMSI, String IMEI, String AppID, String AppChargeID, int testAppFlag, String prepareID, String IntFVer, String Aes) {

        List params = null;
        try {
            params = new ArrayList();
            params.add(new BasicNameValuePair("pseudoIMSI", pseudoIMSI));
            params.add(new BasicNameValuePair("IMEI", IMEI));
            params.add(new BasicNameValuePair("AppID", AppID));
            params.add(new BasicNameValuePair("AppChargeID", AppChargeID));
            params.add(new BasicNameValuePair("testAppFlag", String.valueOf(testAppFlag)));
            if (prepareID != null) {
                params.add(new BasicNameValuePair("prepareID", prepareID));
            }
            if (IntFVer != null) {
                params.add(new BasicNameValuePair("IntFVer", IntFVer));
            }
            params.add(new BasicNameValuePair("Aes", Aes));
        } catch (Exception e) {
            // Any exception is printed and turns the result into null, so callers must check for
            // null before using the list.
            e.printStackTrace();
            params = null;
        }
        return params;
    }

    /**
     * Returns a one-entry list carrying only the api key, and rethrows any exception as
     * IllegalArgumentException with the same message.
     */
    public static List checkRequest(String api) {
        try {
            List params = new ArrayList();
            params.add(new BasicNameValuePair("api", api));
            return params;
        } catch (Exception e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    /**
     * Follows the same pattern as checkRequest. With validpayPass and IntFVer both null the list
     * holds nine pairs, and with both set it holds eleven. The keys appID and appChargeID are
     * spelled differently from AppID and AppChargeID in checkRequest.
     */
    public static List payRequest(String apSecret, String pseudoIMSI, String IMEI, String appID, String packageName, String appChargeID, String transactionID, String validCode, String validpayPass, String IntFVer, String Aes) {

        List params = null;
        try {
            params = new ArrayList();
            params.add(new BasicNameValuePair("apSecret", apSecret));
            params.add(new BasicNameValuePair("pseudoIMSI", pseudoIMSI));
            params.add(new BasicNameValuePair("IMEI", IMEI));
            params.add(new BasicNameValuePair("appID", appID));
            params.add(new BasicNameValuePair("packageName", packageName));
            params.add(new BasicNameValuePair("appChargeID", appChargeID));
            params.add(new BasicNameValuePair("transactionID", transactionID));
            params.add(new BasicNameValuePair("validCode", validCode));
            if (validpayPass != null) {
                params.add(new BasicNameValuePair("validpayPass", validpayPass));
            }

            if (IntFVer != null) {
                params.add(new BasicNameValuePair("IntFVer", IntFVer));
            }
            params.add(new BasicNameValuePair("Aes", Aes));
        } catch (Exception e) {
            e.printStackTrace();
            params = null;
        }
        return params;
    }

    public static List payRequest(String api) {
        try {
            List params = new ArrayList();
            params.add(new BasicNameValuePair("api", api));
            return params;
        } catch (Exception e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    /**
     * Builds the identify request query string.
     * 
     * @return the query string, or null when neither mobile nor imsi is given
     */
    public static String identifyRequest(String transId, String mobile,
            String imsi, String appChargeID, String orderSn, String appId,
            String timeStamp, String clientType, String interFVersion, String sig){
        // value stays null unless the whole string is built, so an exception printed below also
        // leaves null.
        String value=null;
        if(mobile != null || imsi != null){
            try {
                String param="transId=" + transId + "&";
                
                if(mobile != null ){
                    param += "mobile=" + mobile + "&";
                }
                if(imsi != null ){
                    param += "imsi=" + imsi + "&";
                }
                // These four keys are always written. Example: transId "t1", mobile "138", imsi
                // null, appChargeID "c", orderSn "o", appId "a", timeStamp "ts", clientType and
                // interFVersion null and sig "s" give
                // transId=t1&mobile=138&appChargeID=c&orderSn=o&appId=a&timeStamp=ts&sig=s.
                param += "appChargeID=" + appChargeID + "&" + "orderSn=" + orderSn + "&"
                        + "appId=" + appId + "&" + "timeStamp=" + timeStamp + "&";
                if(clientType != null){
                    param += "clientType=" + clientType + "&";
                }
                if(interFVersion != null){
                    param += "interFVersion=" + interFVersion + "&";
                }
                // sig closes the string with no trailing "&", because every earlier segment
                // carries its own separator.
                param += "sig=" + sig;
                value = param;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }
    
    /**
     * Builds a JSON object instead of a pair list. Unlike checkRequest, it includes apSecret and
     * stores testAppFlag as a number. A JSONException is printed and yields null.
     */
    public static String request1(String apSecret, String pseudoIMSI, String IMEI, String appID, String appChargeID, int testAppFlag, String prepareID, String IntFVer, String Aes) {

        JSONObject json = new JSONObject();
        try {
            json.put("apSecret", apSecret);
            json.put("pseudoIMSI", pseudoIMSI);
            json.put("IMEI", IMEI);
            json.put("AppID", appID);
            json.put("AppChargeID", appChargeID);
            json.put("testAppFlag", testAppFlag);

            if (prepareID != null) {
                json.put("prepareID", prepareID);
            }

            // IntFVer is put without a null check; in org.json, putting a null value removes the
            // key, so a null IntFVer is left out of the output.
            json.put("IntFVer", IntFVer);

            json.put("Aes", Aes);

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return json.toString();
    }

    public static String analysisRequest(String pseudoIMSI, String IMEI, String AppID, String AppChargeID, int testAppFlag, String prepareID, String IntFVer, String Aes) {
        try {
            // Uses the same keys and order as checkRequest, written as one string. Example:
            // pseudoIMSI "p", IMEI "i", AppID "a", AppChargeID "c", testAppFlag 0, prepareID null,
            // IntFVer "1" and Aes "x" give
            // pseudoIMSI=p&IMEI=i&AppID=a&AppChargeID=c&testAppFlag=0&IntFVer=1&Aes=x.
            String param = "pseudoIMSI=" + pseudoIMSI + "&" + "IMEI=" + IMEI + "&" + "AppID=" + AppID + "&" + "AppChargeID=" + AppChargeID + "&" + "testAppFlag=" + testAppFlag + "&";
            if (prepareID != null) {
                param += "prepareID=" + prepareID + "&";
            }
            if (IntFVer != null) {
                param += "IntFVer=" + IntFVer + "&";
            }
            param += "Aes=" + Aes;
            return param;
        } catch (Exception e) {
            throw new IllegalArgumentException("analysisRequest error");
        }
    }

    public static String analysisGetCodeRequest(String sendMobile, String transactionID, int clientType, String sig) {
        try {
            // All four keys are always written, and clientType, an int, appears as decimal text.
            return "sendMobile=" + sendMobile + "&" + "transactionID=" + transactionID + "&" + "clientType=" + clientType + "&" + "sig=" + sig;
        } catch (Exception e) {
            throw new IllegalArgumentException("analysisRequest error");
        }
    }

    public static String analysispayRequest(String apSecret, String pseudoIMSI, String IMEI, String appID, String packageName, String appChargeID, String transactionID, String validCode, String validpayPass, String IntFVer,String channelId, String Aes) {
        try {
            // These eight keys are always written, each followed by "&". The optional keys after
            // them keep the same trailing separator, so Aes can end the string.
            String param = "apSecret=" + apSecret + "&" + "pseudoIMSI=" + pseudoIMSI + "&" + "IMEI=" + IMEI
                    + "&" + "appID=" + appID + "&" + "packageName=" + packageName + "&" + "appChargeID=" + appChargeID+ "&" + "transactionID="
                    + transactionID + "&" + "validCode=" + validCode + "&";
            if (validpayPass != null) {
                param += "validpayPass=" + validpayPass + "&";
            }
            if (IntFVer != null) {
                param += "IntFVer=" + IntFVer + "&";
            }
            // channelId exists only in this string form; payRequest has no such key.
            if (channelId != null) {
                param += "channelId=" + channelId + "&";
            }
            param += "Aes=" + Aes;
            return param;
        } catch (Exception e) {
            throw new IllegalArgumentException("analysispayRequest error");
        }
    }

    
}
