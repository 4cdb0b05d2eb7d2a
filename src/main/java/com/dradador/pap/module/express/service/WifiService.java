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

/**
 * Same upload steps as UpLoadService, but it runs only while Wi-Fi is connected and records are
 * pending.
 */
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

        // Loads every pending record on each start.
        list = GreenDaoManager.getInstance().getDaoSession().getEnRegisterBeanDao().queryBuilder().build().list();

        // Without Wi-Fi or with no records, the service stops at once.
        if (NetWorkUtil.isWifiConnected(getApplicationContext()) && list.size() != 0) {
            for (final EnRegisterBean enRegisterBean : list) {

                final String photos1 = enRegisterBean.getPhotos1();
                final String photos2 = enRegisterBean.getPhotos2();
                final String guid = enRegisterBean.getRecordid();
                // Kept empty by default. If encoding throws, the strings keep whatever was
                // assigned before the exception.
                String base1 = "";
                String base2 = "";

                try {
                    base1 = ImageUtil.getImageBase64(photos1);
                    base2 = ImageUtil.getImageBase64(photos2);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The first photo is always sent. The second one goes out concurrently when it
                // exists.
                Subscription subscription = ApiManage.getInstance().getMainService().uploadImage(base1, "jpg", guid, "1")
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
                                    new File(photos1).delete();
                                    // An empty photos2 means this success completes a single-photo
                                    // record.
                                    if (photos2.equals("")) {
                                        GreenDaoManager.getInstance().getDaoSession().getEnRegisterBeanDao().delete(enRegisterBean);
                                    }
                                }

                            }
                        });
                // Tracked so onDestroy can cancel uploads still in flight.
                mCompositeSubscription.add(subscription);

                // The second photo's success deletes its file and the record.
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
                                        new File(photos2).delete();
                                        GreenDaoManager.getInstance().getDaoSession().getEnRegisterBeanDao().delete(enRegisterBean);

                                    }

                                }
                            });
                    mCompositeSubscription.add(s);
                }

                // Keep going only while Wi-Fi stays connected
                if (!NetWorkUtil.isWifiConnected(getApplicationContext())) {
                    break;
                }
            }
        } else {
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCompositeSubscription != null) {
            mCompositeSubscription.unsubscribe();
        }
    }
}
