/*
 * Holds the full record of one case, filled by fastjson from the detail response in
 * BanjianDetailUI, which reads a subset of it to fill the screen.
 */
package com.dradador.pap.module.banjian.bean;

public class BanjianInfo {
	public String ProjectCaseName;
	public String ProjectCaseNumber;
	public String ProjectCaseDepGuid;
	public String ProjectCaseCharacter;
	public String DueDate;
	public String UpdateGuid;
	public String UpdateDate;
	public String CreatorGuid;
	public String CreatorDate;
	public String ProjectType;
	public String UnitName;
	public String UnitAttribute;
	public String UnitAddress;
	public String UnitContactor;
	public String IsNetProject;
	public String NetProjectCreatorGuid;
	public String IsShareData;
	public String SharedData_BillID;
	public String StartDoDate;
	public String DealDeadLine;
	public String ProjectGuid;
	public String ProjectStatus;
	/**
	 * The only int field: BanjianDetailUI switches on it, with 0, 2 and 4 as the named states and
	 * any other value shown as finished.
	 */
	public int ProjectNextStatus;
	public String ProjectRepairStatus;
	public String IsRASCase;
	public String IsMydpj;
	public String QCSPType;
	public String TelePhone;
	public String HandPhone;
	public String UnitNumber;
	public String IS_SharedDataProject;
	public String ProjectNetBillID;
	public String ProjectBillID;
	public String ValidateNumber;
	public String IsDeleted;
	public String IsDeletedByNet;
	public String Content;
	/**
	 * BanjianDetailUI checks these three flags in order against "1" and checks the first match; it
	 * reads them only when Content is non-empty.
	 */
	public String Grade1;
	public String Grade2;
	public String Grade3;
	public String ReturnStatus;
	public String FlowSetGuid;
	public String CreateTime;
	public String IsUnite;
	public String CheckIdea;
	/**
	 * Compared with "1" only in the 2 state, where it relabels the case as revoked and hides the
	 * cancel button.
	 */
	public String IsUnDo;
}
