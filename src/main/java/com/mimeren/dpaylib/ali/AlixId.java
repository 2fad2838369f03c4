package com.mimeren.dpaylib.ali;

/**
 *  AlixPay Identifier
 *
 *  
 */
public final class AlixId {
	
	// BASE ID
    // 基础ID标识
	public static final int BASE_ID = 0;

	/**
	 * 	RQF_PAY
	 */
	public static final int RQF_PAY = BASE_ID + 1;
	
	/**
	 * 	RQF_INSTALL_CHECK
	 */
	public static final int RQF_INSTALL_CHECK = BASE_ID + 2;
}
