/*
 * Unchecked exception that the report dialog throws in auto-test mode, carrying the call stack.
 */
package com.cybelix.game.android.crashreporter;

public class AutoTestException extends RuntimeException {

	public AutoTestException() {
		super();
	}

	public AutoTestException(String error) {
		super(error);
	}

}
