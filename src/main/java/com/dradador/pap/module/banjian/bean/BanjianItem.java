/*
 * Holds the fields of one case row in a list; BanjianItemAdapter shows ProjectCaseName and
 * CreatorDate from it.
 */
package com.dradador.pap.module.banjian.bean;

public class BanjianItem {
    public String RowNumber;
    public String RowNumber1;
    public String ProjectCaseName;
    public String ProjectCaseGuid;
    public String CreatorDate;
    public String ProjectGuid;
    public String IsDeleted;
    public String ProjectStatus;
    public String NetProjectCreatorGuid;
    public String ProjectType;
    public String IsMydpj;
    public String ProjectBillID;
    public String ProjectCaseNumber;
    public String type;


}
