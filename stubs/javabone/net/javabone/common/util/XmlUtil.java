/*
 * Stand-in for net.javabone.common (no registry serves it): written from this project's callers only.
 */
package net.javabone.common.util;

import java.io.File;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * XML 工具：加载、XPath 查询与输出
 */
public class XmlUtil {

	public static Document load(File file) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
	}

	private static Object evaluate(Node node, String xpath, javax.xml.namespace.QName type) throws TransformerException {
		try {
			return XPathFactory.newInstance().newXPath().evaluate(xpath, node, type);
		} catch (XPathExpressionException e) {
			throw new TransformerException(e);
		}
	}

	/**
	 * 节点的文字（属性取其值），没有该节点时为 null
	 */
	public static String getText(Node node, String xpath) throws TransformerException {
		Node n = selectSingleNode(node, xpath);
		return n == null ? null : n.getTextContent();
	}

	public static NodeList selectNodeList(Node node, String xpath) throws TransformerException {
		return (NodeList) evaluate(node, xpath, XPathConstants.NODESET);
	}

	public static Node selectSingleNode(Node node, String xpath) throws TransformerException {
		return (Node) evaluate(node, xpath, XPathConstants.NODE);
	}

	public static String getAttribute(Node node, String name) {
		Node a = node.getAttributes() == null ? null : node.getAttributes().getNamedItem(name);
		return a == null ? null : a.getNodeValue();
	}

	/**
	 * 节点本身的 XML，不带声明
	 */
	public static String toSimpleXML(Node node) {
		try {
			return write(node, true);
		} catch (TransformerException e) {
			return String.valueOf(node);
		}
	}

	public static String toXML(Node node) throws TransformerException {
		return write(node, false);
	}

	private static String write(Node node, boolean omitDeclaration) throws TransformerException {
		Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, omitDeclaration ? "yes" : "no");
		StringWriter w = new StringWriter();
		t.transform(new DOMSource(node), new StreamResult(w));
		return w.toString();
	}
}
