/*
 * Serializable platform administrator with a super-admin flag, a purview string and a role
 * purview; rolePurview has no setter, so it stays null unless set by deserialization.
 */
package com.alberio.mp.mq.bm;

import java.io.Serializable;

/**
 * 平台管理员
 */
public class MpAdmin implements Serializable {

	private static final long serialVersionUID = 129704097684564582L;

	private boolean superAdmin;

	/** 权限：<path>?<method>[&<item>] */
	private String purview;

	/** 角色权限 */
	private String rolePurview;

	public boolean isSuperAdmin() {
		return superAdmin;
	}

	public void setSuperAdmin(boolean superAdmin) {
		this.superAdmin = superAdmin;
	}

	public String getPurview() {
		return purview;
	}

	public void setPurview(String purview) {
		this.purview = purview;
	}

	public String getRolePurview() {
		return rolePurview;
	}
}
