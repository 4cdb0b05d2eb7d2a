/*
 * Adapter over a message list owned by the caller. It keeps the list reference, so the caller
 * appends messages and then notifies the adapter. Menu names are attached by position through
 * setTitle, which must be called before the matching reply is appended. Each row shows the menu
 * name if there is one, then the reply's title, picture and content.
 */
package com.dradador.pap.module.appmarket.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradador.pap.R;
import com.dradador.pap.module.appmarket.entity.Message;
import com.dradador.pap.widget.imageloader.core.DisplayImageOptions;
import com.dradador.pap.widget.imageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 图文应用的对话列表：每条先在右侧显示所点的菜单名，再在左侧显示服务端回复的图文消息
 */
public class GravityAdapter extends BaseAdapter {
    private final ArrayList<Message> mMessages;
    private final Context mContext;
    private final DisplayImageOptions mOptions;
    /** 消息下标 -> 请求它时所点的菜单名 */
    private final SparseArray<String> mTitles = new SparseArray<String>();

    public GravityAdapter(ArrayList<Message> messages, Context context, DisplayImageOptions options) {
        mMessages = messages;
        mContext = context;
        mOptions = options;
    }

    /**
     * 记下所点的菜单名，给下一条加入列表的消息
     */
    public void setTitle(String title) {
        // Keyed on the current size, which is the index the next appended message will take. With
        // 3 messages, setTitle("Fees") stores at 3, so the fourth message shows "Fees". Calling it
        // twice before appending keeps only the second name.
        mTitles.put(mMessages.size(), title);
    }

    @Override
    public int getCount() {
        return mMessages.size();
    }

    @Override
    public Message getItem(int position) {
        return mMessages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every view below is reset on each call and nothing carries over
        // from the message the row showed before.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.gravity_item, parent, false);
        }
        Message message = getItem(position);
        TextView ask = (TextView) convertView.findViewById(R.id.txt_ask);
        TextView title = (TextView) convertView.findViewById(R.id.txt_msg_title);
        ImageView pic = (ImageView) convertView.findViewById(R.id.img_msg_pic);
        TextView content = (TextView) convertView.findViewById(R.id.txt_msg_content);

        String asked = mTitles.get(position);
        ask.setText(asked);
        // Rows with no recorded menu name hide the ask view.
        ask.setVisibility(TextUtils.isEmpty(asked) ? View.GONE : View.VISIBLE);
        title.setText(message.getTitle());
        title.setVisibility(TextUtils.isEmpty(message.getTitle()) ? View.GONE : View.VISIBLE);
        // Content is always shown, even when it is empty.
        content.setText(message.getContent());
        // The picture is hidden when there is no url. Otherwise the loader fills the recycled
        // ImageView using the options given at construction.
        if (TextUtils.isEmpty(message.getPicUrl())) {
            pic.setVisibility(View.GONE);
        } else {
            pic.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(message.getPicUrl(), pic, mOptions);
        }
        return convertView;
    }
}
