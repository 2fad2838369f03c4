/*
 * Holds the base URL of the payment server for this package. MODE selects one of four endpoints
 * when the class loads, through the static switch. With MODE set to WJ, that branch's URL replaces
 * the initial value of SERVER_URL.
 */
package com.mimeren.dpaylib;

class Settings {
	private final static int TEST = 0;
	private final static int RELEASE = 1;
	private final static int WJ = 2;
	private final static int LGH = 3;
	private final static int MODE = WJ;
	static String SERVER_URL = "http://10.2.7.100:9010/dpay/main/";
	static{
		switch(MODE) {
			case TEST:
				SERVER_URL = "http://10.2.7.100:9010/dpay/main/";
				break;
			case RELEASE:
				SERVER_URL = "http://10.2.25.5:8000/dpay/main/";
				break;
			case WJ:
				SERVER_URL = "https://pay.example/dpay/main/";
				break;
			case LGH:
				SERVER_URL = "http://10.6.7.100:9010/dpay/main/";
				break;
		}
	}
}
