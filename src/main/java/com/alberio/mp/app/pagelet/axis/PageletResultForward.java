/*
 * Hands a pagelet result to the first PageletForward whose isReceive accepts it and lets that
 * forward write the response; with no match the client gets a 400 error.
 */
package com.alberio.mp.app.pagelet.axis;

import com.alberio.mp.app.pagelet.forward.ErrorPageletForward;
import com.alberio.mp.app.pagelet.forward.FilePageletForward;
import com.alberio.mp.app.pagelet.forward.JsonPageletForward;
import com.alberio.mp.app.pagelet.forward.PagePageletForward;
import com.alberio.mp.app.pagelet.forward.PageletForward;
import com.alberio.mp.app.pagelet.forward.ResponsePageletForward;
import com.alberio.mp.app.pagelet.forward.StringPageletForward;
import com.alberio.mp.app.pagelet.forward.XmlPageletForward;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

public class PageletResultForward {
	
	/**
	 * The array is scanned front to back, so when several forwards accept the same result the
	 * earlier one wins.
	 */
	private PageletForward[] pageletForwards = new PageletForward[] {
			new ResponsePageletForward(), new PagePageletForward(), new ErrorPageletForward(), new StringPageletForward(), new FilePageletForward(), new JsonPageletForward(), new XmlPageletForward()
	};
	
	public void forward(DispatcherInfo dispatcherInfo, Object result) throws Exception {
		for (PageletForward pageletForward: this.pageletForwards) {
			if (pageletForward.isReceive(result)) {
				// forward runs inside the log argument, so it executes whether or not the debug
				// line is printed.
				P.log.d("FORWARD: " + pageletForward.forward(dispatcherInfo, result));
				return;
			}
		}
		try {
			// An IOException while sending the error is ignored.
			P.getResponse().sendError(HttpServletResponse.SC_BAD_REQUEST);
		} catch (IOException e) {
		}
	}
}
