/*
 * Stand-in for the city picker library (liji.library.dev:citypickerview, not served by any
 * registry): one district offered by CityPickerView.
 */
package com.lljjcoder.bean;

public class DistrictBean {
    private final String name;

    public DistrictBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
