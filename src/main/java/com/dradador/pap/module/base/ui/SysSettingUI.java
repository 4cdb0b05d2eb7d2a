/*
 * Settings screen that shows the cache size, clears the cache after confirmation and toggles
 * loading of web images. Slow file work runs on plain threads that post results to mHander, which
 * updates the cache label on the main thread. Confirming the clear dialog first requests the
 * channel list for storage through CacheDao, then cleans files and resets the database on a
 * background thread. cacheDao is assigned in initViews, before any click can reach loadChanel.
 */
package com.dradador.pap.module.base.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dradador.pap.R;
import com.dradador.pap.application.Config;
import com.dradador.pap.application.LocalFileManager;
import com.dradador.pap.common.http.HttpReset;
import com.dradador.pap.common.http.ResultHandler;
import com.dradador.pap.common.utils.UrlUtil;
import com.dradador.pap.data.preference.SharePrefManager;
import com.dradador.pap.module.news.entity.Channel;
import com.dradador.pap.module.sys.bean.CacheBean;
import com.dradador.pap.module.sys.dao.CacheDao;
import com.dradador.pap.widget.SlideButton;
import com.dradador.pap.widget.titlebar.TitleBar;

import java.util.ArrayList;

public class SysSettingUI extends Activity {

    /**
     * Message sent once the initial cache size has been computed, with the size string in msg.obj.
     */
    private static final int MESSAGE_SUCC = 1;

    /**
     * Message sent after cleaning; it makes the label show "0.0K".
     */
    private static final int CLEAN_CACHE_SUCC = 2;

    private TextView mSysCache;
    private SlideButton splitbutton_net_mode;
    private RelativeLayout netWrap;
    private SlideButton net_slidebutton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sys_setting);
        initViews();
    }

    private Dialog dailog;

    /**
     * Created on the main thread, so the callback updates mSysCache there. Returning false lets
     * Handler.handleMessage run as well, and that method does nothing here.
     */
    private Handler mHander = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_SUCC:
                    mSysCache.setText(getString(R.string.cache_size,
                            msg.obj.toString()));
                    break;

                case CLEAN_CACHE_SUCC:
                    mSysCache.setText(getString(R.string.cache_size, "0.0K"));
                    break;
            }
            return false;
        }
    });

    private void initViews() {

        addColorEgg();

        cacheDao = CacheDao.getInstance(this);
        mSysCache = (TextView)findViewById(R.id.txt_cache_size);
        netWrap = (RelativeLayout)findViewById(R.id.rl_net_switch);
        // The network switch row is visible only when the stored net switch status is true.
        netWrap.setVisibility(SharePrefManager.getNetSwitchStatus() ? View.VISIBLE : View.GONE);

        findViewById(R.id.ly_clean_cache).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses the exit dialog layout with a new title and message; its logout button
                // acts as the confirm button.
                final View exie_view = LayoutInflater.from(SysSettingUI.this).inflate(R.layout.app_exit_dialog, null, false);
                ((TextView)exie_view.findViewById(R.id.exit_title)).setText("清除缓存");
                ((TextView)exie_view.findViewById(R.id.exit_comfirm)).setText("你确定要清除缓存吗？");
                dailog = new Dialog(SysSettingUI.this, R.style.ThemeDialog);
                dailog.setContentView(exie_view);
                Button confirm = (Button)exie_view.findViewById(R.id.btn_logout);
                Button skip = (Button)exie_view.findViewById(R.id.btn_logout_cancel);
                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // loadChanel is asynchronous and returns before the cleaning thread below
                        // starts.
                        loadChanel();
                        // Cache cleaning and the database reset run off the main thread, then post
                        // CLEAN_CACHE_SUCC so the label changes on the main thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                LocalFileManager.getInstance().cleanCache();
                                LocalFileManager.getInstance().resetDatebase();
                                mHander.sendEmptyMessage(CLEAN_CACHE_SUCC);
                            }
                        }).start();
                        // The dialog closes right away, before the background cleaning finishes.
                        if(null != dailog)
                            dailog.dismiss();
                    }
                });

                skip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dailog.dismiss();
                    }
                });

                dailog.show();
            }
        });

        // The initial cache size is read off the main thread and posted as MESSAGE_SUCC.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String str = LocalFileManager.getInstance().getCacheSize();
                Message msg = mHander.obtainMessage(MESSAGE_SUCC);
                msg.obj = str;
                mHander.sendMessage(msg);
            }
        }).start();

        initWebImageStatus();
    }

    /**
     * Tap state for the title bar: lastT is the time of the previous tap in milliseconds and times
     * is the count of quick taps.
     */
    long lastT = 0;
    int times = 0;

    private void addColorEgg() {

        TitleBar tb = (TitleBar)findViewById(R.id.tb_title);
        tb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long curT = System.currentTimeMillis();
                // A tap less than 400 ms after the previous one adds to times, and a slower tap
                // resets it to 0. The first tap always resets, because lastT starts at 0. So eight
                // quick taps reach times = 7.
                if (curT - lastT < 400) {
                    times++;
                    lastT = curT;
                    openColorEgg();
                } else {
                    times = 0;
                }
                lastT = curT;
            }

            private void openColorEgg() {
                // At seven counted taps both counters reset and nothing else happens; the caller
                // then sets lastT to the current tap time again.
                if (times >= 7) {
                    //清空上次一点击的时间与次数
                    times = 0;
                    lastT = 0;
                }
            }
        });


    }

    private void initWebImageStatus() {
        splitbutton_net_mode = (SlideButton)findViewById(R.id.splitbutton_net_mode);
        splitbutton_net_mode.SetOnChangedListener(new SlideButton.OnChangedListener() {
            @Override
            public void OnChanged(boolean CheckState) {
                // A checked slide means web images are off, so the stored flag is the inverse, and
                // setCheck inverts it back when the screen opens.
                SharePrefManager.setOpenWebImage(!CheckState);
            }
        });
        splitbutton_net_mode.setCheck(!SharePrefManager.getEnableOpenWebImage());
    }

    private String chanelUrl;
    private CacheDao cacheDao;

    /**
     * Fetches the channel list. Only a non-empty parsed list gets stored, as the raw response
     * keyed by chanelUrl together with 43200000L and the current time, through insertOrUpdate. An
     * empty or failed response leaves the stored entry untouched.
     */
    private void loadChanel() {
        chanelUrl = UrlUtil.http(Config.HTTP_HOST, Config.PORT, "econsole/api/channels");
        HttpReset.get(this, chanelUrl, new ResultHandler() {
            @Override
            protected void onSuccess(String response) {
                ArrayList<Channel> channels = (ArrayList<Channel>)JSON.parseArray(response, Channel.class);
                if (channels != null && channels.size() > 0) {
                    CacheBean cachBean = new CacheBean(chanelUrl, response, 43200000L, System.currentTimeMillis());
                    cacheDao.insertOrUpdate(cachBean);
                }
            }
        });
    }
}
