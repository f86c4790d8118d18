/*
 * Declares an enum with no constants, so null is its only possible value.
 */
package com.alberio.mp.app.pagelet.axis;

public enum PageletScope {;
}
