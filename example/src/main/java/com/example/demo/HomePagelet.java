/*
 * Demo pagelet with one action for each kind of return value: void, map, page path string, forward
 * and redirect strings, XML document, file, text buffer, status integer, the response itself and a
 * thrown exception. The name and age fields are filled through the setters, and several actions
 * echo them back.
 */
package com.example.demo;

import com.alberio.mp.app.pagelet.Pagelet;
import com.alberio.mp.app.pagelet.axis.P;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletResponse;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * 示例：每种返回结果各一个方法
 */
public class HomePagelet implements Pagelet {

	private static final long serialVersionUID = 1L;

	private String name;

	private int age;

	@Execute("首页")
	public void execute() {
		P.log.d("home for " + name);
	}

	@Execute("问候")
	public Map<String, Object> greet(@RequestParam("pojo") HashMap<String, String> pojo) {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("name", name);
		m.put("age", age);
		// x comes from the pojo map and is null when the request sent no pojo.x.
		m.put("x", pojo.get("x"));
		return m;
	}

	@Execute("指定页面")
	public String page() {
		return "/web/demo/about";
	}

	@Execute("转发")
	public String fwd() {
		return P.go.forward("home", "greet");
	}

	@Execute("重定向")
	public String redir() {
		// The query string pojo.x=1 uses the same pojo.x form that greet reads through its pojo
		// map.
		return P.go.sendRedirect("home", "greet", "pojo.x=1");
	}

	@Execute("XML")
	public Document xml() throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		doc.appendChild(doc.createElement("hello")).setTextContent(name);
		return doc;
	}

	@Execute("下载")
	public File file() {
		// Resolves the file under WEB-INF/files of the local path; a null name gives a file
		// literally named null.
		return new File(P.getLocalPath(), "WEB-INF/files/" + name);
	}

	@Execute("HTML")
	public StringBuffer html() {
		P.log.d("html log line");
		return new StringBuffer("<b>").append(name).append("</b>");
	}

	@Execute("状态")
	public Integer status() {
		return 410;
	}

	@Execute("直接输出")
	public ServletResponse raw() throws Exception {
		P.getResponse().setContentType("text/plain");
		P.getResponse().getWriter().print("raw " + name);
		return P.getResponse();
	}

	@Execute("异常")
	public String boom() {
		throw new IllegalStateException("boom " + name);
	}

	@Execute("上下文参数")
	public Map<String, Object> ctx() {
		Map<String, Object> m = new HashMap<String, Object>();
		// Each of the four keys is looked up on its own, and the map keeps whatever
		// P.getContextParameter returns, null included.
		for (String k : new String[] { "siteName", "pageSize", "colors", "tags" }) {
			m.put(k, P.getContextParameter(k));
		}
		return m;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}
}
