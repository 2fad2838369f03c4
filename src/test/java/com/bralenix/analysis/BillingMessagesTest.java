/*
 * Checks the Cmd* request builders and reply parsers without a network. The builders must emit
 * fields in a fixed order, and the parsers must map good, refused and unparsable replies to fixed
 * codes.
 */
package com.bralenix.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BillingMessagesTest {

	@Test
	public void buildsRequestsInTheirFixedOrder() throws Exception {
		// The null sixth argument leaves no field, so only seven of the eight arguments appear.
		List params = CmdBillingRequest.checkRequest("imsi", "imei", "app", "charge", 1, null, "v2", "aes");
		assertEquals("[pseudoIMSI=imsi, IMEI=imei, AppID=app, AppChargeID=charge, testAppFlag=1, IntFVer=v2, Aes=aes]",
				params.toString());
		assertEquals("[apSecret=s, pseudoIMSI=i, IMEI=e, appID=a, packageName=p, appChargeID=c, transactionID=t, validCode=v, validpayPass=pw, Aes=x]",
				CmdBillingRequest.payRequest("s", "i", "e", "a", "p", "c", "t", "v", "pw", null, "x").toString());
		assertEquals("transId=T&imsi=I&appChargeID=C&orderSn=O&appId=A&timeStamp=S&sig=G",
				CmdBillingRequest.identifyRequest("T", null, "I", "C", "O", "A", "S", null, null, "G"));
		// With a null third argument the whole identify request is null, rather than a string with
		// one field missing.
		assertNull(CmdBillingRequest.identifyRequest("T", null, null, "C", "O", "A", "S", null, null, "G"));
		// Here a null IMEI is written out as IMEI=null, unlike the other builders, which drop null
		// fields.
		assertEquals("pseudoIMSI=i&IMEI=null&AppID=a&AppChargeID=c&testAppFlag=0&prepareID=p&Aes=x",
				CmdBillingRequest.analysisRequest("i", null, "a", "c", 0, "p", null, "x"));
		assertEquals("sendMobile=m&transactionID=t&clientType=3&sig=g", CmdBillingRequest.analysisGetCodeRequest("m", "t", 3, "g"));
		assertEquals("apSecret=s&pseudoIMSI=i&IMEI=e&appID=a&packageName=p&appChargeID=c&transactionID=t&validCode=v&channelId=ch&Aes=x",
				CmdBillingRequest.analysispayRequest("s", "i", "e", "a", "p", "c", "t", "v", null, null, "ch", "x"));
		JSONObject json = new JSONObject(CmdBillingRequest.request1("s", "i", "e", "a", "c", 1, null, null, "x"));
		assertEquals(1, json.getInt("testAppFlag"));
		// Null optional arguments leave their keys out of the JSON form as well.
		assertEquals(false, json.has("IntFVer") || json.has("prepareID"));
	}

	@Test
	public void billingReplyParsesChargeFieldsOrError() {
		// The single-quoted keys and values parse because org.json accepts them.
		CmdBillingRequestResult ok = new CmdBillingRequestResult("{chargeName:'n',chargePrice:'1',chargeDesc:'d',chargeType:'t',"
				+ "appName:'a',chargeUrlPrefix:'u',transactionID:'tx',chargeMobile:'m',apName:'ap'}");
		assertEquals(0, ok.error);
		assertEquals("tx", ok.transactionID);

		CmdBillingRequestResult refused = new CmdBillingRequestResult("{chargeName:'n',result:'105',resultDesc:'余额不足'}");
		assertEquals(105, refused.error);
		assertEquals("余额不足", refused.errorDesc);
		assertEquals("n", refused.chargeName);

		// Text that is not JSON maps to error 999 instead of throwing.
		assertEquals(999, new CmdBillingRequestResult("not json").error);
	}

	@Test
	public void codeAndOrderRepliesFallBackTo1001() {
		CmdGetCodeResult code = new CmdGetCodeResult("{result:'0',resultDesc:'ok'}");
		assertEquals("0", code.Result);
		// Without resultDesc the code reply falls back to 1001, even though result is 0.
		assertEquals("1001", new CmdGetCodeResult("{result:'0'}").Result);

		CmdOrderRequest order = new CmdOrderRequest("{result:'0',resultDesc:'ok',orderSn:'SN1'}");
		assertEquals("SN1", order.orderSn);
		// An HTML body also falls back to 1001, with a fixed description and no order number.
		CmdOrderRequest broken = new CmdOrderRequest("<html>");
		assertEquals("1001", broken.Result);
		assertEquals("返回数据错误", broken.resultDesc);
		assertNull(broken.orderSn);
	}
}
