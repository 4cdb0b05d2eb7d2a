/*
 * Uploads the photos of saved registration records while Wi-Fi is connected, then stops itself
 * once every upload it started has ended. Each start reads all EnRegisterBean rows and stops at
 * once if there are none or Wi-Fi is off. Otherwise it queues one or two Base64 uploads per record
 * and counts them in a shared pending counter. The onCompleted or onError of each upload calls
 * uploadFinished, which decrements the counter and stops the service with this start's id when it
 * reaches zero. A record's files and row are deleted by whichever of its uploads succeeds last.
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

public class WifiService extends Service {
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    private List<EnRegisterBean> list;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        list = GreenDaoManager.getInstance().getDaoSession().getEnRegisterBeanDao().queryBuilder().build().list();

        if (NetWorkUtil.isWifiConnected(getApplicationContext()) && list.size() != 0) {
            // Counts uploads that are queued but have not ended yet; it is held in an array so the
            // anonymous subscribers can change it. Example: a one-photo record and a two-photo
            // record raise it to 3, and three completed or failed uploads bring it back to 0.
            final int[] pending = {0};
            // startId is copied to a final local so the subscribers can pass it to uploadFinished.
            final int id = startId;
            for (final EnRegisterBean enRegisterBean : list) {

                final String photos1 = enRegisterBean.getPhotos1();
                final String photos2 = enRegisterBean.getPhotos2();
                final String guid = enRegisterBean.getRecordid();
                // Kept empty by default. If encoding throws, the record is skipped and kept
                // for a later run.
                String base1 = "";
                String base2 = "";
                // Per-record success flags for photo 1 and photo 2, set in onNext on the main
                // thread.
                final boolean[] uploaded = new boolean[2];

                try {
                    base1 = ImageUtil.getImageBase64(photos1);
                    if (!photos2.equals("")) {
                        base2 = ImageUtil.getImageBase64(photos2);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    continue;
                }

                // Counted only after encoding succeeds, so a skipped record adds nothing to wait
                // for.
                pending[0]++;
                Subscription subscription = ApiManage.getInstance().getMainService().uploadImage(base1, "jpg", guid, "1")
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<ImageData>() {
                            @Override
                            public void onCompleted() {
                                // An Rx subscriber gets either onCompleted or onError, never both,
                                // so each upload decrements the counter exactly once.
                                uploadFinished(pending, id);
                            }

                            @Override
                            public void onError(Throwable e) {
                                uploadFinished(pending, id);
                            }

                            @Override
                            public void onNext(ImageData imageData) {

                                if (imageData.isSucc()) {
                                    uploaded[0] = true;
                                    // An empty photos2 means this success completes a single-photo
                                    // record; otherwise both uploads must have succeeded.
                                    if (photos2.equals("") || uploaded[1]) {
                                        new File(photos1).delete();
                                        if (uploaded[1]) {
                                            new File(photos2).delete();
                                        }
                                        GreenDaoManager.getInstance().getDaoSession().getEnRegisterBeanDao().delete(enRegisterBean);
                                    }
                                }

                            }
                        });
                mCompositeSubscription.add(subscription);

                // Once both photos are sent, their files and the record are deleted.
                if (!photos2.equals("")) {
                    // Counted separately, so this record's second upload must also end before the
                    // service can stop.
                    pending[0]++;
                    Subscription s = ApiManage.getInstance().getMainService().uploadImage(base2, "jpg", guid, "2")
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<ImageData>() {
                                @Override
                                public void onCompleted() {
                                    uploadFinished(pending, id);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    uploadFinished(pending, id);
                                }

                                @Override
                                public void onNext(ImageData imageData) {

                                    if (imageData.isSucc()) {
                                        uploaded[1] = true;
                                        // If photo 1 is not accepted yet, only this flag is set,
                                        // and photo 1's success handler later deletes both files
                                        // and the row.
                                        if (uploaded[0]) {
                                            new File(photos1).delete();
                                            new File(photos2).delete();
                                            GreenDaoManager.getInstance().getDaoSession().getEnRegisterBeanDao().delete(enRegisterBean);
                                        }

                                    }

                                }
                            });
                    mCompositeSubscription.add(s);
                }

                // Keep going only while Wi-Fi stays connected
                if (!NetWorkUtil.isWifiConnected(getApplicationContext())) {
                    // Breaking stops the queueing; records not reached stay in the database, and
                    // uploads already queued still count pending down.
                    break;
                }
            }
            // Zero here means every record's encoding threw, so no callback will ever call
            // uploadFinished; the service stops now instead of staying started.
            if (pending[0] == 0) {
                stopSelf(startId);
            }
        } else {
            // With no Wi-Fi or no stored records there is nothing to send, so the service stops
            // immediately.
            stopSelf();
        }
    }

    /**
     * Called once for each upload that ends, on the main thread. stopSelf(startId) stops the
     * service only if no newer start has arrived since, so a later start's uploads are not cut
     * short.
     */
    private void uploadFinished(int[] pending, int startId) {
        if (--pending[0] == 0) {
            stopSelf(startId);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels uploads still running; their callbacks then never run, so nothing more is
        // deleted.
        if (mCompositeSubscription != null) {
            mCompositeSubscription.unsubscribe();
        }
    }
}
