/*
 * Takes the user down three levels of one list. The province and city fields record the choices
 * made so far, and show() refills the rows from the shared area maps according to which of them is
 * still null. pick advances a level or ends the screen, and onBackPressed clears the deepest
 * choice and redraws. The title bar's back button also goes through onBackPressed.
 */
package com.dradador.pap.module.express.module.enregister.citypicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dradador.pap.R;
import com.dradador.pap.application.BaseApplication;
import com.dradador.pap.common.utils.SAXHandler;
import com.dradador.pap.widget.titlebar.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 收件地区选择：省 → 市 → 区县三级列表（assets/Area.xml，启动时由 BaseApplication 解析）。
 * 选定区县后以 province、city、area 三个 extra 返回 RESULT_OK；返回键退回上一级，在省一级时不选而关闭。
 */
public class CityPickerActivity extends Activity {

    private TitleBar titleBar;
    /**
     * The adapter wraps this same list, so clearing and refilling it, then calling
     * notifyDataSetChanged, updates the screen.
     */
    private final List<String> rows = new ArrayList<String>();
    private ArrayAdapter<String> adapter;
    private SAXHandler areas;
    private String province;
    private String city;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_picker);
        // Area data is shared from the application object and must already be parsed when this
        // screen opens.
        areas = BaseApplication.getInstance().saxHandler;
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setOnBackButtonClickListener(new TitleBar.OnClickBackButtonListener() {
            @Override
            public void onClick() {
                onBackPressed();
            }
        });
        ListView listView = (ListView) findViewById(R.id.lv_city_picker);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped text is read from rows, which at that moment holds the current
                // level's names.
                pick(rows.get(position));
            }
        });
        show();
    }

    private void pick(String name) {
        if (province == null) {
            province = name;
        } else if (city == null) {
            city = name;
            List<String> list = areas.getAreaMap().get(city);
            // A city with a missing or empty district list ends here. The result carries province
            // and city as chosen, with area "".
            if (list == null || list.isEmpty()) {
                // 没有下辖区县的市直接选定
                finishWith("");
                return;
            }
        } else {
            finishWith(name);
            return;
        }
        show();
    }

    private void show() {
        rows.clear();
        if (province == null) {
            titleBar.setTitle("选择省份");
            rows.addAll(areas.getProvinceList());
        } else if (city == null) {
            titleBar.setTitle(province);
            // The city map must have an entry for every listed province, since addAll(null)
            // throws.
            rows.addAll(areas.getCityMap().get(province));
        } else {
            titleBar.setTitle(city);
            // This is reached only after pick found a non-empty list for this city, so the lookup
            // here is not null.
            rows.addAll(areas.getAreaMap().get(city));
        }
        adapter.notifyDataSetChanged();
    }

    private void finishWith(String area) {
        Intent data = new Intent();
        data.putExtra("province", province);
        data.putExtra("city", city);
        data.putExtra("area", area);
        // Leaving by back at province level sets no result, so the caller gets RESULT_CANCELED
        // with no data.
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Each back press undoes one level. With both chosen, the first press shows the province's
        // cities and the second shows the provinces.
        if (city != null) {
            city = null;
            show();
        } else if (province != null) {
            province = null;
            show();
        } else {
            super.onBackPressed();
        }
    }
}
