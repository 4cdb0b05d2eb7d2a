/*
 * Plain holder for one cell of LawyerPictureAdapter: either the add tile, marked by a non-zero
 * resourceId, or a photo with its file and bitmap.
 */
package com.dradador.pap.module.matters.bean;

import android.graphics.Bitmap;

import java.io.File;

/**
 * 图片列表的一项：resourceId 不为 0 时是“添加”格子，否则是一张已选的照片（文件和缩略图）
 */
public class PictureBean {
    /**
     * Defaults to 0, so a bean made by addPhoto without setting this field is always treated as a
     * photo.
     */
    private int resourceId;
    private File file;
    private Bitmap bitmap;

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
