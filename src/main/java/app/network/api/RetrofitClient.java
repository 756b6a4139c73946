/*
 * Builds the app's single Retrofit instance at construction. It uses an OkHttp client whose trust
 * settings come from the certificate text in App.certificate, with 30-second timeouts and two
 * interceptors, plus Gson conversion and RxJava2 call adapters on UrlConfig's base URL.
 * createService turns an interface into a service backed by that instance.
 */
package app.network.api;

import com.jalvonor.common_lib.App;
import com.jalvonor.common_lib.common.UrlConfig;

import app.network.interceptor.LoggingInterceptor;
import app.network.interceptor.ParamsInterceptor;

import java.io.ByteArrayInputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit 操作类（建议创建为单例）
 */
public class RetrofitClient {

    /**
     * Retrofit 实例
     */
    public Retrofit retrofit;
    /**
     * 单例持有类
     */
    public static class SingletonHolder {
        public static final RetrofitClient INSTANCE = new RetrofitClient();
        public static RetrofitClient getInstance() {
            return INSTANCE;
        }
    }

    public static RetrofitClient getInstance() {
        return RetrofitClient.SingletonHolder.getInstance();
    }

    /**
     * 创建Http客户端
     */
    public static OkHttpClient createOkHttpClient() {
        // The certificate text is turned into bytes with the platform default charset and parsed
        // by SslUtils; if that fails, the system default trust manager is used. Application
        // interceptors run in the order added, so LoggingInterceptor sees each request after
        // ParamsInterceptor has handled it.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // 加载内置证书
        SslUtils.SslParams sslParams = SslUtils.createSslSocketFactory(
                new ByteArrayInputStream(App.certificate.getBytes())
        );
        // 各项超时 30 秒，并添加拦截器
        return builder.sslSocketFactory(sslParams.sslSocketFactory, sslParams.trustManager)
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new ParamsInterceptor())
                .addInterceptor(new LoggingInterceptor(false))
                .build();
    }

    /**
     * 初始化Retrofit
     */
    public Retrofit initRetrofit() {
        // Calling this again builds a new client and rereads the base URL, but services created
        // earlier stay bound to the previous instance.
        retrofit = new Retrofit.Builder()
                .client(createOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(UrlConfig.getBaseUrl())
                .build();

        return retrofit;
    }

    /**
     * 创建服务层
     */
    public <T> T createService(Class<T> service) {
        return retrofit.create(service);
    }

    /**
     * 构造时初始化Retrofit
     */
    public RetrofitClient() {
        // Runs before the singleton can be handed out, so createService on it always finds
        // retrofit set.
        initRetrofit();
    }

}
