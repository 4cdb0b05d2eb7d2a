/*
 * Holds the fields read from an identity card (name, sex, nation, birth date, address, ID number,
 * issuing office, validity dates, newer address and photo) plus a ten-slot finger list. Each
 * setter stores its argument as given, except setPeopleNation, which turns a numeric nation code
 * into its name. getBundleInfo and toString read the same fields back out, one as a keyed Bundle
 * and one as a labelled text summary.
 */
package com.dorrilin.idc;

import android.graphics.Bitmap;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * 身份证信息对象:姓名、出生日期、身份证号码、当前住址、身份证注册机关等等
 */
public class Info {
	/**
	 * 构造方法
	 */
	public Info() {
		// The field initializer has already created the list by the time this loop runs, so a new
		// object's list starts with ten entries, each -1.
		for (int i = 0; i < 10; i++) {
			mFingerList.add(-1);
		}
	}

	/**
	 * Filled with ten -1 entries by the constructor. setFingerList stores the caller's list object
	 * itself, so later changes the caller makes to that list show through here, and its size is
	 * then whatever the caller gave.
	 */
	private ArrayList<Integer> mFingerList = new ArrayList<Integer>();

	public void setFingerList(ArrayList<Integer> mFingerList) {
		this.mFingerList = mFingerList;
	}

	/**
	 * Returns the stored list itself, so changes made through the returned list alter this
	 * object's finger list.
	 */
	public ArrayList<Integer> getFingerList() {
		return mFingerList;
	}

	/**
	 * 人员姓名
	 */
	private String mPeopleName;
	/**
	 * 性别
	 */
	private String mPeopleSex;
	/**
	 * 人员民族
	 */
	private String mPeopleNation;
	/**
	 * 出生日期
	 */
	private String mPeopleBirthday;
	/**
	 * 住址
	 */
	private String mPeopleAddress;
	/**
	 * 身份证件号码
	 */
	private String mPeopleIDCode;
	/**
	 * 受理机关
	 */
	private String mDepartment;
	/**
	 * 证件有效期起始日
	 */
	private String mStartDate;
	/**
	 * 证件有效日期截止日
	 */
	private String mEndDate;
	/**
	 * 更新地址
	 */
	private String mPeopleRecentAddress;
	/**
	 * 人员照片
	 */
	private Bitmap mPeoplePhoto;

	public void setPeopleName(String mPeopleName) {
		this.mPeopleName = mPeopleName;
	}

	public void setPeopleSex(String mPeopleSex) {
		this.mPeopleSex = mPeopleSex;
	}

	public void setPeopleBirthday(String mPeopleBirthday) {
		this.mPeopleBirthday = mPeopleBirthday;
	}

	public void setPeopleAddress(String mPeopleAddress) {
		this.mPeopleAddress = mPeopleAddress;
	}

	public void setPeopleIDCode(String mPeopleIDCode) {
		this.mPeopleIDCode = mPeopleIDCode;
	}

	public void setDepartment(String mDepartment) {
		this.mDepartment = mDepartment;
	}

	public void setStartDate(String mStartDate) {
		this.mStartDate = mStartDate;
	}

	public void setEndDate(String mEndDate) {
		this.mEndDate = mEndDate;
	}

	public void setPeopleRecentAddress(String mPeopleRecentAddress) {
		this.mPeopleRecentAddress = mPeopleRecentAddress;
	}

	public void setPeoplePhoto(Bitmap mPeoplePhoto) {
		this.mPeoplePhoto = mPeoplePhoto;
	}

	public String getPeopleName() {
		return mPeopleName;
	}

	public String getPeopleSex() {
		return mPeopleSex;
	}

	public String getPeopleNation() {
		return mPeopleNation;
	}

	public String getPeopleBirthday() {
		return mPeopleBirthday;
	}

	public String getPeopleAddress() {
		return mPeopleAddress;
	}

	public String getPeopleIDCode() {
		return mPeopleIDCode;
	}

	public String getDepartment() {
		return mDepartment;
	}

	public String getStartDate() {
		return mStartDate;
	}

	public String getEndDate() {
		return mEndDate;
	}

	public String getPeopleRecentAddress() {
		return mPeopleRecentAddress;
	}

	public Bitmap getPeoplePhoto() {
		return mPeoplePhoto;
	}

	/**
	 * Fills a new Bundle with every card field under fixed keys, with the photo stored as a
	 * Parcelable. The finger list is not included. Fields never set go in as null, so readers get
	 * null for those keys.
	 */
	public Bundle getBundleInfo() {
		Bundle bu = new Bundle();
		bu.putString("name", mPeopleName);
		bu.putString("sex", mPeopleSex);
		bu.putString("nation", mPeopleNation);
		bu.putString("birthday", mPeopleBirthday);
		bu.putString("address", mPeopleAddress);
		bu.putString("idCode", mPeopleIDCode);
		bu.putString("startDate", mStartDate);
		bu.putString("endDate", mEndDate);
		bu.putString("recentAddress", mPeopleRecentAddress);
		bu.putString("department", mDepartment);
		bu.putParcelable("photo", mPeoplePhoto);

		return bu;
	}

	@Override
	public String toString() {
		// Each text field is appended in a fixed order after its label. A field never set prints
		// as the text null, and the photo and finger list are left out.
		StringBuffer buffer = new StringBuffer("人员身份信息:[");
		buffer.append("姓名:").append(mPeopleName).append(",");
		buffer.append("性别:").append(mPeopleSex).append(",");
		buffer.append("民族:").append(mPeopleNation).append(",");
		buffer.append("出生日期:").append(mPeopleBirthday).append(",");
		buffer.append("住址:").append(mPeopleAddress).append(",");
		buffer.append("身份证号:").append(mPeopleIDCode).append(",");

		buffer.append("发证机关:").append(mDepartment).append(",");
		buffer.append("有效开始日期:").append(mStartDate).append(",");
		buffer.append("有效截止日期:").append(mEndDate).append(",");

		buffer.append("最新住址:").append(mPeopleRecentAddress).append("]");
		return buffer.toString();
	}

	/**
	 * 将民族代码映射为民族名称；非数字或未知代码原样保存
	 */
	public void setPeopleNation(String peopleNation) {
		int code;
		try {
			// Integer.parseInt reads the text as decimal, while the case labels are written in
			// hex. So "10" parses to 10, which is 0x0A and gives 朝鲜, and both "1" and "01" give 汉.
			code = Integer.parseInt(peopleNation);
		} catch (NumberFormatException e) {
			// A null or non-numeric argument lands here. Code 0 matches no case, so the default
			// branch stores the argument unchanged a second time; for example, "汉" stays "汉".
			code = 0x00;
			mPeopleNation = peopleNation;
		}
		switch (code) {
		case 0x01:
			mPeopleNation = "汉";
			break;
		case 0x02:
			mPeopleNation = "蒙古";
			break;
		case 0x03:
			mPeopleNation = "回";
			break;
		case 0x04:
			mPeopleNation = "藏";
			break;
		case 0x05:
			mPeopleNation = "维吾尔";
			break;
		case 0x06:
			mPeopleNation = "苗";
			break;
		case 0x07:
			mPeopleNation = "彝";
			break;
		case 0x08:
			mPeopleNation = "壮";
			break;
		case 0x09:
			mPeopleNation = "布依";
			break;
		case 0x0A:
			mPeopleNation = "朝鲜";
			break;
		case 0x0B:
			mPeopleNation = "满";
			break;
		case 0x0C:
			mPeopleNation = "侗";
			break;
		case 0x0D:
			mPeopleNation = "瑶";
			break;
		case 0x0E:
			mPeopleNation = "白";
			break;
		case 0x0F:
			mPeopleNation = "土家";
			break;
		case 0x10:
			mPeopleNation = "哈尼";
			break;
		case 0x11:
			mPeopleNation = "哈萨克";
			break;
		case 0x12:
			mPeopleNation = "傣";
			break;
		case 0x13:
			mPeopleNation = "黎";
			break;
		case 0x14:
			mPeopleNation = "傈僳";
			break;
		case 0x15:
			mPeopleNation = "佤";
			break;
		case 0x16:
			mPeopleNation = "畲";
			break;
		case 0x17:
			mPeopleNation = "高山";
			break;
		case 0x18:
			mPeopleNation = "拉祜";
			break;
		case 0x19:
			mPeopleNation = "水";
			break;
		case 0x1A:
			mPeopleNation = "东乡";
			break;
		case 0x1B:
			mPeopleNation = "纳西";
			break;
		case 0x1C:
			mPeopleNation = "景颇";
			break;
		case 0x1D:
			mPeopleNation = "柯尔克孜";
			break;
		case 0x1E:
			mPeopleNation = "土";
			break;
		case 0x1F:
			mPeopleNation = "达斡尔";
			break;
		case 0x20:
			mPeopleNation = "仫佬";
			break;
		case 0x21:
			mPeopleNation = "羌";
			break;
		case 0x22:
			mPeopleNation = "布朗";
			break;
		case 0x23:
			mPeopleNation = "撒拉";
			break;
		case 0x24:
			mPeopleNation = "毛南";
			break;
		case 0x25:
			mPeopleNation = "仡佬";
			break;
		case 0x26:
			mPeopleNation = "锡伯";
			break;
		case 0x27:
			mPeopleNation = "阿昌";
			break;
		case 0x28:
			mPeopleNation = "普米";
			break;
		case 0x29:
			mPeopleNation = "塔吉克";
			break;
		case 0x2A:
			mPeopleNation = "怒";
			break;
		case 0x2B:
			mPeopleNation = "乌兹别克";
			break;
		case 0x2C:
			mPeopleNation = "俄罗斯";
			break;
		case 0x2D:
			mPeopleNation = "鄂温克";
			break;
		case 0x2E:
			mPeopleNation = "德昂";
			break;
		case 0x2F:
			mPeopleNation = "保安";
			break;
		case 0x30:
			mPeopleNation = "裕固";
			break;
		case 0x31:
			mPeopleNation = "京";
			break;
		case 0x32:
			mPeopleNation = "塔塔尔";
			break;
		case 0x33:
			mPeopleNation = "独龙";
			break;
		case 0x34:
			mPeopleNation = "鄂伦春";
			break;
		case 0x35:
			mPeopleNation = "赫哲";
			break;
		case 0x36:
			mPeopleNation = "门巴";
			break;
		case 0x37:
			mPeopleNation = "珞巴";
			break;
		case 0x38:
			mPeopleNation = "基诺";
			break;
		// Decimal 97 and 98 (0x61 and 0x62) are the two codes outside the 0x01 to 0x38 run. Any
		// other number, such as "57" or "-1", falls to default and is stored as its digits.
		case 0x61:
			mPeopleNation = "其他";
			break;
		case 0x62:
			mPeopleNation = "外国血统中国籍人士";
			break;
		default:
			mPeopleNation = peopleNation;
			break;
		}

	}

}
