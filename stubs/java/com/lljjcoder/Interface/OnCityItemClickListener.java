/*
 * Stand-in for the city picker library (liji.library.dev:citypickerview, not served by any
 * registry): the listener CityPickerView reports to.
 */
package com.lljjcoder.Interface;

import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;

public abstract class OnCityItemClickListener {

    /** 确定：选中的省、市、区县 */
    public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
    }

    /** 取消 */
    public void onCancel() {
    }
}
