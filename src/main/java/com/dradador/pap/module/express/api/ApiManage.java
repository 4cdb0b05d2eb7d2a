package com.dradador.pap.module.express.api;

import com.dradador.pap.module.express.config.Config;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Hands out one MainApi service per express Config host: getMainService() on HOST (jdcj),
 * getMainService1() on HOST1 (szgawx), getMainService2() on HOST2 (apis/member) and
 * getMainService3() on HOST3. Each service is built on its first use, so it takes the host value
 * Config holds at that time (the fields are reassigned at start), and is reused afterwards.
 */
public class ApiManage {

    private static ApiManage instance;

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(60L, TimeUnit.SECONDS)
            .readTimeout(60L, TimeUnit.SECONDS)
            .writeTimeout(60L, TimeUnit.SECONDS)
            .build();

    private MainApi mainService;
    private MainApi mainService1;
    private MainApi mainService2;
    private MainApi mainService3;

    private ApiManage() {
    }

    public static synchronized ApiManage getInstance() {
        if (instance == null) {
            instance = new ApiManage();
        }
        return instance;
    }

    /** Service on Config.HOST. */
    public synchronized MainApi getMainService() {
        if (mainService == null) {
            mainService = create(Config.HOST);
        }
        return mainService;
    }

    /** Service on Config.HOST1. */
    public synchronized MainApi getMainService1() {
        if (mainService1 == null) {
            mainService1 = create(Config.HOST1);
        }
        return mainService1;
    }

    /** Service on Config.HOST2. */
    public synchronized MainApi getMainService2() {
        if (mainService2 == null) {
            mainService2 = create(Config.HOST2);
        }
        return mainService2;
    }

    /** Service on Config.HOST3. */
    public synchronized MainApi getMainService3() {
        if (mainService3 == null) {
            mainService3 = create(Config.HOST3);
        }
        return mainService3;
    }

    /**
     * Builds a MainApi on baseUrl, answering with RxJava 1 Observables and parsing replies with
     * Gson. The base URL must end with "/".
     */
    private MainApi create(String baseUrl) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(MainApi.class);
    }
}
