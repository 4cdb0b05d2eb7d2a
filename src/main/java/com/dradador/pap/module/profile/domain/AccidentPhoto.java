/*
 * Plain holder of a photo type number and a file path; photoType defaults to 0, which is neither
 * side value until set.
 */
package com.dradador.pap.module.profile.domain;

/**
 * 事故照片：photoType 3 为本人一方，4 为对方；filePath 为图片地址
 */
public class AccidentPhoto {
    private int photoType;
    private String filePath;

    public int getPhotoType() {
        return photoType;
    }

    public void setPhotoType(int photoType) {
        this.photoType = photoType;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
