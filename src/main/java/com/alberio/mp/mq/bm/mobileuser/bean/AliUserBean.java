/*
 * User profile built on MultipartMpUser that holds account flags, status, avatar, location,
 * nickname and gender. It overrides the user id, merchant id and ghtId accessors so that they read
 * and write fields declared in this class. Objects are filled either by the long constructor or by
 * the setters one at a time.
 */
package com.alberio.mp.mq.bm.mobileuser.bean;

public class AliUserBean extends MultipartMpUser {

	private String userId;
	private String userType;
	/**
	 * The is* fields are Strings, not booleans, so they hold whatever text was supplied and
	 * nothing here interprets them.
	 */
	private String isLicen;
	private String isCert;
	private String isCertGrade;
	private String isStudent;
	private String isBank;
	private String isMobile;
	private String userStatus;
	private String isIdauth;
	private String headImg;
	/**
	 * The location and profile fields are protected, so subclasses can read them directly without
	 * the getters.
	 */
	protected String city;
	protected String province;
	protected String nickName;
	protected String gender;

	/**
	 * Private and reached only through the overridden getMerId and setMerId below.
	 */
	private String merId;
	protected String ghtId;

	/**
	 * Leaves every field null, so a bean can be created empty and filled through setters.
	 */
	public AliUserBean() {

	}

	/**
	 * Sets only ghtId and leaves all the other fields null.
	 */
	public AliUserBean(String ghtId) {
		this.ghtId = ghtId;
	}

	/**
	 * Copies each profile value in one call; phone has no field in this class, so its value goes
	 * to the phone field inherited from MultipartMpUser.
	 */
	public AliUserBean(String userId, String userType, String isLicen, String isCert, String isCertGrade,
			String isStudent, String isBank, String isMobile, String userStatus, String isIdauth, String headImg,
			String phone, String city, String province, String nickName, String gender) {
		this.userId = userId;
		this.userType = userType;
		this.isLicen = isLicen;
		this.isCert = isCert;
		this.isCertGrade = isCertGrade;
		this.isStudent = isStudent;
		this.isBank = isBank;
		this.isMobile = isMobile;
		this.userStatus = userStatus;
		this.isIdauth = isIdauth;
		this.headImg = headImg;
		this.phone = phone;
		this.city = city;
		this.province = province;
		this.nickName = nickName;
		this.gender = gender;
		this.merId = merId;
	}

	/**
	 * Returns this class's own userId field, so the value set through the long constructor or
	 * setUserId is the value callers see.
	 */
	@Override
	public String getUserId() {
		return userId;
	}

	@Override
	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getIsLicen() {
		return isLicen;
	}

	public void setIsLicen(String isLicen) {
		this.isLicen = isLicen;
	}

	public String getIsCert() {
		return isCert;
	}

	public void setIsCert(String isCert) {
		this.isCert = isCert;
	}

	public String getIsCertGrade() {
		return isCertGrade;
	}

	public void setIsCertGrade(String isCertGrade) {
		this.isCertGrade = isCertGrade;
	}

	public String getIsStudent() {
		return isStudent;
	}

	public void setIsStudent(String isStudent) {
		this.isStudent = isStudent;
	}

	public String getIsBank() {
		return isBank;
	}

	public void setIsBank(String isBank) {
		this.isBank = isBank;
	}

	public String getIsMobile() {
		return isMobile;
	}

	public void setIsMobile(String isMobile) {
		this.isMobile = isMobile;
	}

	public String getUserStatus() {
		return userStatus;
	}

	public void setUserStatus(String userStatus) {
		this.userStatus = userStatus;
	}

	public String getIsIdauth() {
		return isIdauth;
	}

	public void setIsIdauth(String isIdauth) {
		this.isIdauth = isIdauth;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	@Override
	public String getMerId() {
		return merId;
	}

	@Override
	public void setMerId(String merId) {
		this.merId = merId;
	}

	/**
	 * Returns the ghtId declared in this class, which both the single-argument constructor and
	 * setGhtId write.
	 */
	@Override
	public String getGhtId() {
		return ghtId;
	}

	@Override
	public void setGhtId(String ghtId) {
		this.ghtId = ghtId;
	}

}
