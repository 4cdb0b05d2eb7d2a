/*
 * Activity that pages through PushMessageDao and shows the messages in a pull-to-refresh list.
 * load(0) runs on create and on pull-down and replaces the list; pulling up loads pageIndex + 1
 * and appends it. A short page tells the list it is full, which ends further paging. The title
 * uses the announcement string when type is ANNOUNCEMENT's code, and the general message title
 * otherwise. All queries run on the UI thread.
 */
package com.dradador.pap.module.jpush.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradador.pap.R;
import com.dradador.pap.module.BaseActivity;
import com.dradador.pap.module.jpush.dao.PushMessageDao;
import com.dradador.pap.module.jpush.entity.MessageType;
import com.dradador.pap.module.jpush.entity.PushMessage;
import com.dradador.pap.widget.listview.PullRefreshListView;
import com.dradador.pap.widget.titlebar.TitleBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 消息中心：本地保存的推送消息，新的在前，每页 10 条。extra "type"（MessageType 的 code）
 * 只列这一类，没有时列全部
 */
public class PushMessageUi extends BaseActivity {
    private static final int PAGE_SIZE = 10;

    /**
     * MessageType code from the intent, or -1 when it is absent. PushMessageDao treats -1 as all
     * types.
     */
    private int type;
    /**
     * Index of the last page loaded, starting at 0. onMore asks for the page after it.
     */
    private int pageIndex;
    private PullRefreshListView mListView;
    private final ArrayList<PushMessage> messages = new ArrayList<>();
    private MessageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_message);
        type = getIntent().getIntExtra("type", -1);
        ((TitleBar) findViewById(R.id.tb_title)).setTitle(getString(
                type == MessageType.ANNOUNCEMENT.getCode() ? R.string.push_title_announcement
                        : R.string.push_title_message));
        mListView = (PullRefreshListView) findViewById(R.id.data_list);
        mListView.setEmptyView(findViewById(R.id.empty));
        // The adapter holds this same messages list, so load changes the list in place and only
        // needs to notify.
        adapter = new MessageAdapter(this, messages);
        mListView.setAdapter(adapter);
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        mListView.setPullListener(new PullRefreshListView.PullListener() {
            @Override
            public void onRefresh() {
                load(0);
            }

            @Override
            public void onMore() {
                load(pageIndex + 1);
            }
        });
        load(0);
    }

    private void load(int page) {
        ArrayList<PushMessage> rows = PushMessageDao.getInstance(this).geMessageByPage(PAGE_SIZE, page, type);
        // Page 0 replaces the list. A refresh after new messages arrive shows them at the top
        // without duplicating the older rows.
        if (page == 0) {
            messages.clear();
        }
        messages.addAll(rows);
        pageIndex = page;
        adapter.notifyDataSetChanged();
        // With 23 stored messages, pages 0 and 1 return 10 rows each and page 2 returns 3, so
        // loadFull(true) is called. An empty page also counts as short.
        mListView.loadFull(rows.size() < PAGE_SIZE);
        // Both indicators are stopped, whichever gesture started the load.
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.updateRefreshTime();
    }

    static class MessageAdapter extends BaseAdapter {
        private final Context context;
        private final ArrayList<PushMessage> list;

        MessageAdapter(Context context, ArrayList<PushMessage> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public PushMessage getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return list.get(position).getId();
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.push_message_item, parent, false);
            }
            PushMessage message = getItem(position);
            TextView title = (TextView) view.findViewById(R.id.title);
            title.setText(message.getTitle());
            // A null or empty title hides the view. A recycled row shows it again when the next
            // message has a title.
            title.setVisibility(TextUtils.isEmpty(message.getTitle()) ? View.GONE : View.VISIBLE);
            ((TextView) view.findViewById(R.id.content)).setText(message.getContent());
            ((TextView) view.findViewById(R.id.time)).setText(
                    new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(message.getTime())));
            return view;
        }
    }
}
