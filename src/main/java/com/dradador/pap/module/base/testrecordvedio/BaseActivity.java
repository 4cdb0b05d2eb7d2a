/*
 * Base activity for the lip-reading screens, giving toast messages and single-stream prompt
 * sounds. Subclasses own sound loading: they fill mSoundPool and mMapSoundIdName and raise
 * mIsSoundLoaded. playSound then stops the current stream before starting the requested one.
 */
package com.dradador.pap.module.base.testrecordvedio;

import android.app.Activity;
import android.media.SoundPool;
import android.os.Bundle;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

/**
 * 读唇检测界面的基类：提示消息和提示音。子类自己加载声音（放进 mSoundPool，样本号按名字记在
 * mMapSoundIdName，加载完成时 mIsSoundLoaded 加一），并在需要时调用 initView/initData。
 */
public class BaseActivity extends Activity {

    /**
     * Set to this activity in onCreate.
     */
    protected Activity g_activity;
    protected SoundPool mSoundPool;
    /** 已加载完成的声音数 */
    protected int mIsSoundLoaded = 0;
    /** 声音名 → SoundPool 样本号 */
    protected Map<Integer, Integer> mMapSoundIdName = new HashMap<>();
    /** 正在播放的声音流，0 表示没有 */
    private int mCurStreamId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        g_activity = this;
    }

    /** 查找界面控件，缺少控件时返回 false */
    protected boolean initView() {
        return true;
    }

    /** 填充数据、设置监听 */
    protected boolean initData() {
        return true;
    }

    public void ShowMsg(final String msg) {
        // Posted to the UI thread so it can be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** 播放名为 name 的提示音（先停下正在播放的），声音未加载好时不播放 */
    public void playSound(int name) {
        Integer sampleId = mMapSoundIdName.get(name);
        if (mSoundPool == null || sampleId == null || mIsSoundLoaded <= 0) {
            return;
        }
        // Stops the previous prompt so at most one plays at a time.
        cancelCurSound();
        // Full volume on both channels, priority 0, no loop, normal rate. SoundPool returns 0 on
        // failure, which cancelCurSound treats as nothing playing.
        mCurStreamId = mSoundPool.play(sampleId, 1f, 1f, 0, 0, 1f);
    }

    /** 停止正在播放的提示音 */
    public void cancelCurSound() {
        if (mSoundPool != null && mCurStreamId != 0) {
            mSoundPool.stop(mCurStreamId);
        }
        // Reset even when nothing was stopped, so a stale stream id is never reused.
        mCurStreamId = 0;
    }
}
