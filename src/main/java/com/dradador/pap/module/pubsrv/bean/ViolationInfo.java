/*
 * Holds one violation record, with the implicit no-argument constructor and one setter per field,
 * so a JSON mapper can fill it. fine and score stay as strings.
 */
package com.dradador.pap.module.pubsrv.bean;

import java.util.List;

/**
 * 一条违法记录（econsole/api/query/violation/vehicle 应答的数组元素）：
 * 时间、地点、违法行为、处理机关、罚款、记分和现场照片地址
 */
public class ViolationInfo {

    private String time;
    private String loc;
    private String vol;
    private String org;
    private String fine;
    private String score;
    /**
     * Each entry is a photo address; QueryResultAdapter sends the whole list to the detail screen
     * as one JSON array string, and the list stays null if it is never set.
     */
    private List<String> img;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getLoc() {
        return loc;
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }

    public String getVol() {
        return vol;
    }

    public void setVol(String vol) {
        this.vol = vol;
    }

    public String getOrg() {
        return org;
    }

    public void setOrg(String org) {
        this.org = org;
    }

    public String getFine() {
        return fine;
    }

    public void setFine(String fine) {
        this.fine = fine;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public List<String> getImg() {
        return img;
    }

    public void setImg(List<String> img) {
        this.img = img;
    }
}
