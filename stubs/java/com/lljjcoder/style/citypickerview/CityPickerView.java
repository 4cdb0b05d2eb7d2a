/*
 * Stand-in for the city picker library (liji.library.dev:citypickerview, not served by any
 * registry): a dialog with province, city and district wheels. The library ships its own list of
 * places; this stand-in reads the list the app ships in assets/Area.xml
 * (<province name><city name><area name/></city></province>).
 */
package com.lljjcoder.style.citypickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Xml;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CityPickerView {
    private Context context;
    private CityConfig config = new CityConfig.Builder().build();
    private OnCityItemClickListener listener;

    private final List<String> provinces = new ArrayList<>();
    /** 省名 → 市 */
    private final Map<String, List<String>> cities = new HashMap<>();
    /** "省名/市名" → 区县 */
    private final Map<String, List<String>> districts = new HashMap<>();

    /** 读入地区表 */
    public void init(Context context) {
        this.context = context;
        provinces.clear();
        cities.clear();
        districts.clear();
        try (InputStream in = context.getAssets().open("Area.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            String province = null;
            String city = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getAttributeValue(null, "name");
                if ("province".equals(parser.getName())) {
                    province = name;
                    provinces.add(province);
                    cities.put(province, new ArrayList<String>());
                } else if ("city".equals(parser.getName())) {
                    city = name;
                    cities.get(province).add(city);
                    districts.put(province + "/" + city, new ArrayList<String>());
                } else if ("area".equals(parser.getName())) {
                    districts.get(province + "/" + city).add(name);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Area.xml cannot be read", e);
        }
    }

    public void setConfig(CityConfig config) {
        this.config = config;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    /** 弹出选择框，打开时选中配置的默认省市 */
    public void showCityPicker() {
        final NumberPicker provincePicker = new NumberPicker(context);
        final NumberPicker cityPicker = new NumberPicker(context);
        final NumberPicker districtPicker = new NumberPicker(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        layout.addView(provincePicker, lp);
        layout.addView(cityPicker, lp);
        layout.addView(districtPicker, lp);

        int p = Math.max(provinces.indexOf(config.getDefaultProvinceName()), 0);
        fill(provincePicker, provinces, p, config.isProvinceCyclic());
        List<String> cityList = cities.get(provinces.get(p));
        fill(cityPicker, cityList, Math.max(cityList.indexOf(config.getDefaultCityName()), 0), config.isCityCyclic());
        fillDistricts(provincePicker, cityPicker, districtPicker);

        provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fill(cityPicker, cities.get(provinces.get(newVal)), 0, config.isCityCyclic());
                fillDistricts(provincePicker, cityPicker, districtPicker);
            }
        });
        cityPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillDistricts(provincePicker, cityPicker, districtPicker);
            }
        });

        // Here the wheels are Android NumberPickers in an AlertDialog with 确定 and 取消 buttons,
        // where the library shows its own wheel views in a popup window.
        new AlertDialog.Builder(context)
                .setTitle("选择地区")
                .setView(layout)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener == null) {
                            return;
                        }
                        String province = provinces.get(provincePicker.getValue());
                        String city = cities.get(province).get(cityPicker.getValue());
                        List<String> districtList = districts.get(province + "/" + city);
                        listener.onSelected(new ProvinceBean(province), new CityBean(city),
                                districtList.isEmpty() ? null : new DistrictBean(districtList.get(districtPicker.getValue())));
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                })
                .show();
    }

    private void fillDistricts(NumberPicker provincePicker, NumberPicker cityPicker, NumberPicker districtPicker) {
        String province = provinces.get(provincePicker.getValue());
        String city = cities.get(province).get(cityPicker.getValue());
        fill(districtPicker, districts.get(province + "/" + city), 0, config.isDistrictCyclic());
    }

    private static void fill(NumberPicker picker, List<String> values, int selected, boolean cyclic) {
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(Math.max(values.size() - 1, 0));
        picker.setDisplayedValues(values.isEmpty() ? new String[]{""} : values.toArray(new String[0]));
        picker.setValue(selected);
        picker.setWrapSelectorWheel(cyclic);
    }
}
