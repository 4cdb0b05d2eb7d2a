/*
 * Lists consultation questions and fetches a question's answer from the server when its row is
 * tapped. Per-row load state lives in loadHashMap and fetched answers in consultMatterMap, both
 * keyed by position, so getView can rebuild a recycled row from them: loading view, answer, or
 * no-reply note. A tap starts loadAnswer only for a row in NOTLOAD. The HTTP callbacks update the
 * maps and touch a row's views only while the holder still shows that position. clearData empties
 * both maps.
 */
package com.dradador.pap.module.matters.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dradador.pap.R;
import com.dradador.pap.application.Config;
import com.dradador.pap.common.http.HttpReset;
import com.dradador.pap.common.http.ResultHandler;
import com.dradador.pap.common.utils.UrlUtil;
import com.dradador.pap.module.matters.bean.ConsultMatter;

import java.util.ArrayList;
import java.util.HashMap;

public class ConsultAdapter extends BaseAdapter
{

	private ArrayList<ConsultMatter> arrayList;
	private Context mcontext;

	/**
	 * Load states kept per position in loadHashMap: NOTLOAD (nothing fetched yet, or a retry is
	 * allowed), LOADING (request in flight), RESPONSEED (answer received) and NO_RESPINSE (the
	 * request failed).
	 */
	public static final int NOTLOAD = 0;

	public static final int LOADING = 1;

	public static final int RESPONSEED = 2;

	public static final int NO_RESPINSE = 3;

	// 存储某个item的加载状态的哈希表
	private HashMap<Integer, Integer> loadHashMap;

	// 存储某个item的回复问题信息的哈希表
	private HashMap<Integer, ConsultMatter> consultMatterMap;

	public ConsultAdapter(Context context, ArrayList<ConsultMatter> arrayList)
	{
		mcontext = context;
		this.arrayList = arrayList;
		loadHashMap = new HashMap<Integer, Integer>();
		consultMatterMap = new HashMap<Integer, ConsultMatter>();
	}

	@Override
	public int getCount()
	{
		return arrayList.size();
	}

	@Override
	public ConsultMatter getItem(int position)
	{
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(final int i, View convertView, ViewGroup parent)
	{
		final ConsultMatter consultMatter = getItem(i);
		final ViewHolder holder;

		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mcontext).inflate(R.layout.consult_adapter_item, null);
			holder.txt_question_content = (TextView) convertView.findViewById(R.id.txt_question_content); // 提问内容
			holder.txt_question_time = (TextView) convertView.findViewById(R.id.txt_question_time); // 提问时间
			holder.view_loading = convertView.findViewById(R.id.view_loading); // 加载组件
			holder.view_question = convertView.findViewById(R.id.view_question); // 提问详情项
			holder.txt_answer_content = (TextView) convertView.findViewById(R.id.txt_answer_content); // 回复内容
			holder.txt_answer_time = (TextView) convertView.findViewById(R.id.txt_answer_time); // 回复时间
			holder.view_answer = convertView.findViewById(R.id.view_answer); // 回复详情项
			holder.txt_no_response = (TextView) convertView.findViewById(R.id.txt_no_response);// 此问题暂无回复提示项
			convertView.setTag(holder);

		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// Records which row this holder now shows. The async callbacks compare against it because
		// the holder may be reused for another row before the reply arrives.
		holder.position = i;
		// The answer and no-reply views start hidden on each bind, since a recycled view may still
		// show them for its previous row.
		holder.view_answer.setVisibility(View.GONE);
		holder.txt_no_response.setVisibility(View.GONE);
		// A row seen for the first time is entered as NOTLOAD, so every bound position has a state
		// before its click handler reads it.
		if (loadHashMap.containsKey(i))
		{
			if (loadHashMap.get(i) == LOADING)
			{
				holder.view_loading.setVisibility(View.VISIBLE);
			} else if (loadHashMap.get(i) == NOTLOAD || loadHashMap.get(i) == RESPONSEED
					|| loadHashMap.get(i) == NO_RESPINSE)
			{
				holder.view_loading.setVisibility(View.GONE);
			}
		} else
		{
			loadHashMap.put(i, NOTLOAD);
			holder.view_loading.setVisibility(View.GONE);
		}
		// The no-reply note appears only for a row whose last request failed.
		if (loadHashMap.containsKey(i))
		{
			if (loadHashMap.get(i) == NO_RESPINSE)
			{
				holder.txt_no_response.setVisibility(View.VISIBLE);
			}
		}
		// A cached answer overrides the loading and no-reply views. The cached value may be null
		// when the response parsed to nothing, and then the answer text stays empty.
		if (consultMatterMap.containsKey(i))
		{
			holder.view_loading.setVisibility(View.GONE);
			holder.view_answer.setVisibility(View.VISIBLE);
			holder.txt_no_response.setVisibility(View.GONE);
			holder.txt_answer_content.setText("");
			holder.txt_answer_time.setText("");
			if (consultMatterMap.get(i) != null)
			{
				if (!TextUtils.isEmpty(consultMatterMap.get(i).getContext()))
					holder.txt_answer_content.setText(consultMatterMap.get(i).getContext().trim());
				if (!TextUtils.isEmpty(consultMatterMap.get(i).getCreateTime()))
					holder.txt_answer_time.setText(consultMatterMap.get(i).getCreateTime().trim());
			}
		}

		// The question text and time come from the list item itself, not from the cached answer.
		holder.txt_question_content.setText(consultMatter.getContext().toString().trim());
		holder.txt_question_time.setText(consultMatter.getCreateTime());

		// Rows that are loading, answered or failed are ignored. A row in NO_RESPINSE is therefore
		// not requested again until clearData resets the maps.
		holder.view_question.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				if ((loadHashMap.get(i) != LOADING) && (loadHashMap.get(i) != RESPONSEED)
						&& (loadHashMap.get(i) != NO_RESPINSE))
				{
					// The row is marked LOADING before the request starts, so a second tap cannot
					// start a duplicate request.
					holder.view_loading.setVisibility(View.VISIBLE);
					loadHashMap.put(i, LOADING);
					loadAnswer(holder, i, consultMatter.getGuid(), mcontext);
				}
			}
		});

		return convertView;
	}

	/**
	 * Builds the request URL by appending guid to the answer path on the configured host and port.
	 * Results go into the maps by position first, and into the holder's views only when
	 * holder.position still equals position. With an empty guid no request is made, and the row
	 * goes back to NOTLOAD with the loader hidden.
	 */
	private void loadAnswer(final ViewHolder holder, final int position, String guid, Context mcontext)
	{
		if (!TextUtils.isEmpty(guid))
		{
			String url = UrlUtil.http(Config.HOST, Config.PORT, "econsole/api/matters/consult/answer/") + guid;
			HttpReset.get(mcontext, url, new ResultHandler()
			{
				@Override
				protected void onSuccess(String json)
				{
					// Marked answered before parsing, so onFinish leaves the state alone.
					loadHashMap.put(position, RESPONSEED);
					
					ConsultMatter consultMatter = JSON.parseObject(json, ConsultMatter.class);
					if (consultMatter != null && holder.position == position)
					{
						holder.txt_answer_content.setText(!TextUtils.isEmpty(consultMatter.getContext()) ? consultMatter.getContext().trim() : "");
						holder.txt_answer_time.setText(!TextUtils.isEmpty(consultMatter.getCreateTime()) ? consultMatter.getCreateTime().trim() : "");
					}
					// Cached even when parsing gave null, so a later bind shows an empty answer
					// area for this row instead of allowing another request.
					consultMatterMap.put(position, consultMatter);					
					if (holder.position == position)
						holder.view_answer.setVisibility(View.VISIBLE);
				}

				@Override
				protected void onFailure(String message)
				{
					super.onFailure(message);
					// Recording the failure keeps the no-reply note on this row across rebinds,
					// and blocks further taps from requesting again.
					loadHashMap.put(position, NO_RESPINSE);
					if (holder.position == position)
						holder.txt_no_response.setVisibility(View.VISIBLE);
				}

				@Override
				protected void onFinish()
				{
					// If neither success nor failure set a final state, the row returns to NOTLOAD
					// so a later tap can retry.
					if (loadHashMap.get(position) != RESPONSEED && loadHashMap.get(position) != NO_RESPINSE)
					{
						loadHashMap.put(position, NOTLOAD);
					}
					if (holder.position == position)
						holder.view_loading.setVisibility(View.GONE);
				}
			});
		} else
		{
			loadHashMap.put(position, NOTLOAD);
			holder.view_loading.setVisibility(View.GONE);
		}
	}

	/**
	 * States and answers are keyed by position. If they are not cleared when the rows change, they
	 * attach to whatever question now sits at the same index. This does not redraw the list.
	 */
	public void clearData()
	{
		loadHashMap.clear();
		consultMatterMap.clear();
	}

	/**
	 * Caches a row's views, plus the position it currently shows, for the async callbacks to
	 * check.
	 */
	class ViewHolder
	{
		private View view_loading;
		private View view_question;
		private View view_answer;
		TextView txt_question_content;
		TextView txt_question_time;
		TextView txt_answer_content;
		TextView txt_answer_time;
		TextView txt_no_response;
		int position;
	}
}
