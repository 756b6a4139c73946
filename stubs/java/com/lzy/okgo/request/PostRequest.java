// Stand-in for OkGo 3.x's PostRequest (not served): a POST of form fields and files, as a multipart
// form when asked or when it carries a file, sent by OkHttp.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Collects form fields and named files. execute sends a URL-encoded form, or a multipart form when
 * isMultipart was set or a file was added, typing each file by its name. The answer is converted
 * on OkHttp's thread, the outcome is posted to the main looper, and the response is then closed.
 */
public class PostRequest<T> {

    private final String url;
    private final HttpParams params = new HttpParams();
    private final Map<String, File> files = new LinkedHashMap<>();
    private Object tag;
    private boolean multipart;

    public PostRequest(String url) {
        this.url = url;
    }

    public PostRequest<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public PostRequest<T> params(HttpParams params) {
        this.params.urlParamsMap.putAll(params.urlParamsMap);
        return this;
    }

    public PostRequest<T> params(String key, File file) {
        files.put(key, file);
        return this;
    }

    public PostRequest<T> isMultipart(boolean multipart) {
        this.multipart = multipart;
        return this;
    }

    private RequestBody body() {
        if (!multipart && files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            params.urlParamsMap.forEach(form::add);
            return form.build();
        }
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
        params.urlParamsMap.forEach(form::addFormDataPart);
        files.forEach((key, file) -> {
            String type = URLConnection.guessContentTypeFromName(file.getName());
            form.addFormDataPart(key, file.getName(),
                    RequestBody.create(MediaType.parse(type == null ? "application/octet-stream" : type), file));
        });
        return form.build();
    }

    /** onSuccess for a 2xx answer, onError with the answer's body for another status or with the failure. */
    public void execute(Callback<T> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        Request request = new Request.Builder().url(url).tag(tag).post(body()).build();
        OkGo.getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> callback.onError(new Response<>(null, e)));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try {
                    T body = callback.convertResponse(response);
                    boolean ok = response.isSuccessful();
                    main.post(() -> {
                        if (ok) {
                            callback.onSuccess(new Response<>(body, null));
                        } else {
                            callback.onError(new Response<>(body, new IOException("HTTP " + response.code())));
                        }
                    });
                } catch (Throwable t) {
                    main.post(() -> callback.onError(new Response<>(null, t)));
                } finally {
                    response.close();
                }
            }
        });
    }
}
