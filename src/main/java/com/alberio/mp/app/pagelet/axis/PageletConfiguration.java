/*
 * Builds one level of a tree of pagelet configurations from an XML file and registers what it
 * finds in maps that every level of the tree shares. The constructor links a level to its parent,
 * inheriting its flags and copying its purviews, parameters and data sources. `init` then reads,
 * in order: flags, data sources, purviews with applications and pagelets, context parameters, and
 * finally the included files. Each included file is built as a child and initialised recursively.
 * Pagelets, the menu tree, global parameters, global data sources and application schemas go into
 * maps created only by the root, so lookups made through any level see the whole tree.
 */
package com.alberio.mp.app.pagelet.axis;

import com.alberio.mp.app.pagelet.PageletPurview;
import com.alberio.mp.app.pagelet.base.BasePurview;
import com.alberio.mp.app.pagelet.exception.DataSourceLoadingException;
import com.alberio.mp.app.plus.Entry;
import com.alberio.mp.app.plus.Init;
import com.alberio.mp.app.plus.WeixinPush;
import com.alberio.mp.mq.bean.AppMenu;
import com.alberio.mp.mq.bean.AppSchema;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;
import javax.xml.transform.TransformerException;

import net.javabone.common.crypto.MD5;
import net.javabone.common.util.ByteUtil;
import net.javabone.common.util.ConfUtil;
import net.javabone.common.util.ObjectUtil;
import net.javabone.common.util.XmlUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Pagelet的配置文件类
 */
public class PageletConfiguration implements Serializable {

	/**
	 * Node names accepted as pagelets. Membership is tested by substring search, so `"link"`
	 * matches because `"safety-link,link,"` contains it.
	 */
	private static String PAGELET_NODENAMES="group,pagelet,safety-page,safety-link,page,link,";
	
	/**
	 * Node types that get a per-page no-cache setting and name/value parameters. `group` is
	 * absent, so groups get neither.
	 */
	private static String CLASS_NODENAMES="pagelet,safety-page,page,";
	
	private static String URL_NODENAMES="safety-link,link,";

	/**
	 * Maps created by the root and handed by reference to every descendant, so all levels write
	 * into the same instances.
	 */
	private LinkedHashMap<String,PageletProxy> globalPagelets;
	private PageletMenu globalMenu;
	private Hashtable<String,Object> globalParameters;
	private Hashtable<String,DataSource> globalDataSource;
	private LinkedHashMap<String,AppSchema> globalApplications;
	
	/**
	 * Tree links. `childs` is rebuilt on each `init`, and `parent` stays null only for the root.
	 */
	private List<PageletConfiguration> childs;
	private PageletConfiguration parent;
	
	/**
	 * Per-level tables. The constructor seeds them from the parent, so a name defined again at
	 * this level shadows the inherited one for this level and its children.
	 */
	private Hashtable<String,DataSource> dataSource;
	private Hashtable<String,PageletPurview> purviews;
	private Hashtable<String,Object> parameters;
	
	/**
	 * Defaults that apply to pagelets of this level. A child starts from its parent's values and
	 * may override them under `/cipmp/init`.
	 */
	private boolean isMenu=true;
	private boolean isNoCache=true;
	private boolean isOnlyLocal;
	private PageletScope scope;
	
	/**
	 * Modification time of `configFile` taken at construction, compared by `isChange`.
	 */
	private long timestamp;
	private File configFile;
	private Document config;
	
	/**
	 * A missing file is only logged. Construction continues, and the failure shows up later when
	 * `init` tries to load the XML.
	 */
	public PageletConfiguration(File configFile,final PageletConfiguration parent) {
		System.out.println("   LOADING FILE: "+configFile);
		if(!configFile.exists()) P.log.e(null, "FILE "+configFile+" NOT FOUND!");
		
		this.configFile=configFile;
		
		this.parent=parent;
		this.childs=new ArrayList<PageletConfiguration>();
		this.purviews=new Hashtable<String,PageletPurview>();
		this.parameters=new Hashtable<String,Object>();
		this.dataSource=new Hashtable<String,DataSource>();
		
		// A child copies the parent's tables at construction time. `init` creates children only
		// after its own purviews, parameters and data sources are loaded, so those entries are
		// visible here.
		if(parent!=null)
		{
			this.isMenu=parent.isMenu;
			this.isNoCache=parent.isNoCache;
			this.scope=parent.scope;
			this.isOnlyLocal=parent.isOnlyLocal;
			
			this.globalPagelets=parent.globalPagelets;
			this.globalMenu=parent.globalMenu;
			this.globalParameters=parent.globalParameters;
			this.globalDataSource=parent.globalDataSource;
			this.globalApplications=parent.globalApplications;
			
			this.purviews.putAll(parent.purviews);
			this.parameters.putAll(parent.parameters);
			this.dataSource.putAll(parent.dataSource);
		}
		else
		{
			this.globalPagelets=new LinkedHashMap<String, PageletProxy>();
			this.globalMenu=new PageletMenu("/");
			this.globalParameters=new Hashtable<String, Object>();
			this.globalDataSource=new Hashtable<String, DataSource>();
			this.globalApplications=new LinkedHashMap<String, AppSchema>();
		}
		
		// `File.lastModified` returns 0 for a missing file, so that value is what `isChange`
		// compares against.
		this.timestamp=configFile.lastModified();
		
	}
	
	/**
	 * The order matters. Flags must be set before `loadViewRoot`, because pagelets copy `isMenu`,
	 * `isNoCache` and `isOnlyLocal` when they are built. Includes come last so each child inherits
	 * this level's completed tables. Any exception escaping a step is logged and stops the
	 * remaining steps for this file only.
	 */
	public void init()
	{
		try
		{

			//加载XMl根
			this.config=XmlUtil.load(configFile);
			

			//加载本级核心配置文件配置项
			loadThisInit("NO-CACHE",config, "/cipmp/init/@no-cache", "isNoCache", this.isNoCache);
			// Passing the current field value as the default keeps the inherited value when the
			// attribute is absent or cannot be cast.
			loadThisInit("MENU",config, "/cipmp/init/@menu", "isMenu", this.isMenu);
			loadThisInit("ONLY-LOCAL",config, "/cipmp/init/@onlyLocal", "isOnlyLocal", this.isOnlyLocal);
			loadThisInit("SCOPE",config, "/cipmp/init/@scope", "scope", this.scope);
			
			//加载当前级别数据源集合
			loadDataSource();
			
			//加载当前级别Pagelet结构集合
			loadViewRoot();
			
			//加载当前级别公共参数集合
			loadParam();
			
			//遍历加载子集配置文件集合
			NodeList includeFileList=XmlUtil.selectNodeList(config, "/cipmp/include/item");
			// Include paths are resolved relative to the directory of this file, e.g.
			// `conf/root.xml` with `@file="shop.xml"` gives `conf/shop.xml`.
			String parentDir=configFile.getParent()+File.separator;
			this.childs.clear();
			for(int i=0;includeFileList!=null&&i<includeFileList.getLength();i++)
			{
				String fileName = XmlUtil.getText(includeFileList.item(i), "@file");
				File file=new File(parentDir+fileName);
				//如果存在子级文件
				if(file.exists())
				{
					// The child shares this level's global maps, and its `init` runs before it is
					// added, so a failing child is still kept in `childs`.
					PageletConfiguration pc=new PageletConfiguration(file,this);
					pc.init();
					this.childs.add(pc);
				}
				else
				{
					P.log.e(null, "INCLUDE CONFIG FILE "+file+" NOT FOUND!");
				}
			}
		}
		catch(Exception e)
		{
			P.log.e(e, "FILE "+this.configFile+" LOAD FAIL!!");
		}
	}
	
	public boolean isRoot()
	{
		if(parent==null) return true;
		return false;
	}
	
	/**
	 * Reports whether this file or any included file changed since it was loaded, recursing
	 * through `childs`. Once the XML has loaded, it returns false without checking files unless
	 * `P.isDynamic()` is true.
	 */
	public boolean isChange()
	{
		// A null `config` means loading never succeeded, so the timestamp check still runs in that
		// case.
		if(this.config!=null&&!P.isDynamic()) return false;
		if(this.configFile.lastModified()!=timestamp) return true;
		
		for(PageletConfiguration child:childs)
		{
			if(child.isChange()) return true;
		}
		return false;
	}
	
	//加载配置文件中的节点配置项(隶属于本级)
	private void loadThisInit(String describe ,Node node,String xpath,String fieldName,Object defaultValue)
	{
		Object value=null;
		// When the XPath yields no text, `value` stays null, the `getClass` call throws, and that
		// exception is swallowed, so `value` is null afterwards. A found text is cast to the
		// field's type and written by reflection. If the cast or write fails, the default is
		// written instead.
		try{value=XmlUtil.getText(node, xpath);value.getClass();}
		catch(Exception e){}
		if(value!=null)
		{
			try
			{
				Field field=this.getClass().getDeclaredField(fieldName);
				field.set(this,ObjectUtil.cast(field.getType(),value));
				return;
			}
			catch(Exception e){}
		}
		try
		{
			Field field=this.getClass().getDeclaredField(fieldName);
			field.set(this,defaultValue);
		}
		catch(Exception e)
		{
			P.log.e(e, "INIT-VALUE \""+describe+"\" LOAD FAIL!\nPOSITION: "+xpath);
		}
	}
	
	//加载当前级别数据源集合
	private void loadDataSource()
	{
		// Replaces the table seeded from the parent, so inherited sources are dropped here.
		// `getDataSource` still finds them through `globalDataSource`.
		this.dataSource=new Hashtable<String, DataSource>();
		try
		{
			NodeList list=XmlUtil.selectNodeList(config, "/cipmp/config/database/source");
			String name=null;
			for(int i=0;list!=null&&i<list.getLength();i++)
			{
				try{
					Node node=list.item(i);
					DataSource ds=null;
					
					// Each source is instantiated from `@class`, configured from the node's
					// name/value children, and opened once to read its product name and version.
					// The connection is closed before registration. For example, product `MySQL`,
					// major 5, minor 7 gives `MySQL 5.7`.
					ds=(DataSource)Class.forName(XmlUtil.getText(node, "@class")).newInstance();
					name=XmlUtil.getText(node, "@name");
					
					ConfUtil.reflexParameteByNameValue(ds, node);

					Connection conn=ds.getConnection();
					DatabaseMetaData dmd=conn.getMetaData();
					String dbName=dmd.getDatabaseProductName()+" "+dmd.getDatabaseMajorVersion();
					if(dmd.getDatabaseMinorVersion()!=-1) dbName+="."+dmd.getDatabaseMinorVersion();
					conn.close();
					
					this.dataSource.put(name, ds);
					if(P.isDebug()) System.out.println("   --> LOADED DATA-SOURCE: "+name+"; DATABASE: "+dbName);
					// Resetting `name` after each success means a failure before `@name` is read
					// reports no name and is logged as `DATA-SOURCES LOAD FAIL`.
					name=null;
				}catch(Exception e)
				{
					// The first failing source ends the loop. Sources registered before it stay in
					// this level's table but skip the copy into `globalDataSource`.
					throw new DataSourceLoadingException(name,e);
				}
			}
			this.globalDataSource.putAll(this.dataSource);
		}
		catch(DataSourceLoadingException e)
		{
			if(e.getName()==null)
			{
				P.log.e(e, "DATA-SOURCES LOAD FAIL!");
			}
			else
			{
				P.log.e(e, "DATA-SOURCE \""+e.getName()+"\" LOAD FAIL!");
			}
		}
		catch(TransformerException e)
		{
			P.log.e(e, "DATA-SOURCES LOAD FAIL!");
		}
	}
	
	//加载当前级别公共参数集合
	private void loadParam()
	{
		// Reads each element under `/cipmp/context-param`. A `param` gives a single value, `map`
		// gives a `LinkedHashMap` keyed by item `@key`, and `list` gives a list. Every value is
		// parsed to `@class`, which defaults to `String`. The `i` in log messages counts all child
		// nodes, text nodes included.
		String paramPath="/cipmp/context-param";
		try
		{
			Node paramsNode=XmlUtil.selectSingleNode(config, paramPath);
			for(int i=0;paramsNode!=null&&i<paramsNode.getChildNodes().getLength();i++)
			{
				Node param=paramsNode.getChildNodes().item(i);
				if(param.getNodeType()==Node.ELEMENT_NODE)
				{
					String name=XmlUtil.getAttribute(param, "name");
					if(name==null) P.log.e(null, "INIT-PARAM("+i+") LOAD FAIL!");
					
					Object value = null;
					
					Class<?> clazz = null;
					String className=XmlUtil.getAttribute(param, "class");
					if(className!=null)
					{
						try
						{
							clazz=Class.forName(className);
						}
						catch (ClassNotFoundException e)
						{
							P.log.e(e, "INIT-PARAM("+i+") LOAD FAIL!");
						}
						
					}
					if(clazz==null) clazz=String.class;
					
					if("param".equals(param.getNodeName()))
					{
						try
						{
							value = ObjectUtil.parse(clazz, ConfUtil.loadValue(param));
						}
						catch (Exception e)
						{
							P.log.e(e, "INIT-PARAM("+i+") LOAD FAIL!");
						}
					}
					else if("map".equals(param.getNodeName()))
					{
						try
						{
							Map<String,Object> map = new LinkedHashMap<String,Object>();
							NodeList mapItems=XmlUtil.selectNodeList(param, "item");
							for(int t=0;mapItems!=null&&t<mapItems.getLength();t++)
							{
								Node item=mapItems.item(t);
								String itemKey=XmlUtil.getAttribute(item, "key");
								map.put(itemKey, ObjectUtil.parse(clazz, ConfUtil.loadValue(item)));
							}
							value=map;
						}
						catch (Exception e)
						{
							P.log.e(e, "INIT-PARAM("+i+") LOAD FAIL!");
						}
					}
					else if("list".equals(param.getNodeName()))
					{
						try
						{
							List<Object> list = new ArrayList<Object>();
							NodeList listItems=XmlUtil.selectNodeList(param, "item");
							for(int t=0;listItems!=null&&t<listItems.getLength();t++)
							{
								Node item=listItems.item(t);
								list.add(ObjectUtil.parse(clazz, ConfUtil.loadValue(item)));
							}
							value=list;
						}
						catch (Exception e)
						{
							P.log.e(e, "INIT-PARAM("+i+") LOAD FAIL!");
						}
					}
					
					if(value!=null)
					{
						// The first level to define a name fills the global table, and the parent
						// loads before its children, so an ancestor's value wins globally. The
						// local table always takes this level's value. A value that failed to
						// parse stays null and is not stored.
						if(this.globalParameters.get(name)==null) this.globalParameters.put(name, value);
						this.parameters.put(name, value);
					}
				}
			}
		}
		catch (TransformerException e)
		{
		}
	}
	
    //加载当前级别Pagelet结构集合
	private void loadViewRoot()
	{
		// Purviews are loaded first because pagelets built below look them up by name in
		// `purviews`.
		String purviewPath="/cipmp/config/purview/item";
		//加载权限配置对象
		loadPurviews(purviewPath);

		
		try
		{
			String appPath="/cipmp/platform/application";
			NodeList appNodeList=XmlUtil.selectNodeList(config, appPath);
			for(int i=0;appNodeList!=null&&i<appNodeList.getLength();i++)
			{
				Node appNode=appNodeList.item(i);
				if(appNode.getNodeType()==Node.ELEMENT_NODE)
				{
					String appName=XmlUtil.getText(appNode, "@name");
					String appDescribe=XmlUtil.getText(appNode, "describe");
					String appUuid=XmlUtil.getText(appNode, "@uuid");
					String appClassName=XmlUtil.getText(appNode, "@class");
					
					// Each application may have `web`, `manage` and `mobile` sections, registered
					// under paths such as `/web/<name>/...`. The `appDisplay` argument receives
					// the uuid, so display paths read like `/网站端/<uuid>/...`.
					globalPagelets.putAll(loadAppChild(appNode, appName, appUuid,"web", "网站端",appUuid));
					globalPagelets.putAll(loadAppChild(appNode, appName, appUuid,"manage", "管理端",appUuid));
					globalPagelets.putAll(loadAppChild(appNode, appName, appUuid,"mobile", "移动端",appUuid));
					
					AppSchema as = new AppSchema();
					as.setName(appName);
					as.setDescribe(appDescribe);
					as.setUuid(appUuid);
					as.setClassName(appClassName);
					
					// The `manage` section registered just above creates `/manage/<name>`. An
					// application without one gets an empty `AppMenu`.
					PageletMenu menu = this.getGlobalMenu().indexOf("/manage/"+appName);
					AppMenu appMenu=new AppMenu();
					if(menu!=null)
					{
						appMenu=iterationAppMenuChild(menu, appName, appUuid);
						appMenu.setName(appName);
						appMenu.setDisplay(appUuid);
						appMenu.setPath(menu.getPath());
						// `replaceFirst` treats the application name as a regular expression. For
						// example, path `/manage/shop` with uuid `u1` gives `/manage/u1`.
						appMenu.setUuidPath(appMenu.getPath().replaceFirst(appName, appUuid));
					}
					as.setMenu(appMenu);
					
					if(appClassName!=null)
					{
						try
						{
							// Each recognised interface triggers a separate `newInstance`, so the
							// class needs a public no-argument constructor. A failure is logged
							// and leaves the schema without those fields.
							Class<?> appClass=Class.forName(appClassName);
							Class[] interfaces = appClass.getInterfaces();
							String[] interfaceNames = new String[interfaces.length];
							for(int t=0;t<interfaces.length;t++)
							{
								interfaceNames[t]=interfaces[t].getName();
							}
							as.setImplementz(interfaceNames);
							
							if(WeixinPush.class.isAssignableFrom(appClass))
							{
								WeixinPush wp=(WeixinPush)appClass.newInstance();
								as.setWeixinPushIntercepts(wp.getWeixinPushIntercepts());
							}
							
							if(Init.class.isAssignableFrom(appClass))
							{
								Init init=(Init)appClass.newInstance();
								as.setNotInitializedDescription(init.getNotInitializedDescription());
							}
							
							if(Entry.class.isAssignableFrom(appClass))
							{
								Entry entry=(Entry)appClass.newInstance();
								List<Entry.EntryItem> entryItems = entry.getEntryList();
								System.out.println("v1_set_entry："+entryItems.size());
								as.setEntryList(entryItems);
							}
						}
						catch(Exception e)
						{
							P.log.e(e, "APPLICATION("+appName+") LOAD FAIL!");
						}
					}
					
					//令牌：序列化字节的MD5与其逆序字节的MD5拼接
					try
					{
						ByteArrayOutputStream baos=new ByteArrayOutputStream();
						ObjectOutputStream oos=new ObjectOutputStream(baos);
						oos.writeObject(as);
						oos.flush();
						byte[] asBytes=baos.toByteArray();
						oos.close();
						baos.close();
						byte[] asBytes2=new byte[asBytes.length];
						// Reverses the serialized bytes. For example, `[1,2,3]` becomes `[3,2,1]`,
						// which is the input for the second digest.
						for(int t=0;t<asBytes.length;t++)
						{
							asBytes2[asBytes.length-t-1]=asBytes[t];
						}
						String token=ByteUtil.bytesToHex(MD5.encryptMD5(asBytes))+ByteUtil.bytesToHex(MD5.encryptMD5(asBytes2));
						if(P.isDebug()) System.out.println("   --> LOADED APPLICATION: "+appName+"\n"+
								   						   "                     UUID: "+appUuid+"\n"+
								   						   "                    CLASS: "+appClassName+"\n"+
								   						   "                    TOKEN: "+token);
						as.setToken(token);
					}
					catch(Exception e){e.printStackTrace();}
					// Applications are keyed by uuid. A later application with the same uuid
					// replaces the earlier one.
					globalApplications.put(appUuid,as);
				}
			}
		}
		catch(TransformerException e)
		{
		}
	}
	/**
	 * Loads the section named `path` of one application. It ensures the top menu `/<path>` exists,
	 * appends `/<path>/<appName>` under it, and walks each child node as a pagelet. The result is
	 * empty when the section is absent.
	 */
	private LinkedHashMap<String,PageletProxy> loadAppChild(Node appNode,String appName,String appDisplay,String path,String display,String uuid) throws TransformerException
	{
		LinkedHashMap<String,PageletProxy> pagelets = new LinkedHashMap<String,PageletProxy>();
		
		Node viewNode=XmlUtil.selectSingleNode(appNode, path);
		if(viewNode!=null)
		{
			PageletMenu menu = globalMenu.indexOf("/"+path);
			if(menu==null)
			{
				menu = new PageletMenu("/"+path);
				globalMenu.appendChild(menu);
			}
	        menu.appendChild(new PageletMenu("/"+path+"/"+appName));
			for(int i=0;i<viewNode.getChildNodes().getLength();i++)
			{
				pagelets.putAll(iterationPagelets(viewNode.getChildNodes().item(i),"/"+path+"/"+appName,"/"+display+"/"+appDisplay,uuid));
			}
			return pagelets;
		}
		return pagelets;
		
	}
	/**
	 * Recursively converts a `PageletMenu` subtree into `AppMenu` objects, mirroring child order.
	 * A node without a page keeps only its children.
	 */
	private AppMenu iterationAppMenuChild(PageletMenu menu,String appName, String appUuid)
	{
		AppMenu appMenu=new AppMenu();
		
		PageletProxy page=menu.getPage();
		if(page!=null)
		{
			appMenu.setName(page.getName());
			appMenu.setDisplay(page.getDisplay());
			appMenu.setPath(page.getPath());
			appMenu.setUuidPath(appMenu.getPath().replaceFirst(appName, appUuid));
			appMenu.setPurview(page.getPurview()!=null);
			
			if(appMenu.isPurview()&&page.getAction()!=null)
			{
				List<String> purviewMethods=new ArrayList<String>();
				List<String> purviewMethodNames=new ArrayList<String>();
				List<String> purviewMethodDescriptions=new ArrayList<String>();
				List<String[]> purviewItems=new ArrayList<String[]>();
				// Only methods whose name ends with their purview suffix are listed. For example,
				// `listOrder` with purview method `Order` is included, and `listItem` is not.
				for(PageletMethod m:page.getAction().getMethods())
				{
					String name=m.getMethod().getName();
					if(m.getPurviewMethod()!=null&&name.endsWith(m.getPurviewMethod()))
					{
						purviewMethods.add(m.getMethod().getName());
						purviewMethodNames.add(m.getDisplay());
						purviewMethodDescriptions.add(m.getDescription());
						purviewItems.add(m.getPurviewItems());
					}
				}
				appMenu.setPurviewMethods(purviewMethods.toArray(new String[0]));
				appMenu.setPurviewMethodNames(purviewMethodNames.toArray(new String[0]));
				appMenu.setPurviewMethodDescriptions(purviewMethodDescriptions.toArray(new String[0]));
				appMenu.setPurviewItems(purviewItems.toArray(new String[0][]));
			}
		}
		
		
		AppMenu[] childs=new AppMenu[menu.getChilds().size()];
		for(int i=0;menu.getChilds()!=null&&i<menu.getChilds().size();i++)
		{
			childs[i]=iterationAppMenuChild((PageletMenu)menu.getChilds().get(i),appName,appUuid);
		}
		appMenu.setChilds(childs);
		return appMenu;
	}
	
	private LinkedHashMap<String,PageletProxy> iterationPagelets(Node node,String path,String displayPath,String uuid)
	{
		LinkedHashMap<String,PageletProxy> pagelets = new LinkedHashMap<String,PageletProxy>();
		if(node==null||node.getNodeType()!=Node.ELEMENT_NODE) return pagelets;
		String nodeName=node.getNodeName();
		String name=null;
		if(PAGELET_NODENAMES.indexOf(nodeName)<0) return pagelets;
		
		// The parent menu node must already exist under `parentPath`. `loadAppChild`, or the
		// enclosing group, creates it before recursing.
		String parentPath = "".equals(path)?"/":path;
		
		
		try
		{
			if(!P.isDebug()&&"true".equals(XmlUtil.getText(node, "@debug"))) return pagelets;
			name=XmlUtil.getText(node,"@name");
			
			path+="/"+name;
		}
		catch (Exception e)
		{
			P.log.e(e, "PAGELET NAME ERROR!\nPOSITION: "+XmlUtil.toSimpleXML(node));
		}
		try
		{
			String display=XmlUtil.getText(node, "@display");
			displayPath+="/"+display;
			
			PageletMenu currentMenu=globalMenu.indexOf(path);
			if(currentMenu==null)
			{
				currentMenu=new PageletMenu(path);
				globalMenu.indexOf(parentPath).appendChild(currentMenu);
			}
			
			// `@scope` is compared case-insensitively. Absent or unrecognised text leaves
			// `Context`.
			PageletAction.Scope scope=PageletAction.Scope.Context;

			String clazz=null;
			String method=null;
			boolean noConsole=false;
			PageletPluginProxy plugin=null;
			if("pagelet".equals(nodeName))
			{
				try
				{
					String scopeText=XmlUtil.getText(node, "@scope");
					scope=PageletAction.Scope.Context;
					if(scopeText!=null)
					{
						if("context".equals(scopeText.toLowerCase()))
						{
							scope=PageletAction.Scope.Context;
						}
						else if("singleton".equals(scopeText.toLowerCase()))
						{
							scope=PageletAction.Scope.Singleton;
						}
						else if("session".equals(scopeText.toLowerCase()))
						{
							scope=PageletAction.Scope.Session;
						}
					}
					noConsole="true".equals(XmlUtil.getText(node,"@jadish"));
				}
				catch(Exception e){P.log.e(e, "PAGELET SCOPE ERROR!\nPAGELET NAME: "+path+"\nPOSITION: "+XmlUtil.toSimpleXML(node));}
				
				try
				{
					clazz=XmlUtil.getText(node,"@class");
					// A class containing a dot is used as is, unless it has a `plugin:` prefix,
					// e.g. `rpt:com.x.Report` gives plugin `rpt` and class `com.x.Report`. A value
					// without a dot is treated wholly as a plugin name, and the class comes from
					// that plugin.
					if(clazz.indexOf(".")>-1)
					{
						int i = clazz.indexOf(":");
						if(i>-1)
						{
							String pluginName=clazz.substring(0,i);
							clazz=clazz.substring(i+1);
							plugin = P.getContext().getPluginControl().getPlugin(pluginName);
							if(plugin==null)
							{
								P.log.e(null, "PAGELET PLUGIN NOT FOUND!\nPLUGIN NAME: "+pluginName+"\nPAGELET NAME: "+path+"\nPOSITION: "+XmlUtil.toSimpleXML(node));
							}
						}
					}
					else
					{
						String pluginName=clazz;
						plugin = P.getContext().getPluginControl().getPlugin(pluginName);
						if(plugin==null)
						{
							P.log.e(null, "PAGELET PLUGIN NOT FOUND!\nPLUGIN NAME: "+pluginName+"\nPAGELET NAME: "+path+"\nPOSITION: "+XmlUtil.toSimpleXML(node));
						}
						clazz=plugin.getClassName();
					}
				}
				catch (Exception e)
				{
					P.log.e(e, "PAGELET CLASS-NAME ERROR!\nPAGELET NAME: "+path+"\nPOSITION: "+XmlUtil.toSimpleXML(node));
				}
				method=XmlUtil.getText(node, "@method");
			}
			else if("page".equals(nodeName))
			{
				// The page and link node types map to fixed pagelet classes of this package,
				// chosen by node name and, for links, by `@method` (`post` in any case selects the
				// POST variant).
				clazz="com.alberio.mp.app.pagelet.axis.PagePagelet";
				noConsole=true;
			}
			else if("safety-page".equals(nodeName))
			{
				clazz="com.alberio.mp.app.pagelet.axis.SimplePagePagelet";
				noConsole=true;
			}
			else if("link".equals(nodeName))
			{
				String httpMethod=XmlUtil.getText(node, "@method");
				if(httpMethod!=null&&"post".equals(httpMethod.toLowerCase()))
				{
					clazz="com.alberio.mp.app.pagelet.axis.LinkPostPagelet";
				}
				else
				{
					clazz="com.alberio.mp.app.pagelet.axis.LinkGetPagelet";
				}
				noConsole=true;
			}
			else if("safety-link".equals(nodeName))
			{
				String httpMethod=XmlUtil.getText(node, "@method");
				if(httpMethod!=null&&"post".equals(httpMethod.toLowerCase()))
				{
					clazz="com.alberio.mp.app.pagelet.axis.SimplePostLinkPagelet";
				}
				else
				{
					clazz="com.alberio.mp.app.pagelet.axis.SimpleGetLinkPagelet";
				}
				noConsole=true;
			}

			PageletProxy page=null;
			try
			{
				page=new PageletProxy(clazz,scope,this);
			}
			catch (Exception e)
			{
				P.log.e(e, "PAGELET INSTANCE FAIL!\nPAGELET NAME: "+path+"\nPOSITION: "+XmlUtil.toSimpleXML(node));
			}
			page.setUUID(uuid);
			if(plugin!=null) page.getParams().putAll(plugin.getParams());
			// Pagelets without `@method`, including every page and link type, run `execute`.
			page.setMethod(method==null?"execute":method);
			String purview=XmlUtil.getText(node, "@purview");
			if(purview!=null)
			{
				// A named purview comes from this level's table, which includes inherited ones. An
				// unknown name is logged and stored as null. Without `@purview`, every type except
				// `page` and `link` gets a `BasePurview`.
				PageletPurview pageletPurview=purviews.get(purview);
				if(pageletPurview==null) P.log.e(null, "PURVIEW "+purview+" NOT FOUND!\nPAGELET NAME: "+path+"\nPOSITION: "+XmlUtil.toSimpleXML(node));
				page.setPurview(pageletPurview);
			}
			else
			{
				if(!"page".equals(nodeName)&&!"link".equals(nodeName))
				{
					page.setPurview(new BasePurview());
				}
			}
			if("group".equals(nodeName)) page.setGroup(true);
			page.setName(name);
			page.setDisplay(display);
			page.setPath(path);
			// Drops the leading slash, e.g. `/网站端/u1/order` becomes `网站端/u1/order`.
			page.setDisplayPath(displayPath.substring(1));
			String menu=XmlUtil.getText(node, "@menu");
			// Any `@menu` text different from the level default flips it. With `isMenu` true, both
			// `false` and `no` hide the page, and only `true` keeps the default.
			if(menu!=null&&!menu.equals(""+this.isMenu))
			{
				page.setMenu(!this.isMenu);
			}
			else
			{
				page.setMenu(this.isMenu);
			}
			page.setNoConsole(noConsole);
			page.setOnlyLocal(this.isOnlyLocal);
			page.setDebugging("true".equals(XmlUtil.getText(node, "@debugging")));
			if(CLASS_NODENAMES.indexOf(nodeName)>-1)
			{
				String nocache=XmlUtil.getText(node, "@no-cache");
				if(nocache!=null&&!nocache.equals(""+this.isNoCache))
				{
					page.setNoCache(!this.isNoCache);
				}
				else
				{
					page.setNoCache(this.isNoCache);
				}
				page.getParams().putAll(ConfUtil.loadParameteByNameValue(node));
			}
			if(URL_NODENAMES.indexOf(nodeName)>-1)
			{
				try
				{
					String url=XmlUtil.getText(node, "@url");
					// The URL is stored under PAGELET_LINK_URL. A missing @url is logged, and the
					// page is still registered.
					page.getParams().put(PageletConstant.PAGELET_LINK_URL, url.toString());
				}
				catch (Exception e)
				{
					P.log.e(e, "\"@url\" UNDEFINED!\nPAGELET NAME: "+path+"\nPOSITION: "+XmlUtil.toSimpleXML(node));
				}
			}
			// A later pagelet with the same path replaces the earlier entry when the maps are
			// merged into `globalPagelets`.
			pagelets.put(path, page);
			if(P.isDebug())
			{
				System.out.println("   --> LOADED PAGELET: "+path+"; TYPE: "+nodeName.toUpperCase()+(purview!=null?", PURVIEW: "+purview:""));
			}
			currentMenu.setPage(page);
			
			// Only groups are descended into. Child elements of other node types are ignored.
			if(page.isGroup())
			{
				for(int i=0;i<node.getChildNodes().getLength();i++)
				{
					pagelets.putAll(iterationPagelets(node.getChildNodes().item(i),path,displayPath,uuid));
				}
				return pagelets;
			}
		}
		catch (Exception e)
		{
			P.log.e(e, "PAGELET LOAD FAIL!\nPAGELET NAME: "+path+"\nPOSITION: "+XmlUtil.toSimpleXML(node));
		}

		return pagelets;
	}
	

	private void loadPurviews(String xpath)
	{
		NodeList list=null;
		try{ list=XmlUtil.selectNodeList(config,xpath); }
		catch (Exception e){  }

		for(int i=0;list!=null&&i<list.getLength();i++)
		{
			Node node=list.item(i);
			String name=null;
			try
			{
				name=XmlUtil.getText(node, "@name");
				String className=XmlUtil.getText(node, "@class");
				
				PageletPurview purview=(PageletPurview)Class.forName(className).newInstance();
				
				ConfUtil.reflexParameteByNameValue(purview, node);
				
				purviews.put(name, purview);
				if(P.isDebug()) System.out.println("   --> LOADED PURVIEW: "+name);
			}
			catch (Exception e)
			{
				P.log.e(e, "PURVIEW LOAD FAIL!\nPURVIEW NAME: "+name+"\nPOSITION: "+XmlUtil.toSimpleXML(node)+"\nINDEX: "+i);
			}
		}
	}
	
	
	public PageletProxy getPageletProxy(String pagelet)
	{
		return globalPagelets.get(pagelet);
	}

	public LinkedHashMap<String, PageletProxy> getGlobalPagelets()
	{
		return globalPagelets;
	}

	public PageletMenu getGlobalMenu()
	{
		return globalMenu;
	}

	public List<PageletConfiguration> getChilds()
	{
		return childs;
	}

	public PageletConfiguration getParent()
	{
		return parent;
	}
	
	public Hashtable<String,Object> getParameters()
	{
		return parameters;
	}

	public Hashtable<String, Object> getGlobalParameters()
	{
		return globalParameters;
	}

	public boolean isMenu()
	{
		return isMenu;
	}

	public boolean isNoCache()
	{
		return isNoCache;
	}

	public boolean isOnlyLocal()
	{
		return isOnlyLocal;
	}
	
	/**
	 * Looks in this level's table first, then in the global table, which holds sources loaded by
	 * any level.
	 */
	public DataSource getDataSource(String name)
	{
		DataSource ds=this.dataSource.get(name);
		if(ds!=null) return ds;
		return this.globalDataSource.get(name);
	}

	public LinkedHashMap<String, AppSchema> getGlobalApplications() {
		return globalApplications;
	}
}
