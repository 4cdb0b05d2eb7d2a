/*
 * Binds accident records to list rows, showing the occurrence time as "yyyy-MM-dd HH:mm:ss", a
 * licence plate from getLpnA, and a handling method text chosen from the handler code.
 */
package com.dradador.pap.module.profile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradador.pap.R;
import com.dradador.pap.base.AbsAdapter;
import com.dradador.pap.common.utils.ViewHolder;
import com.dradador.pap.module.profile.domain.AccidentInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
 * 描述：事故详情Adapter
 * 
 */
public class AccidentAdapter extends AbsAdapter<AccidentInfo> {

	public AccidentAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			// Inflated only when there is no recycled row; otherwise the passed convertView is
			// refilled.
			convertView = mInflater.inflate(R.layout.accident_item_layout, null);
		}
		TextView accidenttime = ViewHolder.get(convertView, R.id.accidenttime);
		TextView carnumber = ViewHolder.get(convertView, R.id.carnumber);
		TextView processmethod = ViewHolder
				.get(convertView, R.id.processmethod);

		AccidentInfo item = mList.get(position);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		// getOccurTime is used as epoch milliseconds and formatted in the device's default time
		// zone.
		Date d = new Date(item.getOccurTime());
		String datestring = simpleDateFormat.format(d);
		accidenttime.setText(datestring);

		carnumber.setText(item.getLpnA());

		String promethod = "";
		// Codes 2 and 3 get their own labels; code 1 and any other value show the same "双方协商"
		// text.
		switch (item.getHandler()) {
		case 1:
			promethod = "双方协商";
			break;
		case 2:
			promethod = "远程定责";
			break;
		case 3:
			promethod = "理赔中心处理";
			break;
		default:
			promethod = "双方协商";
			break;
		}
		processmethod.setText(promethod);

		return convertView;
	}
}
