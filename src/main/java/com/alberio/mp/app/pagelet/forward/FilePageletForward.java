/*
 * Streams a File result to the client as an attachment download. A missing file becomes a 404.
 * Otherwise the file name is URL-encoded in the configured charset into Content-Disposition, and
 * the bytes are copied in 8192-byte chunks.
 */
package com.alberio.mp.app.pagelet.forward;

import com.alberio.mp.app.pagelet.axis.DispatcherInfo;
import com.alberio.mp.app.pagelet.axis.P;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLEncoder;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

/**
 * 下载文件-类实现
 * 
 */
public class FilePageletForward implements PageletForward {

	public boolean isReceive(Object result) {
		if (result instanceof File) {
			return true;
		}
		return false;
	}
	
	public String forward(DispatcherInfo dispatcherInfo, Object _result) throws Exception {
		HttpServletResponse response = P.getResponse();
		String charset = P.getCharset();
		// 输出文件流到前端
		File file = (File) _result;
		if (!file.exists()) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return "Download File Failure, Forwarding 404 Page";
		}
		
		// URL-encoding keeps non-ASCII names legal in the header; URLEncoder turns spaces into
		// '+'.
		P.getResponse().setHeader("Content-Disposition", "attachment;filename=" + URLEncoder.encode(file.getName(), charset));
		ServletOutputStream output = P.getResponse().getOutputStream(); 
		FileInputStream input = new FileInputStream(file);
		try {
			byte[] bytes = new byte[8192];
			int n = 0;
			while ((n = input.read(bytes)) != -1) {
				output.write(bytes, 0, n);
			}
			output.flush();
			output.close();
			response.setStatus(HttpServletResponse.SC_OK);
			response.flushBuffer();
		} catch (IOException e) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
		} finally {
			// The input stream is closed on both the success and the failure path.
			input.close();
		}
		return "Download File " + file.getName();
	}

}
