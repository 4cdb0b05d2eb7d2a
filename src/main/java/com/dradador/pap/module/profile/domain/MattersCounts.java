/*
 * Carries four counts held as Strings, each with a plain getter and setter and no parsing or
 * checks. Nothing sets a default, so a count read before it is set comes back as null, not "0".
 */
package com.dradador.pap.module.profile.domain;

public class MattersCounts {
	
	private String BlzCount;
	private String DblCount;
	private String YbjCount;
	private String YyjCount;
	public String getBlzCount() {
		return BlzCount;
	}
	public void setBlzCount(String blzCount) {
		BlzCount = blzCount;
	}
	public String getDblCount() {
		return DblCount;
	}
	public void setDblCount(String dblCount) {
		DblCount = dblCount;
	}
	public String getYbjCount() {
		return YbjCount;
	}
	public void setYbjCount(String ybjCount) {
		YbjCount = ybjCount;
	}
	public String getYyjCount() {
		return YyjCount;
	}
	public void setYyjCount(String yyjCount) {
		YyjCount = yyjCount;
	}
}
