package com.weibo.sdk.android;

/**
 * 微博接口抛出的异常.
 *  
 */

public class WeiboException extends Exception {

    /**
     * Fixed so that serialized instances stay compatible when the class changes.
     */
    private static final long serialVersionUID = 475022994858770424L;

    /**
     * 错误代码, 默认为 -1.
     */
	private int statusCode = -1;

    /**
     * 默认的构造函数.
     */
	public WeiboException() {
		super();
	}

    /**
     *
     * @param statusCode 错误代码
     */
	public WeiboException(final int statusCode) {
		super();
		this.statusCode = statusCode;
	}

    /**
     *
     * @param cause 异常对象
     */
	public WeiboException(final Exception cause) {
		// Constructors without a code argument leave statusCode at -1.
		super(cause);
	}

    /**
     *
     * @param msg 异常信息
     */
	public WeiboException(final String msg) {
		super(msg);
	}

    /**
     *
     * @param msg 异常信息
     * @param statusCode 错误代码
     */
	public WeiboException(final String msg, final int statusCode) {
		super(msg);
		this.statusCode = statusCode;
	}

    /**
     *
     * @param msg 异常信息
     * @param cause 异常对象
     */
	public WeiboException(final String msg, final Exception cause) {
		super(msg, cause);
	}

    /**
     *
     * @param msg 异常信息
     * @param cause 异常对象
     * @param statusCode 错误代码
     */
	public WeiboException(final String msg, final Exception cause, final int statusCode) {
		super(msg, cause);
		this.statusCode = statusCode;
	}

    /**
     *
     * @param msg 异常信息
     * @param cause 异常对象
     */
	public WeiboException(final String msg, final Throwable cause) {
		super(msg, cause);
	}

    /**
     *
     * @param cause 异常对象
     */
	public WeiboException(final Throwable cause) {
		super(cause);
	}

    /**
     * 获取错误状态码
     * @return 错误状态码
     */
	public int getStatusCode() {
		// Returns -1 unless a code was passed to a constructor or setStatusCode.
		return statusCode;
	}

    /**
     * 设置错误状态码
     * @param statusCode 错误状态码
     */
	public void setStatusCode(final int statusCode) {
		this.statusCode = statusCode;
	}
}
