/*
 * Plain bean of seven String fields, each with a direct getter and setter and no defaults.
 * MyMatterDetail.setSPlist calls equals("") on all seven getters of a list's first TimeNode, so a
 * field set to "" on that node makes the whole list be discarded.
 */
package com.dradador.pap.module.profile.domain;

public class TimeNode {
	private String checkdatetime;
	private String checkresult;
	private String currentchecknode;
	private String guid;
	private String opname;
	private String po;
	private String senddatetime;
	public String getGuid() {
		return guid;
	}
	public void setGuid(String guid) {
		this.guid = guid;
	}
	public String getCheckresult() {
		return checkresult;
	}
	public void setCheckresult(String checkresult) {
		this.checkresult = checkresult;
	}
	public String getSenddatetime() {
		return senddatetime;
	}
	public void setSenddatetime(String senddatetime) {
		this.senddatetime = senddatetime;
	}
	public String getCurrentchecknode() {
		return currentchecknode;
	}
	public void setCurrentchecknode(String currentchecknode) {
		this.currentchecknode = currentchecknode;
	}
	public String getPo() {
		return po;
	}
	public void setPo(String po) {
		this.po = po;
	}
	public String getOpname() {
		return opname;
	}
	public void setOpname(String opname) {
		this.opname = opname;
	}
	public String getCheckdatetime() {
		return checkdatetime;
	}
	public void setCheckdatetime(String checkdatetime) {
		this.checkdatetime = checkdatetime;
	}
	

}
