/*
 * Gives the current caller's platform context: the domain header, the proxy UUID, and the
 * merchant, admin and user set as request attributes. It also sends service calls over the MQ
 * client. getService turns File arguments into byte arrays and wraps them with the three
 * identities in a ServiceBean. It then sends the bean under a unique code and waits, under a
 * timer, for the reply with that code.
 */
package com.alberio.mp.app.pagelet.axis;

import com.alberio.mp.mq.bean.ServiceBean;
import com.alberio.mp.mq.bean.ServiceRespBean;
import com.alberio.mp.mq.bm.Merchant;
import com.alberio.mp.mq.bm.MpAdmin;
import com.alberio.mp.mq.bm.MpUser;
import com.alberio.mp.mq.client.MQClient;
import com.alberio.mp.mq.client.MQClientProcess;
import com.alberio.mp.mq.client.ServiceNotFoundException;
import com.alberio.mp.mq.client.ServiceTimeoutException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.UUID;

import net.javabone.common.util.Timeout;
import net.javabone.common.util.TimeoutException;

/**
 * MP平台处理<br><br>
 *
 */
public class MP {
	
	/**
	 * session+request，商户身份
	 */
	public static final String CIPMP_MERCHANT = "++[REQUEST]++CIPMP++MERCHANT++6476++";
	
	/**
	 * session+request，管理员
	 */
	public static final String CIPMP_MP_ADMIN = "++[REQUEST]++CIPMP++MP++ADMIN++4356++";
	
	/**
	 * session+request，终端用户
	 */
	public static final String CIPMP_MP_USER = "++[REQUEST]++CIPMP++MP++USER++1276++";
	
	/**
	 * 平台UUID
	 */
	public static final String CIPMP_MP_UUID = "++[CONTEXT]++CIPMP++MP++UUIDR++2131++";
	
	/**
	 * TODO 预留 消息发送
	 */
	public void sendMessage() {
		
	}

	/**
	 * DOMAIN 情况
	 * 
	 * @return
	 */
	public String getDomain() {
		return P.getRequest().getHeader("cipmp-domain");
	}
	
	/**
	 * 获取UUID
	 * 
	 * @return
	 */
	public String getUUID() {
		return P.getPageletContext().getPageletProxy().getUUID();
	}
	
	/**
	 * 取商户
	 * 
	 * @return
	 */
	public Merchant getMerchant() {
		// A thread run by the MQ client carries its own merchant and has no HTTP request, so it is
		// checked first.
		if (Thread.currentThread() instanceof MQClientProcess) {
			return ((MQClientProcess) Thread.currentThread()).getMerchant();
		}
		// Outside a request, such as in a batch thread, the identity getters return null.
		if (P.getRequest() == null) {
			return null;
		}
		return (Merchant) P.getRequest().getAttribute(CIPMP_MERCHANT);
	}
	
	/**
	 * 取平台管理员
	 * 
	 * @return
	 */
	public MpAdmin getAdmin() {
		if (P.getRequest() == null) {
			return null;
		}
		return (MpAdmin) P.getRequest().getAttribute(CIPMP_MP_ADMIN);
	}
	
	/**
	 * 取终端用户
	 * 
	 * @return
	 */
	public MpUser getUser() {
		if (P.getRequest() == null) {
			return null;
		}
		return (MpUser) P.getRequest().getAttribute(CIPMP_MP_USER);
	}

	/**
	 * 是否是测试情况<br><br>
	 *
	 * @return
	 */
	public boolean isTest() {
		return true;
	}
	
	/**
	 * 获取平台服务<br><br>
	 * 
	 * <i>此接口获取的服务为远端服务，通过配置好的MQ通道进行传输，超时时间为60秒</i><br><br>
	 * 
	 * @throws ServiceNotFoundException 服务未注册到平台
	 * @throws ServiceTimeoutException 服务超时，包含MQ服务器未响应和服务本身内部问题
	 * @param uuid
	 * @param serviceName
	 * @param arg
	 * @return
	 */
	public ServiceRespBean getService(String uuid, String serviceName, Object... arg) throws ServiceNotFoundException, ServiceTimeoutException {
		// Uses the default 60000 ms timeout.
		return getService(uuid, 60000, serviceName, arg);
	}
	
	/**
	 * 获取平台服务<br><br>
	 * 
	 * <i>此接口获取的服务为远端服务，通过配置好的MQ通道进行传输</i><br><br>
	 * 
	 * @throws ServiceNotFoundException 服务未注册到平台
	 * @throws ServiceTimeoutException 服务超时，包含MQ服务器未响应和服务本身内部问题
	 * @param uuid
	 * @param timeout
	 * @param serviceName
	 * @param arg
	 * @return
	 */
	public ServiceRespBean getService(String uuid, int timeout, String serviceName, Object... arg) throws ServiceNotFoundException, ServiceTimeoutException {
		for (int i = 0; i < arg.length; i++) {
			Object o = arg[i];
			// Each File argument is replaced in place by its contents. A missing file becomes an
			// empty byte array. A read error is rethrown unchecked.
			if (o instanceof File) {
				File f = (File)o;
				byte[] b = new byte[0];
				try {
					if (f.exists()) {
						//系统定义只要是文件，需要直接是小文件
						b = new byte[1*1024];
						// The 1024-byte buffer is reused for each read. A 2500-byte file is read
						// as 1024, 1024 and 452 bytes, and b then holds all 2500.
						FileInputStream fis = new FileInputStream(f);
						try {
							ByteArrayOutputStream bos = new ByteArrayOutputStream();
							int len = -1;
							while ((len = fis.read(b)) != -1) {
								bos.write(b, 0, len);
							}
							b = bos.toByteArray();
						} finally {
							fis.close();
						}
					}
				} catch (IOException io) {
					throw new UncheckedIOException(io);
				}
				arg[i] = b;
			}
		}
		// The identities are read from the calling thread here, before the timer runs the send on
		// its own terms.
		final ServiceBean sb = new ServiceBean(uuid, serviceName, arg);
		//商户
		sb.setMerchant(P.mp.getMerchant());
		//管理员
		sb.setMpAdmin(P.mp.getAdmin());
		//会员
		sb.setMpUser(P.mp.getUser());
		try {
			// Timeout.startTimers bounds the send and receive by timeout milliseconds and passes
			// sb as args[0]. Its TimeoutException becomes ServiceTimeoutException below.
			ServiceRespBean srb = (ServiceRespBean) Timeout.startTimers(timeout, new Timeout() {
				public Object execute(Object... args) {
					ServiceBean sb = (ServiceBean) args[0];
					//发送消息
					String code = "#" + this.hashCode() + "#" + UUID.randomUUID() + "#" + System.nanoTime();
					sb.setMQCode(code);
					// A failed send returns null, and the code below turns that into a 503
					// response.
					if (!P.getContext().getMQClient().send(sb)) {
						return null;
					}
					// Blocks until a response with this code arrives or the 600000 ms receive wait
					// ends.
					return MQClient.receiving(code, 600000L);
				}
				public void destroy(Object... args) {
				}
			}, sb);
			// A null result becomes a fresh response with result 503, so callers never receive
			// null.
			if (srb == null) {
				srb = new ServiceRespBean();
				srb.setResult(503);
			}
			return srb;
		} catch (TimeoutException e) {
			throw new ServiceTimeoutException();
		}
	}
}
