/*
 * Checked exception type that adds no state beyond a serial version.
 */
package com.alberio.mp.mq.client;

public class ServiceTimeoutException extends Exception {

	private static final long serialVersionUID = -7042649131758406865L;

}
