/*
 * Empty class with no fields or methods, and it does not implement Serializable.
 */
package com.alberio.mp.mq.bean;

public class MobileEntry {
}
