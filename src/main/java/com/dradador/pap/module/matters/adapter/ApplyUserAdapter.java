/*
 * Shows saved applicant records (unit, phone, person, goods, brigade and application content) as
 * list rows with a checkbox, and lets the user pick at most one row. The choice is kept as an
 * index in selectPosition, with -1 meaning none. Tapping a row toggles it through
 * setSelectPosition, and notifyDataSetChanged redraws every row so only the selected one stays
 * checked. Callers read the choice back with getSelectPosition and fetch the record with getItem.
 * The delete handler removes a row from the list and from ApplyUserDao, and shifts the index so it
 * stays on the same record.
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
import com.dradador.pap.module.matters.bean.ApplyUserInfo;
import com.dradador.pap.module.matters.dao.ApplyUserDao;

import java.util.ArrayList;

public class ApplyUserAdapter extends BaseAdapter {
    /**
     * Held by reference, so removals in the delete handler also change the caller's list.
     */
    private ArrayList<ApplyUserInfo> list;
    private Context context;
    /**
     * Starts at -1, meaning no row is selected, until a row is tapped or setSelectPosition is
     * called.
     */
    private int selectPosition = -1;

    public ApplyUserAdapter(Context context, ArrayList<ApplyUserInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ApplyUserInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Rows are recycled. A view is inflated only when there is none to reuse, and its holder
        // is kept in the tag so later binds skip the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.apply_user_list_item, parent,
                    false);
            holder = new ViewHolder();
            holder.txt_unit = (TextView) convertView.findViewById(R.id.txt_unit);
            holder.txt_phone = (TextView) convertView
                    .findViewById(R.id.txt_phone);
            holder.txt_person = (TextView) convertView
                    .findViewById(R.id.txt_person);
            holder.txt_goods = (TextView) convertView
                    .findViewById(R.id.txt_goods);
            holder.txt_brigade = (TextView) convertView
                    .findViewById(R.id.txt_brigade);
            holder.txt_apply_content = (TextView) convertView
                    .findViewById(R.id.txt_apply_content);
            holder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.checkbox);

            holder.btnDel = (Button) convertView.findViewById(R.id.btn_del);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Listeners are set again on every bind so they capture this row's position, not the
        // position of whatever row the recycled view showed before.
        holder.btnDel.setVisibility(View.GONE);
        holder.btnDel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Removing the record first yields its id for the DAO, and each row after it moves
                // up by one position.
                ApplyUserDao.getInstance(context).deleteItemById(list.remove(position).get_id());
                // The selection follows its record: cleared when it is the one deleted, moved up when it
                // stood below it.
                selectPosition = selectPosition == position ? -1 : selectPosition > position ? selectPosition - 1 : selectPosition;
                notifyDataSetChanged();
            }
        });

        // The checked state must be set on every bind, because a reused view would otherwise keep
        // its previous row's state.
        if (position == selectPosition) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        // 设置数据
        final ApplyUserInfo applyUserInfo = getItem(position);
        // Each field is written only when it has text. Empty or null values clear the TextView.
        if (!TextUtils.isEmpty(applyUserInfo.getUnit())) {
            holder.txt_unit.setText(applyUserInfo.getUnit());
        } else {
            holder.txt_unit.setText("");
        }
        if (!TextUtils.isEmpty(applyUserInfo.getPhone())) {
            holder.txt_phone.setText(applyUserInfo.getPhone());
        } else {
            holder.txt_phone.setText("");
        }
        if (!TextUtils.isEmpty(applyUserInfo.getPerson())) {
            holder.txt_person.setText(applyUserInfo.getPerson());
        } else {
            holder.txt_person.setText("");
        }
        if (!TextUtils.isEmpty(applyUserInfo.getGoods())) {
            holder.txt_goods.setText(applyUserInfo.getGoods());
        } else {
            holder.txt_goods.setText("");
        }
        if (!TextUtils.isEmpty(applyUserInfo.getBrigade())) {
            holder.txt_brigade.setText(applyUserInfo.getBrigade());
        } else {
            holder.txt_brigade.setText("");
        }
        if (!TextUtils.isEmpty(applyUserInfo.getApply_content())) {
            holder.txt_apply_content.setText(applyUserInfo.getApply_content());
        } else {
            holder.txt_apply_content.setText("");
        }

        // Tapping the selected row clears the selection, and tapping another row moves it. For
        // example, with row 1 selected, tapping row 3 stores 3, and the redraw unchecks row 1.
        convertView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (position == selectPosition) {
                    setSelectPosition(-1);
                } else {
                    setSelectPosition(position);
                }
                // Flips the box right away. The notifyDataSetChanged call after it redraws all
                // rows from selectPosition.
                holder.checkBox.setChecked(!holder.checkBox.isChecked());
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    /**
     * Returns -1 when no row is selected, and otherwise an index that getItem maps to the record.
     */
    public int getSelectPosition() {
        return selectPosition;
    }

    /**
     * Does not redraw by itself, which is why the row click calls notifyDataSetChanged afterwards.
     * A value that matches no position leaves every row unchecked.
     */
    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    /**
     * Holds a row's child views so a recycled convertView can be bound without looking them up
     * again.
     */
    class ViewHolder {
        TextView txt_unit;
        TextView txt_phone;
        TextView txt_person;
        TextView txt_goods;
        TextView txt_brigade;
        TextView txt_apply_content;
        CheckBox checkBox;
        Button btnDel;
    }

}
