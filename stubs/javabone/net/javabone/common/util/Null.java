/*
 * Stand-in for net.javabone.common (no registry serves it): written from this project's callers only.
 */
package net.javabone.common.util;

/**
 * 空值占位
 */
public class Null {
}
