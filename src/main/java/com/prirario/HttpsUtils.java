/*
 * One static hook with an empty body; calling it, at any time or repeatedly, changes no connection
 * setting.
 */
package com.prirario;

public class HttpsUtils {

	/**
	 * Called before each https request of RequestManager.sendHttpRequest. Certificates and host
	 * names are checked by the platform's defaults (the system's trusted CAs), which are kept as
	 * they are: nothing is trusted that the system would not trust, so there is nothing to set up.
	 */
	public static void init() {
	}
}
