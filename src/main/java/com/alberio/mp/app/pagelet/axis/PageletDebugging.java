/*
 * Builds the diagnostics for one pagelet request. writeLogs assembles a bracketed line from a
 * timestamp, a middle field, the request description, the text collected in the current thread's
 * debugMap buffer, any exceptions and the elapsed time, and sends it to the pagelet log file and,
 * in debug mode, to standard output. outputError resets the response and renders an HTML page with
 * sections for the pagelet, that debug text, the request parameters, the getter values of the
 * pagelet instance and the full stack trace. Both callers use getDebugMessageForepart and
 * getDebugMessageBackend, which split the line around a middle field that each caller fills in.
 * startTime must come from System.nanoTime, because the backend subtracts it from that clock.
 */
package com.alberio.mp.app.pagelet.axis;

import com.alberio.mp.app.pagelet.exception.NoPurviewException;
import com.alberio.mp.app.pagelet.exception.NoSuchPageletMethodException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Date;
import java.util.Set;

import javax.servlet.http.HttpServletResponse;

import net.javabone.common.util.ObjectUtil;

/**
 * PageletDebugging.java
 * 
 * pagelet调试信息
 */
class PageletDebugging {

	/**
	 * Discards whatever the response has buffered and writes the page in the configured charset;
	 * reset throws if the response is already committed. An IOException while writing falls back
	 * to a bare 500 status. Each section prints only when its data exists, so a request with no
	 * proxy, no debug buffer, no parameters or no pagelet instance just leaves that block out.
	 */
	void outputError(HttpServletResponse response, Date date, long startTime, String reqStr, Throwable e) {
		response.reset();
		response.setCharacterEncoding(P.getCharset());
		try {
			PrintWriter writer = response.getWriter();
			writer.print("<html><head><meta http-equiv=\"content-type\" content=\"text/html; charset=" 
					+ P.getCharset() 
					+ "\" /><title>PAGELET FRAMEWORK - THROWING AN EXCEPTION</title><style type=\"text/css\">"
					+ "body,td {font-family: Verdana, Geneva, Tahoma, sans-serif, 微软雅黑, 宋体;"
					+ "font-size: 10pt;"
					+ "line-height: 150%;"
					+ "margin: 4px; color:#333333;}"
					+ ".caption { color:#888888; font-weight: bold;padding-right:12px;}"
					+ "td{padding-right:12px;}"
					+ "div{padding:3px;}"
					+ "a {color: #336699; text-decoration: none;} a:hover {text-decoration: underline;} .title{font-size: 11pt; font-family:'Arial Black'; background-color: #BBBBBB;}"
					+ " .top{font-size: 18pt; font-family:'Arial Black'; margin-bottom: 15px;}"
					+ "</style></head><body>");
			writer.print("<div class=\"top\">PAGELET FRAMEWORK - THROWING AN EXCEPTION</div><div>");
			
			// Method rows look up the entry for the current method name, and each lookup that can
			// throw is wrapped, so a failure drops only that row and not the whole page.
			PageletProxy proxy = P.getPageletContext().getPageletProxy();
			if(proxy != null) {
				writer.print("<div class=\"title\">PAGELET INFORMATION</div><div>");
				writer.print("<table border=\"0\" cellspacing=\"0\" cellpadding=\"0\">");
				writer.print("<tr><td class=\"caption\">Request Pagelet: </td><td>" + P.getPageletContext().getPagelet() + " (" + P.getPageletContext().getPageletDisplay() + ")</td></tr>");
				writer.print("<tr><td class=\"caption\">Request Method: </td><td>" + P.getPageletContext().getPageletMethod() + " (" + P.getPageletContext().getPageletMethodDisplay() + ")</td></tr>");
				writer.print("<tr><td class=\"caption\">Pagelet Class: </td><td>" + proxy.getPagelet() + "</td></tr>");
				try {
					writer.print("<tr><td class=\"caption\">Method Request Parameter: </td><td>" + Arrays.deepToString(proxy.getAction().getMethod(P.getPageletContext().getPageletMethod()).getRequestParam()) + "</td></tr>");
				} catch (Exception ignore) {}
				writer.print("<tr><td class=\"caption\">Pagelet Scope: </td><td>" + proxy.getAction().getScope() + "</td></tr>");
				writer.print("<tr><td class=\"caption\">Purview Class: </td><td>" + proxy.getPurview() + "</td></tr>");
				try {
					// Shows only whether a purview method name is set, not its value.
					writer.print("<tr><td class=\"caption\">Advanced Purview: </td><td>" + (proxy.getAction().getMethod(P.getPageletContext().getPageletMethod()).getPurviewMethod() != null) + "</td></tr>");
				} catch (Exception ignore) {}
				try {
					writer.print("<tr><td class=\"caption\">Method Request Parameter: </td><td>" + Arrays.deepToString(proxy.getAction().getMethod(P.getPageletContext().getPageletMethod()).getRequestParam()) + "</td></tr>");
				} catch (Exception ignore) {}
				try {
					writer.print("<tr><td class=\"caption\">Purview Item: </td><td>" + Arrays.deepToString(proxy.getAction().getMethod(P.getPageletContext().getPageletMethod()).getPurviewItems()) + "</td></tr>");
				} catch (Exception ignore) {}
				writer.print("</table>");
				writer.print("</div><p/>");
			}
			
			// Reuses the line builders with isHref true, so the exception class becomes a search
			// link, and puts the session id in the middle field; getSession() creates a session if
			// none exists yet.
			StringBuffer message = P.getContext().debugMap.get(Thread.currentThread());
			if(message != null) {
				writer.print("<div class=\"title\">DEBUG INFORMATION</div><div>");
				StringBuffer message1 = getDebugMessageForepart(message, date);
				StringBuffer message2 = getDebugMessageBackend(message, startTime, reqStr, e, null, true);
				message1.append(P.getRequest().getSession().getId());
				message1.append(message2.toString());
				// Turns the plain-text layout into HTML: newlines become breaks, and tabs and
				// three-space indents each become four non-breaking spaces.
				writer.print(message1.toString().replaceAll("\n", "<br/>")
						.replaceAll("\t", "&nbsp;&nbsp;&nbsp;&nbsp;")
						.replaceAll("   ", "&nbsp;&nbsp;&nbsp;&nbsp;"));
				writer.print("</div><p/>");
			}
			
			Set<String> requestParameterNames = P.getRequestParameterNames();
			if(requestParameterNames != null && requestParameterNames.size() > 0) {
				writer.print("<div class=\"title\">REQUEST PARAMETER</div><div>");
				writer.print("<table border=\"0\" cellspacing=\"0\" cellpadding=\"0\">");
				for(String name : requestParameterNames)
					writer.print("<tr><td class=\"caption\">" 
							+ name
							+ "</td><td>=</td><td>" 
							+ P.getRequestParameter(name) 
							+ "</td></tr>");
				writer.print("</table>");
				writer.print("</div><p/>");
			}
			
			Object pagelet = P.getPageletContext().getPageletInstance();
			if(pagelet != null) {
				String pageletInfo = "";
				// Treats every public method, inherited ones included, whose name ObjectUtil maps
				// to a property name other than class as a getter and calls it with no arguments.
				// A call that throws, including one on a method that needs arguments, becomes a
				// load failed row instead of aborting the page.
				for(Method method : pagelet.getClass().getMethods()) {
					String name = ObjectUtil.getMethodPropertyName(method.getName());
					if(name != null && ("class".equals(name)) == false)
						try {
							pageletInfo += "<tr><td class=\"caption\">" 
								+ name 
								+ "</td><td>=</td><td>" 
								+ method.invoke(pagelet)
								+ "</td></tr>";
						} catch(Exception ex) {
							pageletInfo += "<tr><td class=\"caption\">" 
								+ name 
								+ "</td><td>load failed</td></tr>";
						}
				}
				// The section appears only if at least one property row was built.
				if(pageletInfo.length() > 0) {
					writer.print("<div class=\"title\">PAGELET FIELDS</div><div>");
					writer.print("<table border=\"0\" cellspacing=\"0\" cellpadding=\"0\">");
					writer.print(pageletInfo);
					writer.print("</table>");
					writer.print("</div><p/>");
				}
			}
			
			writer.print("<div class=\"title\">EXCEPTION INFORMATION</div><div>");
			// Prints the full trace, causes included, into memory and decodes it with the platform
			// default charset before applying the same HTML substitutions.
			final ByteArrayOutputStream bs = new ByteArrayOutputStream();
			final PrintWriter bsWriter = new PrintWriter(bs);
			e.printStackTrace(bsWriter);
			bsWriter.flush();
			final String bsMessage = new String(bs.toByteArray());
			bsWriter.close();
			bs.close();
			writer.print(bsMessage
					.replaceAll("\n", "<br/>")
					.replaceAll("\t", "&nbsp;&nbsp;&nbsp;&nbsp;")
					.replaceAll("   ", "&nbsp;&nbsp;&nbsp;&nbsp;"));
			writer.print("</div></body></html>");
		} catch (IOException ex) {
			// Once writing the page has failed, only a 500 status is attempted; if that also
			// fails, the error is printed and logged.
			try {
				response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			} catch (IOException e1) {
				e1.printStackTrace();
				P.log.c(e1);
			}
		}
	}

	/**
	 * Does nothing unless the current thread has a debug buffer, which the dispatcher installs for
	 * each matched request. The file line carries the client address in the middle field and is
	 * written only when a log sink exists and either text was collected or e is non-null, so a
	 * forward error alone with an empty buffer never reaches the file. Console output needs debug
	 * mode and jadish false; it carries the session id instead and adds a pointer to the pagelet
	 * class and method.
	 */
	void writeLogs(Date date, long startTime, String reqStr, Throwable e, Throwable forwardE, boolean jadish) {
		StringBuffer message = P.getContext().debugMap.get(Thread.currentThread());
		if(message == null)
			return;

		StringBuffer message1 = getDebugMessageForepart(message, date);
		StringBuffer message2 = getDebugMessageBackend(message, startTime, reqStr, e, forwardE, false);
		if(P.getPageletLogs() != null && (message.length() > 0 || e != null)) {
			P.getPageletLogs().writeDebug(message1.toString() 
					+ P.getRequest().getRemoteAddr() 
					+ message2.toString() 
					+ "\n");
		}
		
		if(P.isDebug() && !jadish) { //隐藏Jadish请求输出
			message1.append(P.getRequest().getSession().getId());
			message1.append(message2.toString());

			Object pagelet = P.getPageletContext().getPageletInstance();
			if(pagelet != null) {
				message1.append("\t--- ");
				message1.append(pagelet.getClass().getName());
				message1.append(".");
				message1.append(P.getPageletContext().getPageletMethod());
				message1.append("(");
				message1.append(pagelet.getClass().getSimpleName());
				message1.append(".java:0)"); //目前无法获取pagelet代码行数
			}
			
			System.out.print(message1 + "\n\n");
		}
	}

	/**
	 * Opens the line as "[" timestamp "][" using the shared P.fmt formatter; the message argument
	 * is not read. The caller then appends the middle field, and the backend closes it.
	 */
	private StringBuffer getDebugMessageForepart(StringBuffer message, Date date) {
		StringBuffer message1 = new StringBuffer();
		message1.append("[");
		message1.append(P.fmt.format(date));
		message1.append("][");
		return message1;
	}
	
	/**
	 * Closes the middle field, then appends the request string, the collected text inside braces
	 * with a three-space indent on each line, an optional exception block, an optional
	 * forward-exception block and the elapsed time. Elapsed is nanoseconds divided by 1E06, so
	 * 2,500,000 ns prints as 2.5ms.
	 */
	private StringBuffer getDebugMessageBackend(StringBuffer message, long startTime, String reqStr, Throwable e, Throwable forwardE, boolean isHref) {
		final double elapsed = (System.nanoTime() - startTime) / 1E06;
		StringBuffer message2 = new StringBuffer();
		message2.append("]");
		message2.append(reqStr);
		message2.append("{\n");
		// Each newline gains a three-space indent. A trailing newline would leave a dangling
		// indent, so those three spaces are cut, and the first line is indented only when there is
		// text: "a\nb\n" becomes "a\n   b\n   ", then "a\n   b\n", then "   a\n   b\n".
		String msg = message.toString().replaceAll("\n", "\n   ");
		if(msg.endsWith("   "))
			msg = msg.substring(0, msg.length() - 3);
		if(msg.length() > 0)
			message2.append("   ");
		message2.append(msg);
		if(e != null) {
			message2.append("}(Exception ");
			// The search link is emitted only for the HTML page; the file and console lines keep
			// the bare class name.
			if(isHref)
				message2.append("<a title=\"Search\" target=\"_blank\" href=\"http://www.google.com/search?q=" + e.getClass().getName() + "\">");
			message2.append(e.getClass().getName());
			if(isHref)
				message2.append("</a>");
			message2.append("){\n   ");
			message2.append(e.toString());
			message2.append("\n");
			// With a pagelet instance, only frames whose class name starts with the instance's
			// class name are kept. Without an instance, NoSuchPageletMethodException and
			// NoPurviewException get no frames, and any other exception gets all of its frames.
			if(P.getPageletContext().getPageletInstance() != null) {
				for(StackTraceElement st : e.getStackTrace())
					if(st.getClassName().startsWith(P.getPageletContext().getPageletInstance().getClass().getName())) {
						message2.append("\t\tat ");
						message2.append(st.toString());
						message2.append("\n");
					}
			} else if((e instanceof NoSuchPageletMethodException) || (e instanceof NoPurviewException)) {
				//ignore
			} else {
				for(StackTraceElement st : e.getStackTrace()) {
					message2.append("\t\tat ");
					message2.append(st.toString());
					message2.append("\n");
				}
			}
		}
		// A forward exception adds only its class name and toString, with no frames.
		if(forwardE != null) {
			message2.append("}(Forward Exception ");
			message2.append(forwardE.getClass().getName());
			message2.append("){\n   ");
			message2.append(forwardE.toString());
			message2.append("\n");
		}

		message2.append("}(END ");
		message2.append(elapsed);
		message2.append("ms)");
		
		return message2;
	}

}
