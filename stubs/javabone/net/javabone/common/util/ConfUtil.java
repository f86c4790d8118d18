/*
 * Stand-in for net.javabone.common (no registry serves it): written from this project's callers only.
 */
package net.javabone.common.util;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 配置工具：读取节点值与 param 子节点，并把它们设到对象的属性上
 */
public class ConfUtil {

	/**
	 * 节点的 value 属性，没有时取其文字
	 */
	public static String loadValue(Node node) {
		String value = XmlUtil.getAttribute(node, "value");
		return value != null ? value : node.getTextContent();
	}

	/**
	 * 子节点 param 的 name 与值
	 */
	public static Map<String, String> loadParameteByNameValue(Node node) throws TransformerException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		NodeList nl = XmlUtil.selectNodeList(node, "param");
		for (int i = 0; i < nl.getLength(); i++) {
			params.put(XmlUtil.getAttribute(nl.item(i), "name"), loadValue(nl.item(i)));
		}
		return params;
	}

	public static void reflexParameteByNameValue(Object target, Node node) throws Exception {
		reflexParameteByMap(target, loadParameteByNameValue(node));
	}

	/**
	 * 逐项设置属性；对象没有的属性不设
	 */
	public static void reflexParameteByMap(Object target, Map<String, String> params) throws Exception {
		for (Map.Entry<String, String> e : params.entrySet()) {
			try {
				ObjectUtil.set(target, e.getKey(), e.getValue());
			} catch (NoSuchFieldException ignore) {
			}
		}
	}
}
