/*
 * Serializable data holder for one merchant's identity, contract, contact and status fields, read
 * and written through plain accessors that do no validation and compute no values.
 */
package com.alberio.mp.mq.bm;

import java.io.Serializable;
import java.util.Date;

public class Merchant implements Serializable {
	/**
	 * A fixed serialVersionUID keeps merchants serialized earlier readable as long as the fields
	 * change compatibly.
	 */
	private static final long serialVersionUID = -683696733668554186L;

	/**
	 * Free-form string; this class enforces no format and does not check for uniqueness.
	 */
	private String merCode;

	/**
	 * A primitive int, so it reads 0 until setMerSeq is called rather than null.
	 */
	private int merSeq;

	/**
	 * 商户来源
	 */
	private String merSource;
	
	/**
	 * 商户类型
	 */
	private String merType;

	/**
	 * 提现费率名称
	 */
	private String merLevel;

	/**
	 * 签约到期时间
	 */
	private Date merExpirydate;

	/**
	 * 商户名称
	 */
	private String merName;

	/**
	 * 联系人电子邮箱
	 */
	private String secureEmail;

	/**
	 * 联系人手机
	 */
	private String linkmanPhone;
	
	/**
	 * A free string like linkmanPhone, with no format check.
	 */
	private String linkmanTel;


	/**
	 * Kept as text, so leading zeros or any other characters are preserved.
	 */
	private String linkmanQq;

	private String linkmanEmail;

	/**
	 * 邀请码
	 */
	private String inviteCode;

	/**
	 * 商户状态
	 */
	private String merState;

	/**
	 * 商户费率
	 */
	private String plus;

	/**
	 * @return the merCode
	 */
	public String getMerCode() {
		return merCode;
	}

	/**
	 * @param merCode
	 *            the merCode to set
	 */
	public void setMerCode(String merCode) {
		this.merCode = merCode;
	}

	public int getMerSeq() {
		return merSeq;
	}

	public void setMerSeq(int merSeq) {
		this.merSeq = merSeq;
	}

	public String getMerSource() {
		return merSource;
	}

	public void setMerSource(String merSource) {
		this.merSource = merSource;
	}

	public String getMerType() {
		return merType;
	}

	public void setMerType(String merType) {
		this.merType = merType;
	}

	public String getMerLevel() {
		return merLevel;
	}

	public void setMerLevel(String merLevel) {
		this.merLevel = merLevel;
	}

	/**
	 * Returns the same Date object that was set, so changing it through the result also changes
	 * this merchant's expiry date.
	 */
	public Date getMerExpirydate() {
		return merExpirydate;
	}

	/**
	 * Stores the caller's Date without copying it; later changes by the caller change this
	 * merchant too.
	 */
	public void setMerExpirydate(Date merExpirydate) {
		this.merExpirydate = merExpirydate;
	}

	public String getMerName() {
		return merName;
	}

	public void setMerName(String merName) {
		this.merName = merName;
	}

	public String getSecureEmail() {
		return secureEmail;
	}

	public void setSecureEmail(String secureEmail) {
		this.secureEmail = secureEmail;
	}

	public String getLinkmanPhone() {
		return linkmanPhone;
	}

	public void setLinkmanPhone(String linkmanPhone) {
		this.linkmanPhone = linkmanPhone;
	}

	

	public String getLinkmanTel() {
		return linkmanTel;
	}

	public void setLinkmanTel(String linkmanTel) {
		this.linkmanTel = linkmanTel;
	}

	public String getLinkmanQq() {
		return linkmanQq;
	}

	public void setLinkmanQq(String linkmanQq) {
		this.linkmanQq = linkmanQq;
	}

	public String getLinkmanEmail() {
		return linkmanEmail;
	}

	public void setLinkmanEmail(String linkmanEmail) {
		this.linkmanEmail = linkmanEmail;
	}

	public String getInviteCode() {
		return inviteCode;
	}

	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}

	public String getMerState() {
		return merState;
	}

	/**
	 * Any string is accepted; no set of allowed states is enforced here.
	 */
	public void setMerState(String merState) {
		this.merState = merState;
	}

	/**
	 * The rate is kept as a String, so no numeric format or range is checked in this class.
	 */
	public String getPlus() {
		return plus;
	}

	public void setPlus(String plus) {
		this.plus = plus;
	}

}
