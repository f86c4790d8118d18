/*
 * Serializable type with no fields, so an instance carries no data.
 */
package com.alberio.mp.mq.bean;

import java.io.Serializable;

public class Heartbeat implements Serializable{
	private static final long serialVersionUID = 773749009586378175L;
}
