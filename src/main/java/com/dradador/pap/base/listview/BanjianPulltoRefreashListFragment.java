/*
 * Shows a pull-to-refresh list of items fetched page by page with BanjianRequest. Creating the
 * view requests page 1, a pull refresh resets PageIndex to 1, and loading more moves it forward. A
 * single resultHandler parses each reply and hands totals, the page number and the items to the
 * list view. PageIndex is the state shared between the listener and the handler, which steps it
 * back when a page fails.
 */
package com.dradador.pap.base.listview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dradador.pap.R;
import com.dradador.pap.common.http.ResultHandler;
import com.dradador.pap.common.utils.NetUtil;
import com.dradador.pap.data.preference.SharePrefManager;
import com.dradador.pap.module.banjian.adapter.BanjianItemAdapter;
import com.dradador.pap.module.banjian.bean.BanjianItem;
import com.dradador.pap.module.banjian.request.BanjianRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BanjianPulltoRefreashListFragment extends Fragment {

    public static final int All = 0x1;//全部
    public static final int EXCUTING = 0x2;//办理中
    public static final int EXCUTED = 0x3;//已办结
    public static final int WAITING = 0x4;//待领取
    public static final int BACKED = 0x5;//已退回

    public static final int PageSize = 10;
    protected int banjianType = All;
    /**
     * 1-based number of the last page asked for; public, and changed by both the loading listener
     * and resultHandler.
     */
    public int PageIndex = 1;

    private PullToRefreashLoadingListView<BanjianItem> banjianlistview;
    private View view;
    private TextView tv_pick;
    private BanjianItemAdapter adapter = null;
    private List<BanjianItem> mList = new ArrayList<BanjianItem>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.banjianfragmentlayoutother, container, false);
        banjianlistview = (PullToRefreashLoadingListView<BanjianItem>) view.findViewById(R.id.banjianlistview);
        adapter = new BanjianItemAdapter(getActivity());
        adapter.setList(mList);


        banjianlistview.setAdapter(adapter);
        // The first load starts here, after banjianlistview is set, because resultHandler writes
        // to it.
        sendRequest(PageIndex, banjianType);

        banjianlistview.setLoadingListener(new PullToRefreashLoadingListView.LoadingListener() {
            @Override
            public void onRefresh() {
                PageIndex = 1;
                sendRequest(PageIndex, banjianType);
            }

            @Override
            public void onMore() {
                if (NetUtil.isAvailable()) {
                    // This pre-increments, so after page 1 is shown it requests page 2. The index
                    // is stepped back if the request fails or its reply cannot be read.
                    sendRequest(++PageIndex, banjianType);
                } else {
                    Toast.makeText(getActivity(), "网络不可用", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }

    /**
     * Created with the fragment, before onCreateView, so its callbacks rely on banjianlistview
     * having been set by the time a reply arrives.
     */
    private ResultHandler resultHandler = new ResultHandler() {
        // Last total read from a reply; kept across replies, so failure paths report the previous
        // value, or 0 before any success.
        int totals = 0;

        @Override
        protected void onSuccess(String response) {
            super.onSuccess(response);
            try {
                JSONObject obj = new JSONObject(response);
                totals = obj.getInt("totals");
                JSONArray list = obj.getJSONArray("list");
                List<BanjianItem> temp = JSON.parseArray(list.toString(), BanjianItem.class);
                // The response must hold the int "totals" and the array "list". If parsing fails,
                // the list is notified with null items so it can end its loading state.
                banjianlistview.notifyDateSet(totals, PageIndex, temp);
            } catch (Exception e) {
                e.printStackTrace();
                // Example: loading more raised PageIndex from 2 to 3 and page 3 could not be
                // parsed, so it drops back to 2; page 1 never goes below 1.
                if (PageIndex > 1) {
                    PageIndex--;
                }
                banjianlistview.notifyDateSet(totals, PageIndex, null);
            }
        }

        @Override
        protected void onFinish() {
            super.onFinish();
            // With the network gone, the list is notified with null items at the end of the
            // request, whatever the outcome before.
            if (!NetUtil.isAvailable()) {
                banjianlistview.notifyDateSet(totals, PageIndex, null);
            }
        }

        @Override
        protected void onFailure(String message) {
            super.onFailure(message);
            if (PageIndex > 1) {
                PageIndex--;
            }
            // Ends the loading state so the same page can be asked for again.
            banjianlistview.notifyDateSet(totals, PageIndex, null);
        }
    };


    public void sendRequest(int pageIndex, int type) {
        // The current user's guid is read from SharePrefManager on every call; the type and page
        // are passed through unchanged.
        BanjianRequest request = new BanjianRequest(getActivity(), resultHandler, type,
                "" + SharePrefManager.getGuid(), "", "", "", pageIndex);
        request.start();
    }

}
