/*
 * Base screen that sets mContext to itself in onCreate and gathers Rx subscriptions. It
 * unsubscribes all of them in onDestroy before the framework teardown. Subclasses get mContext
 * only by calling super.onCreate, and work registered through addSubscribe is cancelled with the
 * screen.
 */
package com.dradador.pap.module;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * 界面基类：提供 Gson、常用控件查找、Toast，以及在 onDestroy 时统一取消的 Rx 订阅。
 */
public class BaseActivity extends AppCompatActivity {

    /** The activity itself, set in onCreate. */
    protected Context mContext;
    protected Gson gson = new Gson();
    private CompositeSubscription mSubscriptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    /**
     * Keeps the subscription so that it is cancelled when this screen is destroyed.
     */
    protected void addSubscribe(Subscription subscription) {
        // Created on first use, so a screen that never subscribes allocates nothing.
        if (mSubscriptions == null) {
            mSubscriptions = new CompositeSubscription();
        }
        mSubscriptions.add(subscription);
    }

    protected void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    protected TextView getTextView(int id) {
        // The casts assume the id names a TextView or EditText. Any other view type throws
        // ClassCastException, and an id not in the layout returns null.
        return (TextView) findViewById(id);
    }

    protected EditText getEditText(int id) {
        return (EditText) findViewById(id);
    }

    @Override
    protected void onDestroy() {
        if (mSubscriptions != null) {
            mSubscriptions.unsubscribe();
            // Set to null after unsubscribing because an unsubscribed CompositeSubscription
            // cancels anything added to it later. A later addSubscribe therefore gets a fresh one.
            mSubscriptions = null;
        }
        super.onDestroy();
    }
}
