/*
 * Shows saved lawyer records (name, certificate number, area, mobile and office) as list rows with
 * a checkbox, and lets the user choose at most one. The choice is kept as an index in
 * selectPosition, with -1 meaning none. A row tap toggles it through setSelectPosition, and
 * notifyDataSetChanged redraws every row so only the chosen one is checked. Callers read the index
 * with getSelectPosition and the record with getItem. The delete handler removes a row from the
 * list and from LawyerDao, and moves the index so it keeps pointing at the same lawyer.
 */
package com.dradador.pap.module.matters.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dradador.pap.R;
import com.dradador.pap.module.matters.bean.LawyerBean;
import com.dradador.pap.module.matters.dao.LawyerDao;

import java.util.ArrayList;

public class LawyerAdapter extends BaseAdapter {
    /**
     * Held by reference, so removals in the delete handler also change the caller's list.
     */
    private ArrayList<LawyerBean> list;
    private Context context;
    /**
     * Starts at -1, meaning no lawyer is selected.
     */
    private int selectPosition = -1;

    public LawyerAdapter(Context context, ArrayList<LawyerBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public LawyerBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A view is inflated only when none is available for reuse, and its holder is kept in the
        // tag so a recycled view skips the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.lawyer_list_item, parent,
                    false);
            holder = new ViewHolder();
            holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.txt_certificateNum = (TextView) convertView
                    .findViewById(R.id.txt_certificateNum);
            holder.txt_area = (TextView) convertView
                    .findViewById(R.id.txt_area);
            holder.txt_mobile = (TextView) convertView
                    .findViewById(R.id.txt_mobile);
            holder.txt_office = (TextView) convertView
                    .findViewById(R.id.txt_office);
            holder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.checkbox);

            holder.btnDel = (Button) convertView.findViewById(R.id.btn_del);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Listeners are set again on every bind so each one captures the position this view shows
        // now, not the position of its previous row.
        holder.btnDel.setVisibility(View.GONE);
        holder.btnDel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // This DAO is keyed by getId, and removing the record first moves every later row
                // up by one.
                LawyerDao.getInstance(context).deleteItemById(list.remove(position).getId());
                // The selection follows its record: cleared when it is the one deleted, moved up when it
                // stood below it.
                selectPosition = selectPosition == position ? -1 : selectPosition > position ? selectPosition - 1 : selectPosition;
                notifyDataSetChanged();
            }
        });

        // The checked state is set on every bind so a recycled view does not keep its previous
        // row's check.
        if (position == selectPosition) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        // 设置数据
        final LawyerBean lawyerBean = getItem(position);
        // Each field is written when it has text. Empty or null values clear the TextView.
        if (!TextUtils.isEmpty(lawyerBean.getName())) {
            holder.txt_name.setText(lawyerBean.getName());
        } else {
            holder.txt_name.setText("");
        }
        if (!TextUtils.isEmpty(lawyerBean.getCertificateNum())) {
            holder.txt_certificateNum.setText(lawyerBean.getCertificateNum());
        } else {
            holder.txt_certificateNum.setText("");
        }
        if (!TextUtils.isEmpty(lawyerBean.getArea())) {
            holder.txt_area.setText(lawyerBean.getArea());
        } else {
            holder.txt_area.setText("");
        }
        if (!TextUtils.isEmpty(lawyerBean.getMobile())) {
            holder.txt_mobile.setText(lawyerBean.getMobile());
        } else {
            holder.txt_mobile.setText("");
        }
        if (!TextUtils.isEmpty(lawyerBean.getOffice())) {
            holder.txt_office.setText(lawyerBean.getOffice());
        } else {
            holder.txt_office.setText("");
        }

        // Tapping the selected lawyer clears the choice, and tapping another selects it. For
        // example, with row 2 selected, tapping row 0 stores 0, and the redraw unchecks row 2.
        convertView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (position == selectPosition) {
                    setSelectPosition(-1);
                } else {
                    setSelectPosition(position);
                }
                // Flips the box at once. The redraw after it sets every box from selectPosition.
                holder.checkBox.setChecked(!holder.checkBox.isChecked());
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    /**
     * Returns -1 when no lawyer is selected, and otherwise an index for getItem.
     */
    public int getSelectPosition() {
        return selectPosition;
    }

    /**
     * Does not redraw by itself. A value that matches no position leaves every row unchecked.
     */
    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    /**
     * Holds a row's child views for reuse with a recycled convertView.
     */
    class ViewHolder {
        TextView txt_name;
        TextView txt_certificateNum;
        TextView txt_area;
        TextView txt_mobile;
        TextView txt_office;
        CheckBox checkBox;
        Button btnDel;
    }
}
