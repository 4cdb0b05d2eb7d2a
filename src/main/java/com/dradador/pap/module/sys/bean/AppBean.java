/*
 * Plain data holder for one app entry: display name, icon as an int, score and size as text, a
 * description and an int type. It is filled through the full constructor or through the setters,
 * and read back through the getters.
 */
package com.dradador.pap.module.sys.bean;

public class AppBean {
    private String name;
    private int icon;
    private String scores;
    private String sizes;
    private String info;
    private int type;


    /**
     * The type comes first here, ahead of the order the fields are declared in, so callers must
     * pass type before name.
     */
    public AppBean(int type,String name, int icon, String scores, String sizes, String info) {
        this.name = name;
        this.icon = icon;
        this.scores = scores;
        this.sizes = sizes;
        this.info = info;
        this.type=type;
    }

    /**
     * Leaves every String field null and icon and type at 0 until the setters are called.
     */
    public AppBean() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getScores() {
        return scores;
    }

    public void setScores(String scores) {
        this.scores = scores;
    }

    public String getSizes() {
        return sizes;
    }

    public void setSizes(String sizes) {
        this.sizes = sizes;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
