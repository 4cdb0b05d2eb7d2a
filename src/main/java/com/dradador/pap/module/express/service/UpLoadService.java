/*
 * Uploads the photos of locally saved registration records and removes each record once all its
 * photos are accepted. Every start reads all EnRegisterBean rows from the greenDAO database and
 * Base64-encodes each record's first photo, plus its second if there is one. It sends them as
 * parts "1" and "2" under the record id. Per-record success flags are set only in callbacks on the
 * main thread and decide which upload finishes the record; that upload deletes the photo files and
 * the database row. A failed upload leaves the record stored, and destroying the service cancels
 * every upload still in flight.
 */
package com.dradador.pap.module.express.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.dradador.pap.module.express.api.ApiManage;
import com.dradador.pap.module.express.module.enregister.bean.EnRegisterBean;
import com.dradador.pap.module.express.module.enregister.bean.ImageData;
import com.dradador.pap.module.express.util.GreenDaoManager;
import com.dradador.pap.module.express.util.ImageUtil;
import com.dradador.pap.module.express.util.NetWorkUtil;

import java.io.File;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class UpLoadService extends Service {
    /**
     * Collects every upload so that onDestroy can cancel them all together.
     */
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    private List<EnRegisterBean> list;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {

        // The service is only started, never bound; returning null refuses any binding.
        return null;
    }
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        // The query has no conditions, so every stored record is a candidate on each start.
        list = GreenDaoManager.getInstance().getDaoSession().getEnRegisterBeanDao().queryBuilder().build().list();
        for (final EnRegisterBean enRegisterBean: list) {
            final String photos1 = enRegisterBean.getPhotos1();
            final String photos2 = enRegisterBean.getPhotos2();
            final String guid = enRegisterBean.getRecordid();
            // Kept empty by default. If encoding throws, the record is skipped and kept for a
            // later start.
            String base1 = "";
            String base2 = "";
            // Shared by both upload callbacks of this record: index 0 means photo 1 was accepted
            // and index 1 means photo 2 was. An array is used because anonymous classes can only
            // capture final locals. Both callbacks run on the main thread, so their checks cannot
            // interleave.
            final boolean[] done = new boolean[2];

            try {
                base1 = ImageUtil.getImageBase64(photos1);
                if (!photos2.equals("")) {
                    base2 = ImageUtil.getImageBase64(photos2);
                }

            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }

            // The first photo is always sent, typed "jpg" and tagged part "1"; its result is
            // delivered on the main thread.
            Subscription subscription = ApiManage.getInstance().getMainService().uploadImage(base1, "jpg", guid, "1")
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ImageData>() {
                        @Override
                        public void onCompleted() {

                        }

                        // A failed upload leaves its flag false, so the record and its files stay
                        // stored.
                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(ImageData imageData) {

                            if (imageData.isSucc()) {
                                done[0] = true;
                                // An empty photos2 marks a single-photo record, so this success
                                // finishes the record; otherwise both uploads must have succeeded.
                                if (photos2.equals("") || done[1]) {
                                    // Worked case: photo 2 succeeds first and sets done[1]. When
                                    // photo 1 then succeeds, done[1] is already true, so both
                                    // files and the row are deleted here.
                                    new File(photos1).delete();
                                    if (done[1]) {
                                        new File(photos2).delete();
                                    }
                                    GreenDaoManager.getInstance().getDaoSession().getEnRegisterBeanDao().delete(enRegisterBean);
                                }
                            }

                        }
                    });
            mCompositeSubscription.add(subscription);

            // The second upload's success deletes the record only once the first upload has
            // succeeded.
            if (!photos2.equals("")) {
                Subscription s = ApiManage.getInstance().getMainService().uploadImage(base2, "jpg", guid, "2")
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<ImageData>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(ImageData imageData) {

                                if (imageData.isSucc()) {
                                    // If photo 1 has not succeeded yet, only this flag is set, and
                                    // photo 1's success handler does the deletion later.
                                    done[1] = true;
                                    if (done[0]) {
                                        new File(photos1).delete();
                                        new File(photos2).delete();
                                        GreenDaoManager.getInstance().getDaoSession().getEnRegisterBeanDao().delete(enRegisterBean);
                                    }

                                }

                            }
                        });
                mCompositeSubscription.add(s);
            }
            // When Wi-Fi is connected, the service stops itself after queueing the current
            // record's uploads and leaves the loop; later records stay in the database.
            if (NetWorkUtil.isWifiConnected(getApplicationContext())) {
                stopSelf();
                break;
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing cancels uploads still running, so their callbacks no longer delete any
        // files or rows.
        if (mCompositeSubscription != null) {
            mCompositeSubscription.unsubscribe();
        }
    }


}
