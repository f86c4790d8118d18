/*
 * A JSP tag class that only extends TagSupport and adds no behavior.
 */
package com.alberio.mp.app.pagelet.jsp;

import javax.servlet.jsp.tagext.TagSupport;

public class Purview extends TagSupport {
	
	private static final long serialVersionUID = -5866950606358457037L;
	
}
