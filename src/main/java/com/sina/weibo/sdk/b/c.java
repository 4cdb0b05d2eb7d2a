/*
 * Runs a subclass's o() once on a background thread and hands its result to onPostExecute on the
 * main thread. The constructor wraps o() in callable R inside FutureTask S, and something outside
 * must run S. When S finishes, done() packs this task and the result into an a and posts message 1
 * to handler x on the main looper. The handler calls onPostExecute and moves state Q from b.Z to
 * b.ab.
 */
package com.sina.weibo.sdk.b;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public abstract class c<Params, Progress, Result> {
    Params[] U;
    final d<Params, Result> R;
    public final FutureTask<Result> S;
    /**
     * Volatile so the main-thread write to b.ab is visible to other threads.
     */
    volatile int Q = b.Z;
    // 线程优先级
    int T = 5;

    Handler x = new Handler(Looper.getMainLooper()) {

        @Override
        public final void handleMessage(Message message) {

            a result = (a)message.obj;
            switch(message.what) {
            case 1:
                // MESSAGE POST RESULT
                result.X.onPostExecute(result.Y[0]);
                // The state changes only after onPostExecute returns.
                result.X.Q = b.ab;
                message.obj = null;
                break;
            default: break;
            }
        }

    };

    public c() {
        R = new d<Params, Result>() {
            @Override
            public final Result call() {

                // The priority is applied to whichever thread runs S, before o() starts.
                android.os.Process.setThreadPriority(c.this.T);
                return c.this.o();

            }

        };
        // S runs R at most once. o()'s return value becomes S's result, which is then posted to x.
        S = new FutureTask<Result>(R) {
            @Override
            protected void done() {
                try {
                    // get() does not block here because done() runs after completion; if o() threw
                    // or S was cancelled, get() throws, the exception is printed, nothing is
                    // posted and onPostExecute is skipped.
                    x.obtainMessage(1, new a<Result>(c.this, get())).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    protected abstract Result o();

    protected void onPostExecute(Result result) {

    }

    private static final class a<Data> {

        final c                 X;
        final Data[]                               Y;

        a(c task, Data... values) {
            this.X = task;
            Y = values;
        }

    }

    private static abstract class d<Params, Result> implements Callable<Result> {

        Params[]                                   ad;
        int priority = 10;

        private d() {
        }

    }

    private abstract class c_2 extends FutureTask<Result>
            implements Comparable<Object> {

        int                        priority;

        public c_2(d worker) {
            super(worker);
            priority = worker.priority;
        }

    }

    public static final class  b {

        /**
         * Returns a copy so callers cannot alter ac.
         */
        public static int[] p() {
            return ac.clone();
        }

        protected b() {
        }

        public static final int Z = 1;
        public static final int aa = 2;
        public static final int ab = 3;
        private static final int[] ac = { Z, aa, ab };

    }

}
