/*
 * Holds one matter's details as String fields plus an ArrayList of TimeNode entries. Every setter
 * stores its argument unchanged except setSPlist, which filters the incoming list by inspecting
 * its first TimeNode. As a result getSPlist returns either a list whose first node has seven
 * non-empty fields, or null.
 */
package com.dradador.pap.module.profile.domain;

import java.util.ArrayList;

public class MyMatterDetail {

	private ArrayList<TimeNode> SPlist;
 
	private String  projectguid;
	private String  UnitAttribute;
	private String  ProjectStatus;
	private String  DueDate;
	private String  UnitContactor;
	private String  projectBillID;
	private String StartDoDate;
	private String caseName;
	public ArrayList<TimeNode> getSPlist() {
		return SPlist;
	}
	public void setSPlist(ArrayList<TimeNode> sPlist) {
		// keep the list only when its first node is completely filled in
		if(sPlist!=null&&!sPlist.isEmpty()){
			// A null or empty list is treated as no list.
			TimeNode timeNode=sPlist.get(0);
			// All seven fields of the first node must differ from ""; only that node is inspected,
			// and later nodes are kept as given. Example: a first node with an empty opname leaves
			// SPlist null even if every other node is complete.
			if(!timeNode.getCheckdatetime().equals("")&&!timeNode.getCheckresult().equals("")&&!timeNode.getCurrentchecknode().equals("")
					&&!timeNode.getGuid().equals("")&&!timeNode.getOpname().equals("")&&!timeNode.getPo().equals("")&&!timeNode.getSenddatetime().equals("")){
				SPlist = sPlist;
				return;
			}
		}
		// Also reached when a list is rejected, so a previously stored list is cleared rather than
		// kept.
		SPlist = null;
	}
	public String getProjectguid() {
		return projectguid;
	}
	public void setProjectguid(String projectguid) {
		this.projectguid = projectguid;
	}
	public String getUnitAttribute() {
		return UnitAttribute;
	}
	public void setUnitAttribute(String unitAttribute) {
		UnitAttribute = unitAttribute;
	}
	public String getProjectStatus() {
		return ProjectStatus;
	}
	public void setProjectStatus(String projectStatus) {
		ProjectStatus = projectStatus;
	}
	public String getDueDate() {
		return DueDate;
	}
	public void setDueDate(String dueDate) {
		DueDate = dueDate;
	}
	public String getUnitContactor() {
		return UnitContactor;
	}
	public void setUnitContactor(String unitContactor) {
		UnitContactor = unitContactor;
	}
	public String getProjectBillID() {
		return projectBillID;
	}
	public void setProjectBillID(String projectBillID) {
		this.projectBillID = projectBillID;
	}
	public String getStartDoDate() {
		return StartDoDate;
	}
	public void setStartDoDate(String startDoDate) {
		StartDoDate = startDoDate;
	}
	public String getCaseName() {
		return caseName;
	}
	public void setCaseName(String caseName) {
		this.caseName = caseName;
	}
}
