/*
 * Shows saved address records (start, halfway and arrival address) as list rows with a checkbox,
 * and lets the user pick at most one row. The chosen row is kept as an index in selectPosition,
 * with -1 meaning none. Tapping a row sets or clears that index, and notifyDataSetChanged then
 * redraws every row so only that one stays checked. getSelecApplyAddressInfo turns the index back
 * into a record, and setList swaps the data and drops the selection. The delete handler removes a
 * row from both the list and ApplyAddressDao, and keeps the index on the same record.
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
import com.dradador.pap.module.matters.bean.ApplyAddress;
import com.dradador.pap.module.matters.dao.ApplyAddressDao;

import java.util.ArrayList;

public class ApplyAddressAdapter extends BaseAdapter {
    /**
     * Held by reference, so removals in the delete handler also change the list the caller passed
     * in.
     */
    private ArrayList<ApplyAddress> list;
    private Context context;
    /**
     * Index into list of the single selected row, or -1 when no row is selected.
     */
    private int selectPosition;

    public ApplyAddressAdapter(Context context, ArrayList<ApplyAddress> list) {
        this.context = context;
        this.list = list;
        this.selectPosition = -1;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ApplyAddress getItem(int position) {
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
            convertView = LayoutInflater.from(this.context).inflate(R.layout.apply_address_list_item, parent,
                    false);
            holder = new ViewHolder();
            holder.txt_start = (TextView) convertView
                    .findViewById(R.id.txt_start);
            holder.txt_half = (TextView) convertView
                    .findViewById(R.id.txt_half);
            holder.txt_arrive = (TextView) convertView
                    .findViewById(R.id.txt_arrive);
            holder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.checkbox);

            holder.btnDel = (Button) convertView.findViewById(R.id.btn_del);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The listeners below are set again on every bind, so each one captures the row's current
        // position and not a position left over from a recycled view.
        holder.btnDel.setVisibility(View.GONE);
        holder.btnDel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The record is removed first so its id can be passed to the DAO, and every row
                // after it moves up by one.
                ApplyAddressDao.getInstance(context).deleteItemById(list.remove(position).get_id());
                // The selection follows its record: cleared when it is the one deleted, moved up when it
                // stood below it.
                selectPosition = selectPosition == position ? -1 : selectPosition > position ? selectPosition - 1 : selectPosition;
                notifyDataSetChanged();
            }
        });

        holder.checkBox.setVisibility(View.VISIBLE);

        final ApplyAddress applyAddress = getItem(position);

        // 设置数据
        if (!TextUtils.isEmpty(applyAddress.getStartAdress())) {
            holder.txt_start.setText(applyAddress.getStartAdress());
        } else {
            holder.txt_start.setText("");
        }
        if (!TextUtils.isEmpty(applyAddress.getHalfAddress())) {
            holder.txt_half.setText(applyAddress.getHalfAddress());
        } else {
            holder.txt_half.setText("");
        }
        if (!TextUtils.isEmpty(applyAddress.getArriveAddress())) {
            holder.txt_arrive.setText(applyAddress.getArriveAddress());
        } else {
            holder.txt_arrive.setText("");
        }

        // The checked state is set on every bind because a reused view keeps the state of the row
        // it showed before.
        if (position == selectPosition) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        // Tapping the selected row clears the selection, and tapping any other row moves the
        // selection there. For example, with row 2 selected, tapping row 5 sets selectPosition to
        // 5, and the redraw unchecks row 2.
        convertView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (selectPosition == position) {
                    selectPosition = -1;
                } else {
                    selectPosition = position;
                }
                // Flips the box at once. The redraw that follows sets it again from
                // selectPosition.
                holder.checkBox.setChecked(!holder.checkBox.isChecked());
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    public ArrayList<ApplyAddress> getList() {
        return list;
    }

    /**
     * The old index could point past the end of the new list or at a different record, so the
     * selection is reset.
     */
    public void setList(ArrayList<ApplyAddress> list) {
        this.list = list;
        this.selectPosition = -1;
    }

    /**
     * Returns null when no row is selected, and otherwise the record at the selected index.
     */
    public ApplyAddress getSelecApplyAddressInfo() {
        ApplyAddress app = null;
        if (selectPosition >= 0) {
            app = getItem(selectPosition);
        }
        return app;
    }

    /**
     * Holds a row's child views so a recycled convertView can be bound without looking them up
     * again.
     */
    class ViewHolder {
        TextView txt_start;
        TextView txt_half;
        TextView txt_arrive;
        CheckBox checkBox;
        Button btnDel;
    }

}
