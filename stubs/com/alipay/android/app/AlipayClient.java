package com.alipay.android.app;

/**
 * Stand-in for the Alipay client app (package com.alipay.android.app), a billing host that is not
 * rebuilt. It takes an order string and answers with a result string
 * "resultStatus={...};memo={...};result={...}". Unpaid by default: a cancel (6001) with an empty
 * memo and no signature. Only a test's own call to answerNext changes the next answer.
 */
public class AlipayClient {

	public static final String UNPAID = "resultStatus={6001};memo={};result={}";

	private static String nextAnswer;

	/** The orders handed to the client, last one last. */
	public static String lastOrder;

	public static synchronized void answerNext(String result) {
		nextAnswer = result;
	}

	public static synchronized String pay(String order) {
		lastOrder = order;
		String answer = nextAnswer != null ? nextAnswer : UNPAID;
		nextAnswer = null;
		return answer;
	}
}
