/*
 * Binds a list of Circular items to rows that show each item's title, and opens
 * CircularDetailActivity when a row is tapped. The list, inflater and context come from AbsAdapter
 * as mList, mInflater and mContext. The tapped item goes to the detail screen as a serialized
 * extra, together with its row position.
 */
package com.dradador.pap.module.express.module.circular.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradador.pap.R;
import com.dradador.pap.base.AbsAdapter;
import com.dradador.pap.module.express.module.circular.CircularDetailActivity;
import com.dradador.pap.module.express.module.circular.bean.Circular;
import com.dradador.pap.module.express.util.ViewHolder;

public class CircularAdapter extends AbsAdapter<Circular> {

    public CircularAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Circular circular = mList.get(position);
        // A row is inflated only when no recycled view is offered. A recycled row keeps its views
        // and gets new text and a new listener below.
        if (convertView == null){
            convertView = mInflater.inflate(R.layout.item_circular,null);
        }

        TextView tv = ViewHolder.get(convertView,R.id.item_cir_tv);
        RelativeLayout relativeLayout = ViewHolder.get(convertView,R.id.item_layout);

        tv.setText(circular.getTitle());
        // The listener is set again on every bind and replaces the one from the row's previous
        // item, so a recycled row opens the item now at this position.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, CircularDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("position",position);
                // The item is read from mList when the click happens, not from the one captured
                // above, and putSerializable needs Circular to stay Serializable.
                bundle.putSerializable("detail",mList.get(position));
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }
}
