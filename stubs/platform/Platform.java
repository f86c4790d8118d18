/*
 * Stand-in for the CIPmP platform server: the outside server that commands the apps is not rebuilt.
 * This plain program, on the project's own bean classes, lets the app's client code run:
 *   - an object-stream port where apps sign in (MQSigninBean) and exchange beans;
 *   - an HTTP port: /<area>/<uuid>/<path> becomes an HTTPBean to the app that signed in with that
 *     uuid, /weixin/<uuid> (a message XML as body) becomes a WXPushBean.
 * Start (with the framework and its dependencies on the class path):
 *   java -cp CLASSPATH stubs/platform/Platform.java login=demo password=demo-secret mq=9100 http=9180
 *        [merchant=M001] [domain=demo.local]
 * Per request the headers X-Platform-Merchant, X-Platform-Admin (none, super or a purview string) and
 * X-Platform-User set the merchant, admin and user sent to the app.
 */

import com.alberio.mp.mq.bean.AppMenu;
import com.alberio.mp.mq.bean.AppSchema;
import com.alberio.mp.mq.bean.HTTPBean;
import com.alberio.mp.mq.bean.HTTPRespBean;
import com.alberio.mp.mq.bean.MQBean;
import com.alberio.mp.mq.bean.MQSigninBean;
import com.alberio.mp.mq.bean.ServiceBean;
import com.alberio.mp.mq.bean.ServiceRespBean;
import com.alberio.mp.mq.bean.WXPushBean;
import com.alberio.mp.mq.bean.WXPushRespBean;
import com.alberio.mp.mq.bm.Merchant;
import com.alberio.mp.mq.bm.MpAdmin;
import com.alberio.mp.mq.bm.MpUser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.Cookie;
import javax.xml.parsers.DocumentBuilderFactory;

import net.javabone.common.util.ByteUtil;
import net.javabone.common.util.XmlUtil;

public class Platform {

	static final Map<String, String> settings = new HashMap<String, String>();
	/** uuid -> 应用连接 */
	static final Map<String, Conn> apps = new ConcurrentHashMap<String, Conn>();
	/** uuid -> 应用名 */
	static final Map<String, String> names = new ConcurrentHashMap<String, String>();
	/** MQCode -> 等待应答的 HTTP 请求 */
	static final Map<String, CompletableFuture<MQBean>> waiting = new ConcurrentHashMap<String, CompletableFuture<MQBean>>();
	/** MQCode -> 发出服务调用的应用 */
	static final Map<String, Conn> callers = new ConcurrentHashMap<String, Conn>();

	public static void main(String[] args) throws Exception {
		settings.put("merchant", "M001");
		settings.put("domain", "demo.local");
		for (String a : args) {
			settings.put(a.substring(0, a.indexOf('=')), a.substring(a.indexOf('=') + 1));
		}
		InetAddress local = InetAddress.getLoopbackAddress();
		ServerSocket mq = new ServerSocket(Integer.parseInt(settings.get("mq")), 50, local);
		HttpServer http = HttpServer.create(new InetSocketAddress(local, Integer.parseInt(settings.get("http"))), 50);
		http.createContext("/", Platform::handle);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
		System.out.println("PLATFORM STAND-IN: MQ " + mq.getLocalPort() + ", HTTP " + http.getAddress().getPort());
		while (true) {
			Socket s = mq.accept();
			new Thread(() -> new Conn(s).run()).start();
		}
	}

	/**
	 * 一个应用连接
	 */
	static class Conn {
		final Socket socket;
		ObjectOutputStream out;
		final List<String> uuids = new ArrayList<String>();

		Conn(Socket socket) {
			this.socket = socket;
		}

		synchronized void send(Object bean) throws Exception {
			out.writeObject(bean);
			out.flush();
			out.reset();
		}

		void run() {
			try {
				out = new ObjectOutputStream(socket.getOutputStream());
				out.flush();
				ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
				MQSigninBean si = (MQSigninBean) in.readObject();
				MQSigninBean res = new MQSigninBean();
				if (!settings.get("login").equals(si.getLogin()) || !settings.get("password").equals(si.getPassword())) {
					res.setResult(1);
					res.setMessage("LOGIN OR PASSWORD REFUSED: " + si.getLogin());
					send(res);
					System.out.println("SIGN-IN REFUSED: " + si.getLogin());
					socket.close();
					return;
				}
				send(res);
				for (AppSchema as : si.getAppSchemas()) {
					print(as);
					uuids.add(as.getUuid());
					apps.put(as.getUuid(), this);
					names.put(as.getUuid(), as.getName());
				}
				while (true) {
					Object o = in.readObject();
					if (o instanceof ServiceBean) {
						ServiceBean sb = (ServiceBean) o;
						Conn target = apps.get(sb.getUuid());
						if (target == null) {
							ServiceRespBean r = new ServiceRespBean();
							r.setMQCode(sb.getMQCode());
							r.setResult(-404);
							send(r);
						} else {
							callers.put(sb.getMQCode(), this);
							target.send(sb);
						}
					} else if (o instanceof ServiceRespBean && callers.containsKey(((MQBean) o).getMQCode())) {
						callers.remove(((MQBean) o).getMQCode()).send(o);
					} else if (o instanceof MQBean && waiting.containsKey(((MQBean) o).getMQCode())) {
						waiting.remove(((MQBean) o).getMQCode()).complete((MQBean) o);
					}
				}
			} catch (Exception e) {
				System.out.println("APP CONNECTION CLOSED: " + e);
			} finally {
				for (String uuid : uuids) {
					apps.remove(uuid, this);
				}
			}
		}
	}

	static void print(AppSchema as) {
		System.out.println("SIGNED IN: " + as.getName() + " UUID " + as.getUuid() + " CLASS " + as.getClassName()
				+ "\n   DESCRIBE: " + as.getDescribe()
				+ "\n   INTERFACES: " + Arrays.toString(as.getImplementz())
				+ "\n   WEIXIN INTERCEPTS: " + Arrays.toString(as.getWeixinPushIntercepts())
				+ "\n   NOT INITIALIZED: " + as.getNotInitializedDescription()
				+ "\n   ENTRIES: " + (as.getEntryList() == null ? 0 : as.getEntryList().size())
				+ "\n   TOKEN: " + as.getToken());
		printMenu(as.getMenu(), "   ");
	}

	static void printMenu(AppMenu m, String indent) {
		if (m == null) return;
		System.out.println(indent + "MENU " + m.getPath() + " -> " + m.getUuidPath()
				+ (m.getPurviewMethods() != null ? " PURVIEW " + Arrays.toString(m.getPurviewMethods()) : ""));
		for (int i = 0; m.getChilds() != null && i < m.getChilds().length; i++) {
			printMenu(m.getChilds()[i], indent + "   ");
		}
	}

	static MQBean ask(String uuid, MQBean bean) throws Exception {
		Conn app = apps.get(uuid);
		if (app == null) return null;
		bean.setMQCode("#platform#" + UUID.randomUUID());
		CompletableFuture<MQBean> f = new CompletableFuture<MQBean>();
		waiting.put(bean.getMQCode(), f);
		app.send(bean);
		return f.get(30, TimeUnit.SECONDS);
	}

	static void handle(HttpExchange ex) {
		try {
			String[] parts = ex.getRequestURI().getRawPath().split("/", 4);
			byte[] body = ex.getRequestBody().readAllBytes();
			Merchant merchant = new Merchant();
			merchant.setMerCode(header(ex, "X-Platform-Merchant", settings.get("merchant")));
			if (parts.length == 3 && "weixin".equals(parts[1])) {
				WXPushBean wx = new WXPushBean();
				wx.setUuid(parts[2]);
				wx.setMerchant(merchant);
				wx.setDocument(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(body)));
				WXPushRespBean r = (WXPushRespBean) ask(parts[2], wx);
				if (r == null || r.getResult() != 200) {
					reply(ex, 404, "result " + (r == null ? "no app" : r.getResult() + " " + r.getMessage()));
				} else {
					ex.getResponseHeaders().add("Content-Type", "text/xml; charset=UTF-8");
					reply(ex, 200, XmlUtil.toXML(r.getDocument()));
				}
				return;
			}
			String name = parts.length == 4 ? names.get(parts[2]) : null;
			if (name == null) {
				reply(ex, 404, "no app");
				return;
			}
			HTTPBean hb = new HTTPBean();
			String query = ex.getRequestURI().getRawQuery();
			hb.setUrl("/" + parts[1] + "/" + name + "/" + parts[3] + (query == null ? "" : "?" + query));
			hb.setMethod(ex.getRequestMethod());
			List<String> headers = new ArrayList<String>();
			for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
				String k = h.getKey().toLowerCase();
				if (k.equals("host") || k.equals("content-length") || k.equals("connection") || k.equals("transfer-encoding") || k.startsWith("x-platform-")) continue;
				for (String v : h.getValue()) headers.add(h.getKey() + ":" + v);
			}
			hb.setHeaders(headers.toArray(new String[0]));
			hb.setBody(body.length > 0 ? body : null);
			hb.setDomain(settings.get("domain"));
			hb.setMerchant(merchant);
			String admin = header(ex, "X-Platform-Admin", "none");
			if (!"none".equals(admin)) {
				MpAdmin a = new MpAdmin();
				a.setSuperAdmin("super".equals(admin));
				a.setPurview("super".equals(admin) ? null : admin);
				hb.setMpAdmin(a);
			}
			if (ex.getRequestHeaders().getFirst("X-Platform-User") != null) {
				MpUser u = new MpUser();
				u.setUserKey(ex.getRequestHeaders().getFirst("X-Platform-User"));
				hb.setMpUser(u);
			}
			HTTPRespBean r = (HTTPRespBean) ask(parts[2], hb);
			if (r == null) {
				reply(ex, 503, "app not connected");
				return;
			}
			for (String h : r.getHeaders()) {
				String k = h.substring(0, h.indexOf(':'));
				if (k.equalsIgnoreCase("content-length") || k.equalsIgnoreCase("transfer-encoding")) continue;
				ex.getResponseHeaders().add(k, h.substring(h.indexOf(':') + 1).trim());
			}
			for (Cookie c : r.getCookies()) {
				ex.getResponseHeaders().add("Set-Cookie", c.getName() + "=" + c.getValue() + (c.getPath() != null ? "; Path=" + c.getPath() : ""));
			}
			ex.getResponseHeaders().add("X-Platform-Zip", String.valueOf(r.isZip()));
			byte[] b = r.isZip() ? ByteUtil.unzip(r.getBody()) : r.getBody();
			ex.sendResponseHeaders(r.getStatus(), b.length == 0 ? -1 : b.length);
			ex.getResponseBody().write(b);
			ex.close();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				reply(ex, 500, e.toString());
			} catch (Exception ignore) {
			}
		}
	}

	static String header(HttpExchange ex, String name, String dflt) {
		String v = ex.getRequestHeaders().getFirst(name);
		return v != null ? v : dflt;
	}

	static void reply(HttpExchange ex, int status, String text) throws Exception {
		byte[] b = text.getBytes("UTF-8");
		ex.sendResponseHeaders(status, b.length);
		ex.getResponseBody().write(b);
		ex.close();
	}
}
