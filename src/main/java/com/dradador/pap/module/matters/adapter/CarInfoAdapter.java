/*
 * Shows saved vehicle records (car number, driver and driver number) as list rows with a checkbox,
 * and lets the user choose at most one. The choice is kept as an index in selectPosition, with -1
 * meaning none. A row tap toggles that index, and notifyDataSetChanged redraws all rows so only
 * the chosen one is checked. getSelectCarInfo maps the index back to a record, and setList
 * replaces the data and clears the choice. The delete handler removes a row from the list and from
 * CarInfoDao, and adjusts the index so it stays on the same record.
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
import com.dradador.pap.module.matters.bean.CarInfo;
import com.dradador.pap.module.matters.dao.CarInfoDao;

import java.util.ArrayList;

public class CarInfoAdapter extends BaseAdapter {
    /**
     * Held by reference, so removals in the delete handler also change the caller's list.
     */
    private ArrayList<CarInfo> list;
    private Context context;
    /**
     * Index of the selected row in list, or -1 when no row is selected.
     */
    private int selectPosition;

    public CarInfoAdapter(Context context, ArrayList<CarInfo> list) {
        this.context = context;
        this.list = list;
        this.selectPosition = -1;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CarInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A view is inflated only when none is offered for reuse, and its holder goes into the tag
        // so a recycled view is bound without new lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.car_info_list_item, parent,
                    false);
            holder = new ViewHolder();
            holder.txt_car_num = (TextView) convertView.findViewById(R.id.txt_car_num);
            holder.txt_driver = (TextView) convertView
                    .findViewById(R.id.txt_driver);
            holder.txt_driver_num = (TextView) convertView
                    .findViewById(R.id.txt_driver_num);
            holder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.checkbox);

            holder.btnDel = (Button) convertView.findViewById(R.id.btn_del);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Listeners are replaced on every bind so each one captures the position this view shows
        // now.
        holder.btnDel.setVisibility(View.GONE);
        holder.btnDel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The record is removed first to obtain its id for the DAO, and later rows move up
                // by one.
                CarInfoDao.getInstance(context).deleteItemById(list.remove(position).get_id());
                // The selection follows its record: cleared when it is the one deleted, moved up when it
                // stood below it.
                selectPosition = selectPosition == position ? -1 : selectPosition > position ? selectPosition - 1 : selectPosition;
                notifyDataSetChanged();
            }
        });

        holder.checkBox.setVisibility(View.VISIBLE);

        final CarInfo carInfo = getItem(position);

        // 设置数据
        if (!TextUtils.isEmpty(carInfo.getCar_num())) {
            holder.txt_car_num.setText(carInfo.getCar_num());
        } else {
            holder.txt_car_num.setText("");
        }
        if (!TextUtils.isEmpty(carInfo.getDriver())) {
            holder.txt_driver.setText(carInfo.getDriver());
        } else {
            holder.txt_driver.setText("");
        }
        if (!TextUtils.isEmpty(carInfo.getDriver_num())) {
            holder.txt_driver_num.setText(carInfo.getDriver_num());
        } else {
            holder.txt_driver_num.setText("");
        }

        // The checked state is set on every bind so a recycled view does not keep the check from
        // its previous row.
        if (position == selectPosition) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        // A tap on the selected row clears the selection, and a tap on another row selects it
        // instead. For example, with row 0 selected, tapping row 4 stores 4, and the redraw
        // unchecks row 0.
        convertView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (selectPosition == position) {
                    selectPosition = -1;
                } else {
                    selectPosition = position;
                }
                // Gives immediate feedback. The following redraw sets every box from
                // selectPosition.
                holder.checkBox.setChecked(!holder.checkBox.isChecked());
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    public ArrayList<CarInfo> getList() {
        return list;
    }

    /**
     * The previous index may not fit the new list, so the selection is reset to none.
     */
    public void setList(ArrayList<CarInfo> list) {
        this.list = list;
        this.selectPosition = -1;
    }

    /**
     * Returns null when no row is selected.
     */
    public CarInfo getSelectCarInfo() {
        CarInfo carInfo = null;
        if (selectPosition >= 0) {
            carInfo = getItem(selectPosition);
        }
        return carInfo;
    }

    /**
     * Holds a row's child views for reuse with a recycled convertView.
     */
    class ViewHolder {
        TextView txt_car_num;
        TextView txt_driver;
        TextView txt_driver_num;
        CheckBox checkBox;
        Button btnDel;
    }

}
