/*
 * A JSP tag class that adds nothing beyond what TagSupport provides.
 */
package com.alberio.mp.app.pagelet.jsp;

import javax.servlet.jsp.tagext.TagSupport;

/**
 * Debug标签
 */

public class Debug extends TagSupport {
	
	private static final long serialVersionUID = 1L;
	
}
