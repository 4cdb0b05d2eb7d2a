/*
 * Holds one accident record as a serializable bean: owner and handler, paired A and B fields for
 * the two parties (tel, lpn, license, liability), a description, code, coordinate and position,
 * two timestamps, a status and a photo prefix. Every accessor reads or writes one field directly
 * with no checks, so whatever a caller stores is returned unchanged. The constructor gives most
 * String fields an empty default. Because the class implements Serializable, all of its field
 * values can be written and read with standard Java serialization.
 */
package com.dradador.pap.module.profile.domain;

import java.io.Serializable;

/**
 * Description: 事故信息类
 */
public class AccidentInfo implements Serializable {
    /**
     * Set only through setId; the class never assigns it itself, so it stays 0 until a caller
     * stores one.
     */
    private int id;
    private String userId;
    private int handler;
    private String accidentId;
    private String telA;
    private String lpnA;
    private String telB;
    private String lpnB;
    private String description;
    private int accidentCode;
    private String coordinate;
    private String position;
    /**
     * occurTime and reportTime are plain longs defaulting to 0; neither setter enforces any order
     * between them.
     */
    private long occurTime;
    private long reportTime;
    private int status;
    private String photoPrefix;

    /**
     * The two license strings are not touched by the constructor, so unlike the other String
     * fields they start as null.
     */
    private String licenseA;
    private String licenseB;
    /**
     * Liability values are stored as given, with no range or sum checked between the A and B
     * sides.
     */
    private int liabilityA;
    private int liabilityB;

    /**
     * Seeds ten String fields with "" so their getters return non-null until a setter stores null;
     * the int and long fields keep Java's default of 0.
     */
    public AccidentInfo() {
        userId = "";
        accidentId = "";
        telA = "";
        lpnA = "";
        telB = "";
        lpnB = "";
        description = "";
        coordinate = "";
        position = "";
        photoPrefix = "";
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getHandler() {
        return handler;
    }

    public void setHandler(int handler) {
        this.handler = handler;
    }

    public String getAccidentId() {
        return accidentId;
    }

    public void setAccidentId(String accidentId) {
        this.accidentId = accidentId;
    }

    public String getTelA() {
        return telA;
    }

    public void setTelA(String telA) {
        this.telA = telA;
    }

    public String getLpnA() {
        return lpnA;
    }

    public void setLpnA(String lpnA) {
        this.lpnA = lpnA;
    }

    public String getTelB() {
        return telB;
    }

    public void setTelB(String telB) {
        this.telB = telB;
    }

    public String getLpnB() {
        return lpnB;
    }

    public void setLpnB(String lpnB) {
        this.lpnB = lpnB;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getAccidentCode() {
        return accidentCode;
    }

    public void setAccidentCode(int accidentCode) {
        this.accidentCode = accidentCode;
    }

    public String getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(String coordinate) {
        this.coordinate = coordinate;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public long getOccurTime() {
        return occurTime;
    }

    public void setOccurTime(long occurTime) {
        this.occurTime = occurTime;
    }

    public long getReportTime() {
        return reportTime;
    }

    public void setReportTime(long reportTime) {
        this.reportTime = reportTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPhotoPrefix() {
        return photoPrefix;
    }

    public void setPhotoPrefix(String photoPrefix) {
        this.photoPrefix = photoPrefix;
    }

    public String getLicenseA() {
        return licenseA;
    }

    public void setLicenseA(String licenseA) {
        this.licenseA = licenseA;
    }

    public String getLicenseB() {
        return licenseB;
    }

    public void setLicenseB(String licenseB) {
        this.licenseB = licenseB;
    }

    public int getLiabilityA() {
        return liabilityA;
    }

    public void setLiabilityA(int liabilityA) {
        this.liabilityA = liabilityA;
    }

    public int getLiabilityB() {
        return liabilityB;
    }

    public void setLiabilityB(int liabilityB) {
        this.liabilityB = liabilityB;
    }
}
