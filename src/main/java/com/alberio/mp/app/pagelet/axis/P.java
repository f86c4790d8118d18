/*
 * Holds one process-wide runtime for the pagelet framework in a static singleton that init creates
 * and static accessors read. init stores the servlet context and config file, then
 * refreshConfiguration does a full reload: it stops the daemon, batches and plugins, closes the MQ
 * client, and reads settings from the connector's conf/cipmp.xml when one exists or else from the
 * given file. It then rebuilds the PageletConfiguration, signs in a new MQClient and restarts a
 * daemon thread. That daemon calls refreshConfiguration every second, which returns early unless
 * the configuration reports a change, and then drives the batch controller. Per-request objects
 * sit in Hashtables keyed by thread, so each accessor sees only what was stored for the calling
 * thread.
 */
package com.alberio.mp.app.pagelet.axis;

import com.alberio.mp.app.pagelet.PageletBatch;
import com.alberio.mp.app.pagelet.PageletRecorder;
import com.alberio.mp.app.pagelet.connector.Connector;
import com.alberio.mp.app.pagelet.connector.ConnectorFactory;
import com.alberio.mp.mq.bean.AppSchema;
import com.alberio.mp.mq.bean.MQSigninBean;
import com.alberio.mp.mq.client.MQClient;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;
import javax.xml.transform.TransformerException;

import net.javabone.common.util.ConfUtil;
import net.javabone.common.util.ObjectUtil;
import net.javabone.common.util.XmlUtil;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * pagelet组件运行时
 * 
 */
public final class P {
	
	//全局GO实例
	public final static GO go = new GO();
	//全局LOG实例
	public final static LOG log = new LOG();
	//全局MP实例
	public final static MP mp = new MP();
	
	
	//P实例
	private static P context = null;
	/**
	 * Returns null until init has run.
	 */
	static P getContext(){
		return context;
	}
	static void setContext(P context){
		P.context = context;
	}
	//pagelet上下文
	private static PageletContext pageletContext = new PageletContext();
	
	//配置文件
	private File configFile;
	//servlet上下文
	private ServletContext servletContext;
	
	//日期格式化
	static SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	//紧凑型日期格式化类
	static SimpleDateFormat fmt2 = new SimpleDateFormat("yyyyMMddHHmmssSSS");
	
	//pagelet配置对象
	private PageletConfiguration configuration;
	//请求分发器
	private RequestDispatcher requestDispatcher;
	//logs
	private PageletLogs logs;
	/**
	 * Stays null unless the config names a recorder class; its init is called after every reload.
	 */
	private PageletRecorder recorder;
	//是否开启调试模式，默认为否
	private boolean debug = false;
	//是否开启动态更新模式，默认为是
	private boolean dynamic = true;
	//网络通讯字节编码
	private String charset;
	//批量控制器
	private PageletBatchControl batchControl = new PageletBatchControl();
	//插件控制器
	private PageletPluginControl pluginControl = new PageletPluginControl();
	//daemon thread
	private Thread daemonThread;
	
	/**
	 * Replaced on each reload; the previous client is closed first.
	 */
	private MQClient mqClient;
	/**
	 * These four come from /cipmp/config/server and are used only to build the MQ sign-in.
	 */
	private String serverHost;
	private int serverPort;
	private String serverLogin;
	private String serverPassword;
	
	/**
	 * Stays -1 until a connector is found; a later reload without a connector keeps the last port.
	 */
	private static int connectorPort = -1;
	private static String connectorContextPath = null;
	/**
	 * Assigned only when the connector's config file loads, so it keeps the last loaded root
	 * otherwise.
	 */
	private static Node connectorConfigNode = null;
	
	/**
	 * Lookups use Thread.currentThread(), so a request or response is visible only to the thread
	 * it was stored under.
	 */
	Map<Thread, HttpServletRequest> requestMap = new Hashtable<Thread, HttpServletRequest>();
	Map<Thread, HttpServletResponse> responseMap = new Hashtable<Thread, HttpServletResponse>();
	Map<Thread, StringBuffer> debugMap = new Hashtable<Thread, StringBuffer>();
	
	Map<Thread, String> recorderKeys = new Hashtable<Thread, String>();
	/**
	 * 构造pagelet context
	 */
	private P(){
	}
	/**
	 * 初始化runtime context
	 * @param sc servlet上下文
	 * @param configFile 配置文件
	 */
	static synchronized void init(ServletContext sc, File configFile) {
		// A second init call is ignored, so the file and servlet context from the first call stay
		// in use.
		if(P.getContext() != null) return;
		// The context is published before loading so that accessors called during
		// refreshConfiguration can reach it.
		P.setContext(new P());
		P.getContext().configFile = configFile;
		P.getContext().servletContext = sc;
		//加载配置文件
		P.getContext().refreshConfiguration();
	}
	/**
	 * 获得配置文件对象
	 * @return 配置文件对象
	 */
	public static PageletConfiguration getConfiguration() {
		// Blocks the caller, polling every 10 ms, until a configuration has been built; an
		// interruption is only printed and the wait goes on.
		while(P.getContext().configuration==null){
			try {Thread.sleep(10);} catch (InterruptedException e) {e.printStackTrace();}
		}
		return P.getContext().configuration;
	}
	/**
	 * 获得配置文件对象
	 * @param conf 连接器配置
	 * @return 配置文件对象
	 */
	static PageletConfiguration getConfiguration(PageletConfiguration conf) {
		// Builds a configuration only while none is held; conf is null when no connector config
		// was loaded.
		if(P.getContext().configuration == null){
			P.getContext().configuration = new PageletConfiguration(
				P.getContext().configFile, conf);
			P.getContext().configuration.init();
		}
		return P.getContext().configuration;
	}
	/**
	 * 加载配置文件
	 */
	@SuppressWarnings("resource")
	synchronized void refreshConfiguration() {
		// On the first load configuration is null, so loading goes on; later, P.getConfiguration()
		// returns at once because one is held.
		if(this.configuration!=null && !P.getConfiguration().isChange())
			return;
		// A missing file is only logged; the XML load below then fails and logs again.
		if(!configFile.exists())
			log.e(null, "FILE "+configFile+" NOT FOUND!");
		// Old batches and plugins are cleared before configLoad registers new ones, so items from
		// the previous load are not kept beside them.
		daemonStop();
		batchControl.stop();
		batchControl.clear();
		pluginControl.clear();
		if(mqClient!=null) mqClient.close();
		Date start = new Date();
		System.out.println("["+fmt.format(start)+"][LOADING CIPmP PLUGIN CONFIG FILE]{");
		System.out.println("   INITIALIZING ...");
		// When no connector is recognised the port is left as it was and settings come from
		// configFile.
		Connector cnnt = ConnectorFactory.getCurrentConnector(this.servletContext);
		connectorContextPath = this.servletContext.getContextPath();
		if(cnnt!=null){
			connectorPort = cnnt.getPort(this.servletContext);
			System.out.println("   CONNECTOR NAME: "+cnnt.getConnectorName(this.servletContext));
			System.out.println("   CONNECTOR VERSION: "+cnnt.getConnectorVersion(this.servletContext));
			System.out.println("   CONNECTOR SERVER PORT: "+cnnt.getPort(this.servletContext));
		}
		File cf = cnnt!=null ? cnnt.getResourceFile(this.servletContext, "conf/cipmp.xml") : null;
		PageletConfiguration conf = null;
		if(cf!=null){
			System.out.println("   CONNECTOR CONFIG: TRUE");
			try{
				// The parsed root is kept statically for getConnectorConfigNode.
				connectorConfigNode = XmlUtil.load(cf);
				this.configLoad(connectorConfigNode);
				// A second configuration over the connector file is built and handed to
				// getConfiguration as conf.
				conf = new PageletConfiguration(cf, null);
				conf.init();
			}catch(Exception ex){
				log.e(null, "FILE "+cf+" LOAD FAIL!!");
			}
		}else{
			try{
				this.configLoad(XmlUtil.load(this.configFile));
			}catch(Exception ex){
				log.e(null, "FILE "+this.configFile+" LOAD FAIL!!");
			}
		}
		// The old configuration is dropped so that getConfiguration(conf) builds the new one; the
		// sign-in below reads its global applications.
		this.configuration = null;
		P.getConfiguration(conf);
		//MQ client
		MQSigninBean si = new MQSigninBean();
		si.setLogin(this.serverLogin);
		si.setPassword(this.serverPassword);
		// Every global application is passed as an AppSchema in the sign-in.
		si.setAppSchemas(this.configuration.getGlobalApplications().values().toArray(new AppSchema[0]));
		mqClient = new MQClient(si, this.serverHost, this.serverPort, 1);
		//recorder init
		if(this.recorder != null) this.recorder.init();
		//batch instance
		if(this.batchControl.size()>0) this.batchControl.daemons();
		// Prints the load time in milliseconds since start.
		System.out.println("}(END "+(new Date().getTime()-start.getTime())+"ms)");
		// Marks the dispatcher as started once the first load has completed.
		PageletDispatcher.startup = true;
		// daemonStop cleared the thread field above, so this starts a fresh daemon thread.
		this.daemon();
	}
	
	/**
	 * 加载配置文件
	 * @param root 配置文件根节点
	 */
	private void configLoad(Node root) {
		//字节编码
		String cs = null;
		// A missing attribute leaves cs null and the charset defaults to UTF-8.
		try{
			cs = XmlUtil.getText(root, "/cipmp/config/@charset");
		}catch(TransformerException e){}
		// For example, " utf-8 " becomes "UTF-8".
		if(cs!=null) cs = cs.trim().toUpperCase();
		else cs = "UTF-8";
		try{
			// An unknown or illegal name throws here; the return then skips every later section
			// and leaves their previous values in place.
			Charset.forName(cs);
			System.out.println("   CHARSET: "+cs);
			this.charset = cs;
		}catch(Exception e){
			log.e(e, "\""+cs+"\" NOT CHARSET!");
			return;
		}
		
		//调试模式
		try{
			String deb = XmlUtil.getText(root, "/cipmp/config/@debug");
			// Only the exact text "true" enables debugging; anything else, including absence,
			// disables it.
			this.debug = "true".equals(deb);
		}catch(Exception ex){}
		System.out.println("   DEBUGGING MODE: "+(this.debug+"").toUpperCase());
		//动态更新模式
		try{
			String dyn = XmlUtil.getText(root, "/cipmp/config/@dynamic");
			// Anything but the exact text "false", including a missing attribute, keeps dynamic
			// mode on.
			this.dynamic = !"false".equals(dyn);
		}catch(Exception ex){}
		System.out.println("   DYNAMIC UPDATE MODE: "+(this.dynamic+"").toUpperCase());
		//LOGS
		String logPath = null;
		try{
			logPath = XmlUtil.getText(root, "/cipmp/config/@logPath");
		}catch(Exception ex){}
		if(logPath == null)	logPath = "cipmp.log";
		try{
			this.logs = new PageletLogs(logPath);
			System.out.println("   LOG PATH: "+this.logs.getOutputPath());
		}catch(Exception ex){
			System.out.println("   LOG PATH: EXCEPTION!");
		}
			
		//MQServer
		try{
			this.serverHost     = XmlUtil.getText(root, "/cipmp/config/server/host");
			// A missing or non-numeric port makes parseInt throw, and the return skips dispatcher,
			// recorder, batch and plugin loading.
			this.serverPort     = Integer.parseInt(XmlUtil.getText(root, "/cipmp/config/server/port"));
			this.serverLogin    = XmlUtil.getText(root, "/cipmp/config/server/login");
			this.serverPassword = XmlUtil.getText(root, "/cipmp/config/server/password");
			System.out.println("   PLATFORM SERVER: "+this.serverHost+":"+this.serverPort);
		}catch(Exception ex){
			log.e(ex, "PLATFORM SERVER CONFIG FAIL!");
			return;
		}
		
		//dispatcher
		cs = null;
		try{
			cs = XmlUtil.getText(root, "/cipmp/config/dispatcher/@class");
		}catch(TransformerException e){}
		// Used when no dispatcher class is configured.
		if(cs==null) cs = "com.alberio.mp.app.pagelet.axis.CIPmPRequestDispatcher";
		try{
			// The class given by generateProtectedBean is created with its no-argument
			// constructor.
			this.requestDispatcher = (RequestDispatcher)ObjectUtil.generateProtectedBean(
				Class.forName(cs.trim())).newInstance();
			NodeList nl = XmlUtil.selectNodeList(root, "/cipmp/config/dispatcher/param");
			for(int i=0; nl!=null && i<nl.getLength(); i++){
				Node n = nl.item(i);
				// Each param element sets the dispatcher property named by its @name attribute.
				ObjectUtil.set(this.requestDispatcher, XmlUtil.getText(n, "@name"), ConfUtil.loadValue(n));
			}
			System.out.println("   DISPATCHER: "+this.requestDispatcher.getClass().getName());
		}catch(Exception e){
			log.e(e, "DISPATCHER \""+cs+"\" INSTANCE FAIL!");
			return;
		}
		
		//recorder
		cs = null;
		try{
			cs = XmlUtil.getText(root, "/cipmp/config/recorder/@class");
		}catch(TransformerException e){}
		// Reset first, so removing the recorder element from the config drops the recorder on
		// reload.
		this.recorder = null;
		if(cs!=null){
			try{
				this.recorder = (PageletRecorder)ObjectUtil.generateProtectedBean(
					Class.forName(cs.trim())).newInstance();
				ConfUtil.reflexParameteByNameValue(this.recorder, XmlUtil.selectSingleNode(root, "/cipmp/config/recorder"));
				System.out.println("   RECORDER: "+this.recorder.getClass().getName());
			}catch(Exception e){
				log.e(e, "RECORDER \""+cs+"\" INSTANCE FAIL!");
				return;
			}
		}
		
		//批量定时任务
		try{
			// tt pads to two digits and ttt to four, so month 3 gives "03" and year 5 gives
			// "0005".
			DecimalFormat tt  = new DecimalFormat("00");
			DecimalFormat ttt = new DecimalFormat("0000");
			NodeList nl = XmlUtil.selectNodeList(root, "/cipmp/config/batch/item");
			Method m = null;
			try{
				// One handle to PageletBatch.start is shared by all proxies; it stays null if the
				// lookup fails.
				m = PageletBatch.class.getMethod("start");
			}catch(Exception e){}
			for(int i=0; nl!=null && i<nl.getLength(); i++){
				Node n = nl.item(i);
				try{
					// The format pattern and the timing string are built in step, one field per
					// attribute that is present. For example, month=3, day=5, hour=8 gives format
					// "MMddHH", timing "030508" and lasttimeIndex 4.
					String format = "";
					// lasttimeIndex records the finest unit set: 1 for month up to 6 for second.
					// Year alone leaves it at 0.
					int lasttimeIndex = 0;
					String timing = "";
					String y = XmlUtil.getText(n, "@year");
					if(y!=null){
						format += "yyyy";
						timing += ttt.format(Integer.parseInt(y));
					}
					String M = XmlUtil.getText(n, "@month");
					if(M!=null){
						format += "MM";
						lasttimeIndex = 1;
						timing += tt.format(Integer.parseInt(M));
					}
					String w = XmlUtil.getText(n, "@week");
					if(w!=null){
						// Week adds the pattern "E", and its attribute text is appended as
						// written, without padding.
						format += "E";
						lasttimeIndex = 2;
						timing += w;
					}
					String d = XmlUtil.getText(n, "@day");
					if(d!=null){
						format += "dd";
						lasttimeIndex = 3;
						timing += tt.format(Integer.parseInt(d));
					}
					String H = XmlUtil.getText(n, "@hour");
					if(H!=null){
						format += "HH";
						lasttimeIndex = 4;
						timing += tt.format(Integer.parseInt(H));
					}
					String m0 = XmlUtil.getText(n, "@minute");
					if(m0!=null){
						format += "mm";
						lasttimeIndex = 5;
						timing += tt.format(Integer.parseInt(m0));
					}
					String s = XmlUtil.getText(n, "@second");
					if(s!=null){
						format += "ss";
						lasttimeIndex = 6;
						timing += tt.format(Integer.parseInt(s));
					}
					PageletBatchProxy pbp = new PageletBatchProxy(
						XmlUtil.getText(n, "@class"), ConfUtil.loadParameteByNameValue(n));
					pbp.setName(XmlUtil.getText(n, "@name"));
					pbp.setFormat(new SimpleDateFormat(format));
					pbp.setLasttimeIndex(lasttimeIndex);
					pbp.setTiming(timing);
					pbp.setHangup("true".equals(XmlUtil.getText(n, "@hangup")));
					pbp.setMethod(m);
					// With no time attribute the timing is empty; the item is not registered and
					// loading stops.
					if("".equals(timing)){
						log.e(null, "BATCH TIME SET ERROR! ERROR ITEM "+i);
						return;
					}
					this.batchControl.registerBatch(pbp);
				}catch(Exception e){
					// One bad item stops batch and plugin loading; items registered before it stay
					// registered.
					log.e(e, "BATCH LOAD ERROR! ERROR ITEM "+i);
					return;
				}
			}
			System.out.println("   BATCH ITEM: "+this.batchControl.size());
		}catch(TransformerException ex){
			// A failed node selection is reported as zero batch items.
			System.out.println("   BATCH ITEM: 0");
		}
		
		//plugins
		try{
			NodeList nl = XmlUtil.selectNodeList(root, "/cipmp/config/plugin/item");
			for(int i=0; nl!=null && i<nl.getLength(); i++){
				Node n = nl.item(i);
				try{
					// A missing @name or @class throws on trim and stops plugin loading.
					String name = XmlUtil.getText(n, "@name").trim();
					String cn = XmlUtil.getText(n, "@class").trim();
					// The class must be loadable now, though only its name is stored in the proxy.
					Class.forName(cn);
					String _extensions = XmlUtil.getText(n, "@intercept");
					String[] extensions = new String[0];
					if(_extensions!=null && !"".equals(_extensions)){
						// For example, "jsp, do" gives ["jsp", "do"]; a missing or empty attribute
						// leaves an empty array.
						extensions = _extensions.split(",");
						for(int j=0; j<extensions.length; j++)
							extensions[j] = extensions[j].trim();
					}
					PageletPluginProxy plugin = new PageletPluginProxy();
					plugin.setClassName(cn);
					plugin.setParams(ConfUtil.loadParameteByNameValue(n));
					this.pluginControl.registerPlugin(name, extensions, plugin);
				}catch(Exception e){
					log.e(e, "PLUGIN LOAD ERROR! ERROR ITEM "+i);
					return;
				}
			}
			System.out.println("   PLUGIN ITEM: "+this.pluginControl.size());
		}catch(TransformerException ex){
			System.out.println("   PLUGIN ITEM: 0");
		}
	}
	void daemon() {
		// A new thread is started only when none is held or the held one is marked interrupted.
		if((P.getContext() == null || P.getContext().daemonThread==null) || (P.getContext().daemonThread.isInterrupted())){
			P.getContext().daemonThread = new Thread(){
				public void run(){
					// Every second the loop reloads the configuration if it changed and then
					// drives the batches. It ends once the context is null or daemonStop interrupts it.
					while(true){
						if(P.getContext() == null){
							// Clears this thread's interrupted flag before the loop ends.
							Thread.interrupted();
							return;
						}
						P.getContext().refreshConfiguration();
						P.getContext().batchControl.daemons();
						// An interrupt during the sleep ends the loop.
						try {Thread.sleep(1000);}catch (InterruptedException e) {return;}
					}
				}
			};
			P.getContext().daemonThread.setDaemon(true);
			P.getContext().daemonThread.start();
		}
	}
	void daemonStop() {
		if(this.daemonThread!=null){
			try{
				// Interrupting stops the loop at its next sleep; the field is then cleared so
				// daemon() will create a new thread.
				this.daemonThread.interrupt();
			}catch(Exception ex){}
			this.daemonThread=null;
		}
	}
	
	/**
	 * 检查是否开启调试模式
	 * @return true表示开启调试模式，否则为否
	 */
	public static boolean isDebug() {
		return P.getContext().debug;
	}
	/**
	 * 检查是否开启动态更新模式
	 * @return true表示动态更新模式，否则为否
	 */
	public static boolean isDynamic() {
		return P.getContext().dynamic;
	}
	
	public static PageletRecorder getRecorder() {
		return P.getContext().recorder;
	}
	
	/**
	 * 获取网络通讯的字节编码
	 * @return 字节编码
	 */
	public static String getCharset() {
		return P.getContext().charset;
	}
	/**
	 * 检查权限元素
	 * @param item 权限元素
	 * @return true表示拥有该权限，否则为否
	 */
	public static boolean isPurviewItem(String item) {
		// Returns false when there is no current proxy, no purview method or no purview; otherwise
		// the purview checks the item for the current pagelet and method.
		PageletProxy pp = P.getPageletContext().getPageletProxy();
		String pm = P.getPageletContext().getPageletPurviewMethod();
		if(pp==null || pm==null) return false;
		if(pp.getPurview()==null)
			return false;
		String pagelet = P.getPageletContext().getPagelet();
		return pp.getPurview().validateItem(pagelet, pm, item);
	}
	
	static PageletLogs getPageletLogs() {
		return P.getContext().logs;
	}
	
	/**
	 * 获得请求分发器
	 * @return 请求分发器
	 */
	public static RequestDispatcher getRequestDispatcher() {
		return P.getContext().requestDispatcher;
	}
	
	/**
	 * 获得Servlet上下文
	 * @return Servlet上下文
	 */
	public static ServletContext getServletContext() {
		return P.getContext().servletContext;
	}
	/**
	 * 获得当前request
	 * @return request
	 */
	public static HttpServletRequest getRequest() {
		// Returns null when nothing was stored for the current thread.
		return P.getContext().requestMap.get(Thread.currentThread());
	}
	/**
	 * 获得当前response
	 * @return response
	 */
	public static HttpServletResponse getResponse() {
		return P.getContext().responseMap.get(Thread.currentThread());
	}
	/**
	 * 获得当前pagelet context
	 * @return pagelet context
	 */
	public static PageletContext getPageletContext() {
		// A single static PageletContext is returned for all threads.
		return P.pageletContext;
	}
	/*
	 * 获得请求参数
	 */
	@SuppressWarnings("unchecked")
	public static Object getRequestParameter(String name){
		// The parameters live in a map stored as a request attribute; null is returned when that
		// attribute is absent.
		Map<String, Object> pm = (Map<String, Object>)getRequest().getAttribute(PageletConstant.PAGELET_REQUEST_PARAMETER);
		return pm!=null ? pm.get(name) : null;
	}
	/*
	 * 获得请求参数名集合
	 */
	@SuppressWarnings("unchecked")
	public static Set<String> getRequestParameterNames(){
		Map<String, Object> pm = (Map<String, Object>)getRequest().getAttribute(PageletConstant.PAGELET_REQUEST_PARAMETER);
		// The returned key set is backed by the attribute map, so changes to one show in the
		// other.
		return pm!=null ? pm.keySet() : null;
	}
	/**
	 * 获得上下文参数
	 * @param name 参数名
	 * @return 上下文参数值
	 */
	public static Object getContextParameter(String name) {
		Object value = null;
		// Pagelet parameters are checked first; for a name set in both, the pagelet's value wins,
		// and a missing or null one falls back to the global value.
		PageletProxy pp = P.getPageletContext().getPageletProxy();
		if(pp!=null){
			//先查找当前pagelet参数
			value = pp.configuration.getParameters().get(name);
			if(value == null)
				value = getGlobalParameter(name);
		}else{
			//查找全局参数
			value = getGlobalParameter(name);
		}
		return value;
	}
	/**
	 * 获得全局参数
	 * @param name 参数名
	 * @return 全局参数值
	 */
	static Object getGlobalParameter(String name){
		// May block until a configuration exists, through getConfiguration.
		return P.getConfiguration().getGlobalParameters().get(name);
	}
	/**
	 * 绑定对象
	 * @param key 对象Key
	 * @param value 对象值
	 */
	public static void setAttribute(String key, Object value){
		// Without a request for the current thread the value is silently dropped.
		if(getRequest()!=null)
			getRequest().setAttribute(key, value);
	}
	
	/**
	 * 获取绑定对象
	 * @param key 对象Key
	 * @return 绑定对象
	 */
	public static Object getAttribute(String key){
		if(getRequest()!=null)
			return getRequest().getAttribute(key);
		return null;
	}
	
	/**
	 * 销毁数据
	 */
	static void destroy() {
	}
	/**
	 * 获得线程集合控制器
	 * @return 线程集合控制器
	 */
	protected PageletBatchControl getBatchControl() {
		return batchControl;
	}
	/**
	 * 获得扩展插件集合控制器
	 * @return 扩展插件集合控制器
	 */
	protected PageletPluginControl getPluginControl() {
		return pluginControl;
	}
	/**
	 * 获得本地路径
	 * @return 路径
	 */
	public static String getLocalPath(){
		// getRealPath returns null when the container cannot map the path to the file system.
		return P.getServletContext().getRealPath("/");
	}
	
	public MQClient getMQClient(){
		return this.mqClient;
	}
	public static DataSource ds(String dsName){
		return P.getDataSource(dsName);
	}
	public static DataSource getDataSource(String dsName){
		return P.getConfiguration().getDataSource(dsName);
	}

	public static int getConnectorPort() {
		return connectorPort;
	}
	public static String getConnectorContextPath() {
		return connectorContextPath;
	}
	static Node getConnectorConfigNode(){
		return connectorConfigNode;
	}
}
