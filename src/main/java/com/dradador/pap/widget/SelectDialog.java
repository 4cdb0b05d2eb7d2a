/*
 * Shows one account-picker dialog at a time. It is built from a LoginBean's data list and reports
 * the chosen entry's guid, or a cancel, through callbacks the caller supplies. Static show()
 * closes any dialog still held, inflates and styles a new one, fills a RecyclerView through
 * SelectAdapter and wires the confirm and close controls. close() dismisses the dialog and forgets
 * it. The selection lives in static fields shared by the item click listener and the confirm
 * button, so only one dialog's state exists at any time.
 */
package com.dradador.pap.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dradador.pap.R;
import com.dradador.pap.common.utils.UiUtil;
import com.dradador.pap.module.profile.adapter.SelectAdapter;
import com.dradador.pap.module.profile.domain.LoginBean;

import java.util.List;

public class SelectDialog extends Dialog {
    /**
     * Holds the dialog opened by the last show(), or null after close(); show() builds a plain
     * Dialog here rather than a SelectDialog.
     */
    private static Dialog INSTACE;

    /**
     * Set only by an item tap and cleared by each show(), so confirming before any tap passes
     * null.
     */
    private static String selectGuid;
    /**
     * Kept so an item tap can map the adapter position back to an entry's guid.
     */
    private static List<LoginBean.DataBean> dataBeanList;
    private static int account;

    public SelectDialog(Context context) {
        super(context);
    }

    public static void show(Context context, LoginBean loginBean, final ConfirmClickListener confirmCallBack, CancleClickListener cancleCallBack) {
        // Dismissing the previous dialog first keeps repeated calls from stacking windows, so
        // INSTACE always refers to the visible dialog.
        close();
        INSTACE = new Dialog(context);
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_select_account_2, null);

        Window win = INSTACE.getWindow();
        win.setBackgroundDrawableResource(R.color.transparent);
        // Android requires requestFeature before content is added, which is why all window setup
        // runs before setContentView further down.
        win.requestFeature(Window.FEATURE_NO_TITLE);
        win.setWindowAnimations(R.style.LoginDialog);

        // With MATCH_PARENT width, this padding gives a full-width dialog inset 20 dp on each
        // side.
        win.getDecorView().setPadding(UiUtil.dip2px(context, 20), 0, UiUtil.dip2px(context, 20), 0);
        win.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);

        dataBeanList = loginBean.getData();
        selectGuid = null;

        layout.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmCallBack.onConfirm(selectGuid);
            }
        });
        layout.findViewById(R.id.cl_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancleCallBack.onCancle();
            }
        });

        RecyclerView recyclerView = (RecyclerView) layout.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        final SelectAdapter selectAdapter = new SelectAdapter(context);
        selectAdapter.setNewData(loginBean.getData());
        recyclerView.setAdapter(selectAdapter);
        selectAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Positions line up with dataBeanList because the adapter was given the same
                // getData() list. Every row is redrawn so the adapter can move its highlight to
                // the new index.
                selectGuid = dataBeanList.get(position).getGuid();
                selectAdapter.setIndex(position);
                selectAdapter.notifyDataSetChanged();
            }
        });

        // Outside taps don't dismiss the dialog, and neither callback closes it either, so the
        // caller must call close() when it is done.
        INSTACE.setCanceledOnTouchOutside(false);
        INSTACE.setContentView(layout);
        INSTACE.show();

    }

    public static void close() {
        if (INSTACE != null) {
            INSTACE.dismiss();
            INSTACE = null;
        }
    }

    public interface ConfirmClickListener {
        void onConfirm(String guid);
    }

    public interface CancleClickListener {
        void onCancle();
    }
}
