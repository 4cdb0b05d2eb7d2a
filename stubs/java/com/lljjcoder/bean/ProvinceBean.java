/*
 * Stand-in for the city picker library (liji.library.dev:citypickerview, not served by any
 * registry): one province offered by CityPickerView.
 */
package com.lljjcoder.bean;

public class ProvinceBean {
    private final String name;

    public ProvinceBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
