/*
 * Holds one order's fields for Dpay.order, which reads every getter when it builds the pay URL.
 * Amounts are whole cents and the count must be positive, but these are checked by assert only
 * when assertions are enabled. note, notifyUrl and orderEndUrl become empty strings when set to
 * null, while id and sign are stored as given. The seven-argument constructor leaves notifyUrl,
 * orderEndUrl and sign null until their setters are called.
 */
package com.mimeren.dpaylib;

/**
 * 一笔订单。
 * <p>
 * 请注意以“set”开头的方法中参数的要求
 * <p>
 */
public class Order {
	/** 用户id */
	private String uid;
	/** 产品id */
	private String goodsId;
	/** 产品名称 */
	private String goodsName;
	/** 购买数量 */
	private int goodsCount;
	/** 货物总金额 */
	private int originalMoney;
	/** 备注 */
	private String note;
	/** cp订单号 */
	private String id;
	/** 成功后服务器回调地址 */
	private String notifyUrl = null;
	/** 用户订单操作完毕之后回调地址 */
	private String orderEndUrl = null;
	/** 签名 */
	private String sign;

	/**
	 * @param id CP订单号
	 * @param uid 用户ID
	 * @param goodsId 产品ID
	 * @param goodsName 产品名字
	 * @param goodsCount 购买的产品数量
	 * @param originalMoney 产品的单价及此处的原价都是正整数，单位：分。即10分钱传“10”，10元传“1000”
	 * @param note 任意支持UTF-8的一些备注
	 */
	public Order(String id, String uid, String goodsId, String goodsName,
			int goodsCount, int originalMoney, String note) {
		// Uses setter calls rather than field writes, so the same null and range checks apply
		// during construction.
		setUid(uid);
		setGoodsId(goodsId);
		setGoodsName(goodsName);
		setGoodsCount(goodsCount);
		setOriginalMoney(originalMoney);
		setNote(note);
		setId(id);
	}

	/**
	 * @param id CP订单号
	 * @param uid 用户ID
	 * @param goodsId 产品ID
	 * @param goodsName 产品名字
	 * @param goodsCount 购买的产品数量
	 * @param originalMoney 产品的单价及此处的原价都是整数，单位：分。即10分钱传“10”，10元传“1000”
	 * @param note 任意支持UTF-8的一些备注
	 * @param notifyUrl  成功后服务器回调地址
	 * @param orderEndUrl 用户订单操作完毕之后回调地址
	 * @param sign 支付请求签名
	 */
	public Order(String id,String uid, String goodsId, String goodsName,
			int goodsCount, int originalMoney, String note, String notifyUrl, String orderEndUrl, String sign) {
		// Here the notify and end URLs are normalized by their setters, unlike in the
		// seven-argument constructor.
		this(id,uid,goodsId,goodsName,goodsCount,originalMoney,note);
		setNotifyUrl(notifyUrl);
		setOrderEndUrl(orderEndUrl);
		setSign(sign);
	}
	/**
	 * Leaves every string null and the count and amount at 0, and skips all setter checks.
	 */
	public Order(){

	}
	
	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		assert(uid != null);
		this.uid = uid;
	}


	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		assert(goodsId != null);
		this.goodsId = goodsId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		assert(goodsName != null);
		this.goodsName = goodsName;
	}

	public int getGoodsCount() {
		return goodsCount;
	}

	/**
	 * @param count 一定大于0
	 */
	public void setGoodsCount(int count) {
		// With assertions disabled, zero or negative counts are stored unchanged.
		assert(count > 0);
		this.goodsCount = count;
	}

	public int getOriginalMoney() {
		return originalMoney;
	}

	/**
	 * @param originalMoney 一定大于0
	 */
	public void setOriginalMoney(int originalMoney) {
		assert(originalMoney > 0);
		this.originalMoney = originalMoney;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		// Null becomes empty, so Dpay always gets a string for the note parameter.
		this.note = (note == null ? "" : note);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}


	public String getNotifyUrl() {
		return notifyUrl;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = (notifyUrl == null ? "" : notifyUrl);
	}

	public String getOrderEndUrl() {
		return orderEndUrl;
	}

	public void setOrderEndUrl(String orderEndUrl) {
		this.orderEndUrl = (orderEndUrl == null ? "" : orderEndUrl);
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
	
}
