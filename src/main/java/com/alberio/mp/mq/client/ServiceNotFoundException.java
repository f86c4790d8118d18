/*
 * Checked exception type that adds no state beyond a serial version.
 */
package com.alberio.mp.mq.client;

public class ServiceNotFoundException extends Exception {

	private static final long serialVersionUID = 3377744730256990495L;

}
