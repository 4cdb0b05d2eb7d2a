/*
 * Plain name and code pair with default accessors; both stay null until set.
 */
package com.dradador.pap.module.movecar.bean;

/**
 * 移车服务的车型（号牌种类）：名称和代码，getCarTypeGA 返回的数组元素
 */
public class MoveCarType {
    private String name;
    private String code;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
