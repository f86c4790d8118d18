/*
 * Stand-in for net.javabone.common (no registry serves it): written from this project's callers only.
 */
package net.javabone.common.web;

/**
 * 请求参数名的加密与解密
 */
public interface SafestRequest {

	public String requestParameterEncrypt(String value);

	public String requestParameterDecrypt(String value);
}
