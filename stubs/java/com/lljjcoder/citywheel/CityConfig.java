/*
 * Stand-in for the city picker library (liji.library.dev:citypickerview, not served by any
 * registry): the settings of CityPickerView, made by CityConfig.Builder and then changed by setters.
 */
package com.lljjcoder.citywheel;

public class CityConfig {
    private String defaultProvinceName;
    private String defaultCityName;
    private boolean provinceCyclic = true;
    private boolean cityCyclic = true;
    private boolean districtCyclic = true;

    private CityConfig() {
    }

    public String getDefaultProvinceName() {
        return defaultProvinceName;
    }

    /** 打开时选中的省 */
    public void setDefaultProvinceName(String name) {
        defaultProvinceName = name;
    }

    public String getDefaultCityName() {
        return defaultCityName;
    }

    /** 打开时选中的市 */
    public void setDefaultCityName(String name) {
        defaultCityName = name;
    }

    public boolean isProvinceCyclic() {
        return provinceCyclic;
    }

    /** 省滚轮是否循环 */
    public void setProvinceCyclic(boolean cyclic) {
        provinceCyclic = cyclic;
    }

    public boolean isCityCyclic() {
        return cityCyclic;
    }

    public void setCityCyclic(boolean cyclic) {
        cityCyclic = cyclic;
    }

    public boolean isDistrictCyclic() {
        return districtCyclic;
    }

    public void setDistrictCyclic(boolean cyclic) {
        districtCyclic = cyclic;
    }

    public static class Builder {
        /**
         * This builder takes no options: build gives no default province or city and three cyclic
         * wheels, left to the setters, whereas the library's builder sets such options before
         * build.
         */
        public CityConfig build() {
            return new CityConfig();
        }
    }
}
