/*
 * Serializable description of one app, handed to the platform at sign-in. It holds the name,
 * description, UUID, class name and menu, the interfaces the app class implements, WeChat push
 * types, a not-initialized description, the entry list and a token. Every field is a plain getter
 * and setter pair with no checks.
 */
package com.alberio.mp.mq.bean;

import com.alberio.mp.app.plus.Entry;
import java.io.Serializable;
import java.util.List;

/**
 * 应用结构：登录时交给平台
 */
public class AppSchema implements Serializable {

	private static final long serialVersionUID = 6650424054509885077L;

	private String name;

	private String describe;

	private String uuid;

	private String className;

	private AppMenu menu;

	/** 应用类实现的接口 */
	private String[] implementz;

	/**
	 * Message types in the same form WeixinPush.getWeixinPushIntercepts returns, for example text,
	 * event and location.
	 */
	private String[] weixinPushIntercepts;

	private String notInitializedDescription;

	/**
	 * EntryItem is serializable, so the schema can be serialized together with its entries as long
	 * as the list type itself is serializable.
	 */
	private List<Entry.EntryItem> entryList;

	private String token;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public AppMenu getMenu() {
		return menu;
	}

	public void setMenu(AppMenu menu) {
		this.menu = menu;
	}

	public String[] getImplementz() {
		return implementz;
	}

	public void setImplementz(String[] implementz) {
		this.implementz = implementz;
	}

	public String[] getWeixinPushIntercepts() {
		return weixinPushIntercepts;
	}

	public void setWeixinPushIntercepts(String[] weixinPushIntercepts) {
		this.weixinPushIntercepts = weixinPushIntercepts;
	}

	public String getNotInitializedDescription() {
		return notInitializedDescription;
	}

	public void setNotInitializedDescription(String notInitializedDescription) {
		this.notInitializedDescription = notInitializedDescription;
	}

	public List<Entry.EntryItem> getEntryList() {
		return entryList;
	}

	public void setEntryList(List<Entry.EntryItem> entryList) {
		this.entryList = entryList;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
