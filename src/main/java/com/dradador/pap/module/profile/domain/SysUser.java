package com.dradador.pap.module.profile.domain;

/**
 * Every field is static, so all SysUser instances share one set of values that lasts as long as
 * the class stays loaded. The instance getters and setters read and write these shared values.
 * Setting a field through one instance changes what every other instance returns.
 */
public class SysUser {
	/** 用户的全局唯一标识 */
	public static String guid;
	/** 用户类型 */
	public static int userType;
	/** 用户名 */
	public static String userName;
	/**登陆用户名*/
	public static String userCode;
	/** 密码 */
	public static String password;
	/** 别名*/
	public static String aliasName;
	/** 地址 */
	public static String address;
	/** 固定电话号码 */
	public static String telephone;
	/** 手机号 */
	public static String mobile;

	/** 邮箱 */
	public static String email;
	/**上次登录时间*/
	public static String lastLoginDate;
	/** 联系人 */
	public static String linkName;
	/**  邮政编码 */
	public static String postcode;
	
	/** 出生年月 */
	public static String csny;
	/** 性别 */
	public static int xb;
	/**婚姻状况*/
	public static String hyzk;
	/**民族*/
	public static String mz;
	/**籍贯*/
	public static String jg;
	/**政治面貌*/
	public static String zzmm;
	/**学历*/
	public static String xl;
	/**qq号码*/
	public static String qq;
	/**ems所邮寄地址*/
	public static String emsdz;



	/**
	 * @return the guid
	 */
	public  String getGuid() {
		return guid;
	}

	/**
	 * @param guid
	 *            the guid to set
	 */
	public  void setGuid(String guid) {
		// The parameter shadows the static field of the same name. this.guid still resolves to the
		// static field, and dropping "this." would assign the parameter to itself and leave the
		// field unchanged. The same holds for the other setters that use "this.".
		this.guid = guid;
	}

	/**
	 * @return the userName
	 */
	public  String getUserName() {
		return userName;
	}

	/**
	 * @param userName
	 *            the userName to set
	 */
	public  void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * @return the password
	 */
	public  String getPassword() {
		return password;
	}

	/**
	 * @param password
	 *            the password to set
	 */
	public  void setPassword(String password) {
		this.password = password;
	}

	/**
	 * @return the userType
	 */
	public  int getUserType() {
		// userType and xb are ints, so before any set they read 0, not null like the String
		// fields.
		return userType;
	}

	/**
	 * @param userType
	 *            the userType to set
	 */
	public  void setUserType(int userType) {
		this.userType = userType;
	}

	/**
	 * @return the aliasName
	 */
	public  String getAliasName() {
		return aliasName;
	}

	/**
	 * @param aliasName
	 *            the aliasName to set
	 */
	public  void setAliasName(String aliasName) {
		this.aliasName = aliasName;
	}

	/**
	 * @return the userCode
	 */
	public  String getUserCode() {
		return userCode;
	}

	/**
	 * @param userCode
	 *            the userCode to set
	 */
	public  void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	/**
	 * @return the address
	 */
	public  String getAddress() {
		return address;
	}

	/**
	 * @param address
	 *            the address to set
	 */
	public  void setAddress(String address) {
		this.address = address;
	}

	/**
	 * @return the telephone
	 */
	public  String getTelephone() {
		return telephone;
	}

	/**
	 * @param telephone
	 *            the telephone to set
	 */
	public  void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	/**
	 * @return the mobile
	 */
	public  String getMobile() {
		return mobile;
	}

	/**
	 * @param mobile
	 *            the mobile to set
	 */
	public  void setMobile(String mobile) {
		this.mobile = mobile;
	}

	/**
	 * @return the email
	 */
	public  String getEmail() {
		return email;
	}

	/**
	 * @param email
	 *            the email to set
	 */
	public  void setEmail(String email) {
		this.email = email;
	}

	/**
	 * @return the lastLoginDate
	 */
	public  String getLastLoginDate() {
		return lastLoginDate;
	}

	/**
	 * @param lastLoginDate
	 *            the lastLoginDate to set
	 */
	public  void setLastLoginDate(String lastLoginDate) {
		this.lastLoginDate = lastLoginDate;
	}

	/**
	 * @return the linkName
	 */
	public  String getLinkName() {
		return linkName;
	}

	/**
	 * @param linkName
	 *            the linkName to set
	 */
	public  void setLinkName(String linkName) {
		this.linkName = linkName;
	}

	/**
	 * @return the postcode
	 */
	public  String getPostcode() {
		return postcode;
	}

	/**
	 * @param postcode
	 *            the postcode to set
	 */
	public  void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	/**
	 * @return the csny
	 */
	public  String getCSNY() {
		return csny;
	}

	/**
	 * @param cSNY
	 *            the cSNY to set
	 */
	public  void setCSNY(String cSNY) {
		// Here the parameter name differs from the field only in case, so the plain field name
		// already refers to the static field.
		csny = cSNY;
	}

	/**
	 * @return the xB
	 */
	public  int getXB() {
		return xb;
	}

	/**
	 * @param xB
	 *            the xB to set
	 */
	public  void setXB(int xB) {
		xb = xB;
	}

	/**
	 * @return the hYZK
	 */
	public  String getHYZK() {
		return hyzk;
	}

	/**
	 * @param hYZK
	 *            the hYZK to set
	 */
	public  void setHYZK(String hYZK) {
		hyzk = hYZK;
	}

	/**
	 * @return the mZ
	 */
	public  String getMZ() {
		return mz;
	}

	/**
	 * @param mZ
	 *            the mZ to set
	 */
	public  void setMZ(String mZ) {
		mz = mZ;
	}

	/**
	 * @return the jG
	 */
	public  String getJG() {
		return jg;
	}

	/**
	 * @param jG
	 *            the jG to set
	 */
	public  void setJG(String jG) {
		jg = jG;
	}

	/**
	 * @return the zZMM
	 */
	public  String getZZMM() {
		return zzmm;
	}

	/**
	 * @param zZMM
	 *            the zZMM to set
	 */
	public  void setZZMM(String zZMM) {
		zzmm = zZMM;
	}

	/**
	 * @return the xL
	 */
	public  String getXL() {
		return xl;
	}

	/**
	 * @param xL
	 *            the xL to set
	 */
	public  void setXL(String xL) {
		xl = xL;
	}

	/**
	 * @return the qQ
	 */
	public  String getQQ() {
		return qq;
	}

	/**
	 * @param qQ
	 *            the qQ to set
	 */
	public  void setQQ(String qQ) {
		qq = qQ;
	}

	/**
	 * @return the eMSDZ
	 */
	public  String getEMSDZ() {
		return emsdz;
	}

	/**
	 * @param eMSDZ
	 *            the eMSDZ to set
	 */
	public  void setEMSDZ(String eMSDZ) {
		emsdz = eMSDZ;
	}

	@Override
	public String toString() {
		// Built from the getters, so it prints the shared static values rather than anything
		// specific to this instance. String fields that were never set print as null.
		return "SysUser [getGuid()=" + getGuid() + ", getUserName()="
	+ getUserName() + ", getPassword()=" + getPassword()
				+ ", getUserType()=" + getUserType() + ", getAliasName()="
				+ getAliasName() + ", getUserCode()=" + getUserCode()
				+ ", getAddress()=" + getAddress() + ", getTelephone()="
				+ getTelephone() + ", getMobile()=" + getMobile()
				+ ", getEmail()=" + getEmail() + ", getLastLoginDate()="
				+ getLastLoginDate() + ", getLinkName()=" + getLinkName()
				+ ", getPostcode()=" + getPostcode() + ", getCSNY()="
				+ getCSNY() + ", getXB()=" + getXB() + ", getHYZK()="
				+ getHYZK() + ", getMZ()=" + getMZ() + ", getJG()=" + getJG()
				+ ", getZZMM()=" + getZZMM() + ", getXL()=" + getXL()
				+ ", getQQ()=" + getQQ() + ", getEMSDZ()=" + getEMSDZ() + "]";
	}




}
