/*
 * Shows a share dialog anchored to the bottom of the screen at full width, with three share
 * targets in a grid and, when asked, a QR code image. onCreate reloads the four share settings
 * from the arguments bundle, and the item click handler passes them to ShareUtils. onCreateView
 * builds the list and adapter, and onStart sizes and positions the window. A tap on a target, or
 * on any part of the root view that no child consumes, dismisses the dialog.
 */
package com.dradador.pap.module.sys.ui;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.dradador.pap.R;
import com.dradador.pap.common.utils.ShareUtils;
import com.dradador.pap.module.sys.bean.ShareBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The lint check that wants fragments built without arguments is silenced. All state comes
 * through the constructor below, which keeps it in the arguments too, so that the dialog the
 * framework re-creates (after a rotation, or when the process is restored) reads it back.
 */
@SuppressLint("ValidFragment")
public class ShareFragment extends DialogFragment {
    private RecyclerView recyclerView;

    /**
     * Backing data for ShareAdapter, which reads it by position, so its size is the item count.
     */
    private List<ShareBean> shareBeanList = new ArrayList<>();

    private ShareAdapter shareAdapter;

    private ImageView imageView;
    /**
     * Decides both whether img_qrcode is visible and which boolean is passed to ShareUtils.
     */
    private boolean showQRcode;
    private String url, title, text;

    /**
     * 构造方法
     *
     * @param showQRcode 是否展示二维码
     * @param url        分享网址
     * @param title      分享标题
     * @param text       分享内容
     */
    public ShareFragment(boolean showQRcode, String url, String title, String text) {
        this.showQRcode = showQRcode;
        this.url = url;
        this.title = title;
        this.text = text;
        Bundle args = new Bundle();
        args.putBoolean("showQRcode", showQRcode);
        args.putString("url", url);
        args.putString("title", title);
        args.putString("text", text);
        setArguments(args);
    }

    /**
     * No-argument constructor for re-creation by the framework; it sets no fields, so onCreate
     * must fill them from the arguments.
     */
    public ShareFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fields are reassigned from the arguments even when the four-argument constructor
        // already set them, so a fresh and a re-created instance end up with the same values.
        showQRcode = getArguments().getBoolean("showQRcode");
        url = getArguments().getString("url");
        title = getArguments().getString("title");
        text = getArguments().getString("text");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title bar is removed here, before the view is returned, because a window feature
        // must be requested before the dialog receives its content.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Inflated with no parent, so layout params declared on the root of fragment_share are not
        // resolved against a container.
        View view = inflater.inflate(R.layout.fragment_share, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_share);
        imageView = (ImageView) view.findViewById(R.id.img_qrcode);
        if (showQRcode) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }

        // The list is filled on every view creation and emptied in onDestroyView, so a later
        // onCreateView does not stack a second set of entries.
        shareBeanList.add(new ShareBean(R.drawable.logo_wechat, "微信好友", Wechat.NAME));
        shareBeanList.add(new ShareBean(R.drawable.logo_wechatmoments, "微信朋友圈", WechatMoments.NAME));
        shareBeanList.add(new ShareBean(R.drawable.logo_sinaweibo, "新浪微博", SinaWeibo.NAME));

        shareAdapter = new ShareAdapter();
        // Three columns and three entries place every share target in a single row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(shareAdapter);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window attributes are set in onStart, when the dialog's window is available. Gravity
        // BOTTOM with MATCH_PARENT width makes it span the bottom edge, and the transparent
        // background removes the default dialog frame.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        shareBeanList.clear();
    }

    class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.ShareHolder> {

        @Override
        public ShareHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ShareHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_share, parent, false));
        }

        @Override
        public void onBindViewHolder(ShareHolder holder, int position) {
            // shareBean is final so the anonymous click listener below can capture it.
            final ShareBean shareBean = shareBeanList.get(position);
            holder.imageView.setBackgroundResource(shareBean.getImgRes());
            holder.textView.setText(shareBean.getName());
            holder.item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //展示二维码时第三个参数传 false
                    if (showQRcode) {
                        // Both branches pass the same URL, title and text; the third argument is
                        // always the negation of showQRcode.
                        ShareUtils.SharedByShareSDK(getActivity(), shareBean.getPlatformName(), false, url, title, text);
                    } else {
                        ShareUtils.SharedByShareSDK(getActivity(), shareBean.getPlatformName(), true, url, title, text);
                    }
                    // The dialog closes right after the share call returns, whichever platform was
                    // picked.
                    dismiss();
                }
            });
        }


        @Override
        public int getItemCount() {
            return shareBeanList.size();
        }

        /**
         * Holds the three views of one item_share cell, found once per holder so rebinding does
         * not search the view tree again.
         */
        public class ShareHolder extends RecyclerView.ViewHolder {
            private LinearLayout item;
            private ImageView imageView;
            private TextView textView;

            public ShareHolder(View itemView) {
                super(itemView);
                item = (LinearLayout) itemView.findViewById(R.id.ll_share);
                imageView = (ImageView) itemView.findViewById(R.id.img_share);
                textView = (TextView) itemView.findViewById(R.id.tv_share);
            }
        }
    }
}
