/*
 * Activity that lists every third-party DownloadItem from DownloadModule, sorted by orderIndex,
 * with a button on each row that adds the app to the home page or deletes it. refresh rebuilds
 * both the list and the set of added URLs from ThirdAppHelper, then shows either the list or an
 * empty label. The activity registers as a ThirdAppListener in onCreate and unregisters in
 * onDestroy, so helper notifications also trigger refresh. Each button press writes through
 * ThirdAppHelper and then refreshes at once.
 */
package com.dradador.pap.module.home.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradador.pap.R;
import com.dradador.pap.base.AbsAdapter;
import com.dradador.pap.common.utils.netroidUtil.Netroid;
import com.dradador.pap.download.DownloadItem;
import com.dradador.pap.download.DownloadModule;
import com.dradador.pap.module.home.thirdapp.ThirdAppHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 应用管理（首页"添加更多"，以界面方式打开）：列出全部已就绪的第三方应用，
 * 可把应用加入首页或从首页移除
 */
public class AppManagerUIListFragment extends Activity implements ThirdAppHelper.ThirdAppListener {

    /**
     * refresh refills this same list in place rather than replacing it. The adapter was handed
     * this list once in onCreate.
     */
    private final List<DownloadItem> apps = new ArrayList<DownloadItem>();
    /**
     * URLs currently on the home page, rebuilt by refresh. getView reads it to choose each row's
     * button label and action.
     */
    private final Set<String> added = new HashSet<String>();
    private AppAdapter adapter;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_manager_list);
        emptyView = (TextView) findViewById(R.id.txt_apps_empty);
        ListView listView = (ListView) findViewById(R.id.lv_apps);
        adapter = new AppAdapter();
        adapter.setList(apps);
        listView.setAdapter(adapter);
        // Registered before the first refresh. onDestroy must remove it, because the helper is a
        // process-wide singleton and would otherwise keep this activity referenced.
        ThirdAppHelper.getInstance().addListener(this);
        refresh();
    }

    @Override
    protected void onDestroy() {
        ThirdAppHelper.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void notify(String title, String url, int state) {
        // Rebuilds everything from the stores instead of applying the single change, so the
        // arguments are not used.
        refresh();
    }

    private void refresh() {
        apps.clear();
        for (DownloadItem item : DownloadModule.getModule().getAll()) {
            if (item.isThirdApp()) {
                apps.add(item);
            }
        }
        Collections.sort(apps, new Comparator<DownloadItem>() {
            @Override
            public int compare(DownloadItem a, DownloadItem b) {
                return a.orderIndex < b.orderIndex ? -1 : (a.orderIndex == b.orderIndex ? 0 : 1);
            }
        });
        added.clear();
        // Membership comes from getSortAddedThirdApp, so only added URLs that still have a
        // DownloadModule item count. The sort order does not matter here.
        for (DownloadItem item : ThirdAppHelper.getInstance().getSortAddedThirdApp()) {
            added.add(item.url);
        }
        // The empty label depends only on whether any third-party apps exist, not on whether any
        // are added.
        emptyView.setVisibility(apps.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    private class AppAdapter extends AbsAdapter<DownloadItem> {

        AppAdapter() {
            super(AppManagerUIListFragment.this);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView without a view holder, so every bind repeats the findViewById
            // lookups.
            View view = convertView != null ? convertView : mInflater.inflate(R.layout.item_app_manager, parent, false);
            final DownloadItem item = getItem(position);
            ((TextView) view.findViewById(R.id.tv_app_title)).setText(item.title);
            ((TextView) view.findViewById(R.id.tv_app_desc)).setText(item.desc);
            ImageView icon = (ImageView) view.findViewById(R.id.iv_icon);
            // A null or empty iconUrl falls back to the default drawable. This also replaces any
            // image left over from a recycled row.
            if (!TextUtils.isEmpty(item.iconUrl)) {
                Netroid.displayImage(item.iconUrl, icon);
            } else {
                icon.setImageResource(R.drawable.img_default);
            }
            // Captured at bind time for the click handler. It stays correct because every click
            // calls refresh, which rebinds the rows.
            final boolean isAdded = added.contains(item.url);
            Button toggle = (Button) view.findViewById(R.id.btn_app_toggle);
            toggle.setText(isAdded ? R.string.app_manager_remove : R.string.app_manager_add);
            toggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isAdded) {
                        // Taking an app off the home page uses delete rather than remove, so the
                        // URL is recorded as deleted by the user.
                        ThirdAppHelper.getInstance().delete(item.url);
                    } else {
                        ThirdAppHelper.getInstance().add(item.url);
                    }
                    refresh();
                }
            });
            return view;
        }
    }
}
