/*
 * Handles one object received on a connection, on its own thread, and dispatches it by type. A
 * ServiceRespBean is stored as a reply for receiving. A ServiceBean calls a static method on an
 * application's services class, and a WXPushBean runs the application's WeixinPush handler. An
 * HTTPBean is replayed against the local HTTP connector. Each reply carries the request's MQ code
 * so the sender can match it.
 */
package com.alberio.mp.mq.client;

import com.alberio.mp.app.pagelet.axis.P;
import com.alberio.mp.app.plus.Services;
import com.alberio.mp.app.plus.WeixinPush;
import com.alberio.mp.mq.bean.AppSchema;
import com.alberio.mp.mq.bean.HTTPBean;
import com.alberio.mp.mq.bean.HTTPRespBean;
import com.alberio.mp.mq.bean.ServiceBean;
import com.alberio.mp.mq.bean.ServiceRespBean;
import com.alberio.mp.mq.bean.WXPushBean;
import com.alberio.mp.mq.bean.WXPushRespBean;
import com.alberio.mp.mq.bm.Merchant;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import net.javabone.common.util.ByteUtil;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.w3c.dom.Document;

@SuppressWarnings("deprecation")
public class MQClientProcess extends Thread {
	
	private Object obj;
	private MQClient mqClient;
	private Merchant merchant;
	
	public MQClientProcess(Object obj, MQClient mqClient) {
		this.obj = obj;
		this.mqClient = mqClient;
	}
	
	public void run() {
		if(obj!=null) {
			if(obj instanceof ServiceRespBean) {
				ServiceRespBean sbr = (ServiceRespBean)obj;
				MQClient.submitResult(sbr);
			} 
			else if(obj instanceof ServiceBean) {
				ServiceBean sb = (ServiceBean)obj;
				this.merchant = sb.getMerchant();
				
				ServiceRespBean sbr = new ServiceRespBean();
				sbr.setMQCode(sb.getMQCode());
				// The application is looked up by uuid; if it is absent the reply is -404.
				AppSchema as = P.getConfiguration().getGlobalApplications().get(sb.getUuid());
				if(as!=null) {
					try {
						Class<?> asClass = Class.forName(as.getClassName());
						if(Services.class.isAssignableFrom(asClass)) {
							Services service = (Services)asClass.newInstance();
							// Parameter types come from the runtime classes of the arguments, so
							// getMethod matches only exact declared types: an Integer argument
							// matches an Integer parameter but not int or Object.
							Class<?>[] cs = new Class<?>[sb.getArg().length];
							for(int i=0;i<cs.length;i++) {
								cs[i] = sb.getArg()[i].getClass();
							}
							Method m = service.getServicesClass().getMethod(sb.getServiceName(), cs);
							// Invoked with a null target, so the service method must be static.
							// Codes: 200 success, -404 class, method or services type not found,
							// -503 security, -500 any other failure.
							Object r = m.invoke(null, sb.getArg());
							sbr.setValue(r);
							sbr.setResult(200);
							mqClient.send(sbr);
						} else {
							sbr.setResult(-404);
							mqClient.send(sbr);
						}
					}
					catch (ClassNotFoundException e) {
						sbr.setResult(-404);
						sbr.setMessage(e.toString());
						mqClient.send(sbr);
					} 
					catch (SecurityException e) {
						sbr.setResult(-503);
						sbr.setMessage(e.toString());
						mqClient.send(sbr);
					}
					catch (NoSuchMethodException e) {
						sbr.setResult(-404);
						sbr.setMessage(e.toString());
						mqClient.send(sbr);
					} 
					catch(Exception e) {
						sbr.setResult(-500);
						sbr.setMessage(e.toString());
						mqClient.send(sbr);
					}
				} else {
					sbr.setResult(-404);
					mqClient.send(sbr);
				}
			} else if(obj instanceof WXPushBean) {
				WXPushBean wpb = (WXPushBean)obj;
				this.merchant = wpb.getMerchant();
				
				WXPushRespBean wpbr = new WXPushRespBean();
				wpbr.setMQCode(wpb.getMQCode());
				AppSchema as = P.getConfiguration().getGlobalApplications().get(wpb.getUuid());
				if(as!=null) {
					try {
						Class<?> asClass = Class.forName(as.getClassName());
						// A class that is not a WeixinPush falls through to the -404 reply below.
						if(WeixinPush.class.isAssignableFrom(asClass)) {
							WeixinPush weixinPush = (WeixinPush)asClass.newInstance();
							Document doc = weixinPush.doWeixinPush(wpb.getDocument());
							wpbr.setDocument(doc);
							wpbr.setResult(200);
							mqClient.send(wpbr);
							return;
						}
					} catch(Exception e) {
						wpbr.setResult(-500);
						wpbr.setMessage(e.getMessage());
						mqClient.send(wpbr);
						return;
					}
				}
				wpbr.setResult(-404);
				mqClient.send(wpbr);
			} else if(obj instanceof HTTPBean) {
				HTTPBean httpBean = (HTTPBean)obj;
				
				StringBuilder url = new StringBuilder();
				url.append("http://").append("127.0.0.1").append(":").append(P.getConnectorPort()).append(P.getConnectorContextPath()).append(httpBean.getUrl());
				
				// Only GET and POST are handled; any other method gets no reply.
				if("GET".equals(httpBean.getMethod())) {
					HttpGet httpGet = new HttpGet(url.toString());
					http(httpBean, httpGet);
				} else if("POST".equals(httpBean.getMethod())) {
					HttpPost httpPost = new HttpPost(url.toString());
					try {
						if(httpBean.getBody()!=null) {
							// The body is unzipped first when flagged as zipped; if unzipping
							// throws an IOException, no reply is sent.
							ByteArrayEntity entity = new ByteArrayEntity(httpBean.isZip()?ByteUtil.unzip(httpBean.getBody()):httpBean.getBody(), ContentType.APPLICATION_OCTET_STREAM);
							entity.setChunked(true);
							httpPost.setEntity(entity);
						}
						http(httpBean, httpPost);
					} catch(IOException e) {
					}
				}
			}
		}
	}
	
	/**
	 * Copies the bean's headers onto the request and runs it. The response status, headers,
	 * cookies and body are sent back as an HTTPRespBean carrying the same MQ code. On any failure
	 * the stack trace is printed and no reply is sent.
	 */
	protected void http(HTTPBean httpBean, HttpUriRequest request) {
		CloseableHttpClient httpclient = HttpClients.createDefault();
		for(String header:httpBean.getHeaders()) {
			// Splits at the first colon; any space after the colon stays in the value.
			int separator = header.indexOf(":");
			request.addHeader(header.substring(0, separator), header.substring(separator+1));
		}
		String cipmpKey = httpBean.getMQCode();
		
		// Removes any incoming values, so only the domain and key set here reach the local
		// request.
		request.removeHeaders("cipmp-domain");
		request.removeHeaders("cipmp-key");
		request.addHeader("cipmp-domain", httpBean.getDomain());
		request.addHeader("cipmp-key", cipmpKey);
		
		// Stored under the MQ code plus a suffix; getObject can fetch each one once using the
		// value sent in the cipmp-key header.
		MQClient.putObject(cipmpKey+"getMerchant", httpBean.getMerchant());
		if(httpBean.getMpAdmin()!=null) MQClient.putObject(cipmpKey+"getMpAdmin", httpBean.getMpAdmin());
		if(httpBean.getMpUser()!=null) MQClient.putObject(cipmpKey+"getMpUser", httpBean.getMpUser());
		
		try {
			CloseableHttpResponse response = httpclient.execute(request);
			HTTPRespBean resp = new HTTPRespBean();
			resp.setMQCode(httpBean.getMQCode());
			resp.setStatus(response.getStatusLine().getStatusCode());
			
			ArrayList<String> headerList = new ArrayList<String>();
			ArrayList<javax.servlet.http.Cookie> cookieList = new ArrayList<javax.servlet.http.Cookie>();
			
			for(Header header:response.getAllHeaders()) {
				// Response headers starting with cipmp- are not passed back.
				if(header.getName().toLowerCase().startsWith("cipmp-")) continue;
				if("set-cookie".equals(header.getName().toLowerCase())) {
					String cookieValue = header.getValue().trim();
					// A trailing "HttpOnly" (8 characters) is cut before HttpCookie.parse; a
					// cookie that fails conversion is skipped alone.
					if(cookieValue.endsWith("HttpOnly")) cookieValue = cookieValue.substring(0, cookieValue.length()-8);
					java.util.List<java.net.HttpCookie> cookies = java.net.HttpCookie.parse(cookieValue.trim());
					for(java.net.HttpCookie httpCookie:cookies) {
						try {
							javax.servlet.http.Cookie c = new javax.servlet.http.Cookie(httpCookie.getName(), httpCookie.getValue());
							if(httpCookie.getComment()!=null) c.setComment(httpCookie.getComment());
							if(httpCookie.getDomain()!=null) c.setDomain(httpCookie.getDomain());
							c.setMaxAge((int)httpCookie.getMaxAge());
							if(httpCookie.getPath()!=null) c.setPath(httpCookie.getPath());
							c.setSecure(httpCookie.getSecure());
							c.setVersion(httpCookie.getVersion());
							
							cookieList.add(c);
						} catch(Exception e) {
						}
					}
				} else {
					headerList.add(header.getName()+":"+header.getValue());
				}
			}
			
			resp.setHeaders(headerList.toArray(new String[0]));
			resp.setCookies(cookieList.toArray(new javax.servlet.http.Cookie[0]));
			
			HttpEntity entity = response.getEntity();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			if(entity!=null) {
				entity.writeTo(baos);
			}
			byte[] body = baos.toByteArray();
			baos.close();
			// Bodies under 512 bytes go back raw; a 600-byte body is zipped and flagged.
			if(body.length<1024 * 0.5) {
				resp.setBody(body);
			} else {
				resp.setBody(ByteUtil.zip(body));
				resp.setZip(true);
			}
			mqClient.send(resp);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				httpclient.close();
			} catch (IOException e) {
			}
		}
	}
	
	/**
	 * Merchant from the last ServiceBean or WXPushBean handled; null for other types.
	 */
	public Merchant getMerchant() {
		return this.merchant;
	}

}
