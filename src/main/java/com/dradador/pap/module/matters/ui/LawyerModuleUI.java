/*
 * Loads all saved lawyers once in onCreate into a list shared with LawyerAdapter. Pressing done
 * returns the row the adapter reports as selected. A long press puts one row into edit state by
 * showing its delete button. delBtn and isEdit track that row, so only one button shows at a time
 * and Back first leaves edit state before closing.
 */
package com.dradador.pap.module.matters.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dradador.pap.R;
import com.dradador.pap.module.matters.adapter.LawyerAdapter;
import com.dradador.pap.module.matters.bean.LawyerBean;
import com.dradador.pap.module.matters.dao.LawyerDao;

import java.util.ArrayList;

/**
 * 选择本机保存的律师：点一行选中，长按出现删除按钮，完成时以 "lawyerBean" 返回选中的律师
 */
public class LawyerModuleUI extends Activity {

    private LawyerAdapter adapter;
    private ArrayList<LawyerBean> lawyers;
    private View delBtn;
    private boolean isEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_info_moulde);
        // The DAO result is copied into this activity's own list, which both the adapter and the
        // done handler index into.
        lawyers = new ArrayList<LawyerBean>(LawyerDao.getInstance(this).queryAllItems());
        adapter = new LawyerAdapter(this, lawyers);
        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Hides the button on the row long-pressed before, so at most one delete button is
                // visible.
                if (delBtn != null) {
                    delBtn.setVisibility(View.GONE);
                }
                delBtn = view.findViewById(R.id.btn_del);
                delBtn.setVisibility(View.VISIBLE);
                isEdit = true;
                // Returning true consumes the long press, so it is not also handled as a click.
                return true;
            }
        });
        findViewById(R.id.bu_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = adapter.getSelectPosition();
                // Any position outside the list, such as a negative one, ends with RESULT_CANCELED
                // and no extra.
                if (position >= 0 && position < lawyers.size()) {
                    setResult(RESULT_OK, new Intent().putExtra("lawyerBean", lawyers.get(position)));
                } else {
                    setResult(RESULT_CANCELED);
                }
                finish();
            }
        });
    }

    /**
     * 有删除按钮显示时，返回键先退出删除状态
     */
    @Override
    public void onBackPressed() {
        // Both conditions must hold; otherwise Back closes the activity as usual.
        if (isEdit && delBtn != null) {
            delBtn.setVisibility(View.GONE);
            delBtn = null;
            isEdit = false;
        } else {
            super.onBackPressed();
        }
    }
}
