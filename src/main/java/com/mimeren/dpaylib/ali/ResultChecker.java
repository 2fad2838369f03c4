/*
 * Cuts the text between "result={" and the last "}" out of a client reply, then looks up
 * key="value" pairs in it, so checkSign and getSuccess both read the same parsed content.
 */
package com.mimeren.dpaylib.ali;

/**
 * 检查支付宝返回的结果：result={...}中的签名和success。
 */
public class ResultChecker {

	public static final int RESULT_NOT_SIGNED = 0;
	public static final int RESULT_CHECK_SIGN_FAILED = 1;

	private final String content;

	public ResultChecker(String result) {
		int start = result.indexOf("result={");
		// Example: for x;result={success="true"&sign="s"} the content is success="true"&sign="s".
		// A reply without result={ leaves it empty, so every lookup returns null and checkSign
		// reports RESULT_NOT_SIGNED.
		content = start < 0 ? "" : result.substring(start + "result={".length(), result.lastIndexOf('}'));
	}

	/**
	 * 没有签名的结果返回RESULT_NOT_SIGNED。带签名的结果要用支付宝公钥验证，而这里没有公钥，所以一律验签失败。
	 */
	public int checkSign() {
		return getValue("sign") == null ? RESULT_NOT_SIGNED : RESULT_CHECK_SIGN_FAILED;
	}

	public String getSuccess() {
		return getValue("success");
	}

	/** result中 key="value" 的值，没有时返回null。 */
	private String getValue(String key) {
		for (String pair : content.split("&")) {
			// Matching the key plus "=" keeps sign from matching a sign_type pair; all quotes are
			// stripped from the value.
			if (pair.startsWith(key + "=")) {
				return pair.substring(key.length() + 1).replace("\"", "");
			}
		}
		return null;
	}
}
