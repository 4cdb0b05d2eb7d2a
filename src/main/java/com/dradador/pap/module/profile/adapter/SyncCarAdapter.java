/*
 * Lists bound cars, each with a check box, and keeps the checked rows in a SparseArray keyed by
 * list position. All rows are selected when the first row view is inflated, and row clicks toggle
 * entries in that map. An outside "select all" CheckBox is kept in step: it is cleared when the
 * map holds fewer entries than rows and checked when it holds one per row. getSelectDriver returns
 * the live map, so callers see later changes.
 */
package com.dradador.pap.module.profile.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dradador.pap.R;
import com.dradador.pap.module.pubsrv.bean.DriverBindInfo;

import java.util.ArrayList;

public class SyncCarAdapter extends BaseAdapter {

    private ArrayList<DriverBindInfo> infos;
    /**
     * Keys are row positions, not car ids, so the entries stay correct only while the infos list
     * keeps its order and size.
     */
    private SparseArray<DriverBindInfo> selectDriver;
    private Context mcontext;
    private final CheckBox allCheck;
    /**
     * Set once so that the select-all seeding runs a single time for this adapter instance.
     */
    private boolean initSelected;

    public SyncCarAdapter(ArrayList<DriverBindInfo> infos, Context context, CheckBox allSelect) {
        this.infos = infos;
        selectDriver = new SparseArray<>();
        this.mcontext = context;
        allCheck = allSelect;
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public DriverBindInfo getItem(int i) {
        return infos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        final DriverBindInfo info = getItem(i);
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mcontext).inflate(R.layout.sync_car_item, viewGroup, false);
            holder.txt_car_num = view.findViewById(R.id.txt_car_num);
            holder.check_car = view.findViewById(R.id.check_car);
            view.setTag(holder);
            // All cars start out selected
            if (!initSelected) {
                initSelected = true;
                // Checks the outer box directly; the row check boxes take their state from
                // selectDriver as each row is bound.
                allCheck.setChecked(true);
                // This runs only for the first inflated row view, so later inflations keep the
                // rows the user has cleared.
                for (int j = 0; j < getCount(); j++) {
                    selectDriver.put(j, getItem(j));
                }
            }
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.txt_car_num.setText(info.getLpn());
        // The check box state is always reset from the map, because a recycled view may still show
        // another row's state.
        if (selectDriver.get(i) != null) {
            holder.check_car.setChecked(true);
        } else
            holder.check_car.setChecked(false);

        final ViewHolder holder1 = holder;


        // The listener is replaced on every bind, so it always acts on the current position i and
        // car info.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (selectDriver.get(i) != null) {
                    selectDriver.remove(i);
                    holder1.check_car.setChecked(false);
                    // Any removal leaves fewer entries than rows, e.g. 4 of 5, so the select-all
                    // box is cleared.
                    if (selectDriver.size() < getCount()) {
                        allCheck.setChecked(false);
                    }
                } else {
                    selectDriver.put(i, info);
                    holder1.check_car.setChecked(true);
                    // Checks the select-all box only when every row is selected again, e.g. 5 of
                    // 5.
                    if (selectDriver.size() == getCount()) {
                        allCheck.setChecked(true);
                    }
                }
            }
        });
        return view;
    }

    /**
     * Returns the adapter's own map, not a copy.
     */
    public SparseArray<DriverBindInfo> getSelectDriver() {
        return selectDriver;
    }

    class ViewHolder {
        TextView txt_car_num;
        CheckBox check_car;
    }
}
