/* Stand-in for OkGo 3 (com.lzy.okgo, not served by any registry here): written from this app's callers. */
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;

/** What GET and POST share: URL, tag, form params, headers, and the sending with retries and delivery. */
public abstract class Request<T, R extends Request<T, R>> {

    protected final String url;
    protected Object tag;
    protected final LinkedHashMap<String, String> params = new LinkedHashMap<>();
    protected final HttpHeaders headers = new HttpHeaders();

    public Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(Map<String, String> params) {
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                this.params.put(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R headers(HttpHeaders headers) {
        if (headers != null) {
            this.headers.getHeadersMap().putAll(headers.getHeadersMap());
        }
        return (R) this;
    }

    /** The okhttp request with this request's URL (and query) and body; headers and tag are added by execute. */
    protected abstract okhttp3.Request.Builder generateRequest();

    /**
     * Sends the request on okhttp's threads: convertResponse runs there, then onSuccess or onError and
     * onFinish are posted to the main thread. A transport failure is retried as OkGo's retry count says.
     * A call cancelled by tag reports nothing more.
     */
    public void execute(final Callback<T> callback) {
        final OkGo okGo = OkGo.getInstance();
        final Handler delivery = okGo.getDelivery();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.onStart(this);
        } else {
            delivery.post(() -> callback.onStart(this));
        }
        final okhttp3.Request request;
        try {
            okhttp3.Request.Builder builder = generateRequest().tag(tag);
            for (Map.Entry<String, String> e : headers.getHeadersMap().entrySet()) {
                builder.header(e.getKey(), e.getValue());
            }
            request = builder.build();
        } catch (RuntimeException e) {
            delivery.post(() -> {
                callback.onError(new Response<T>(null, e));
                callback.onFinish();
            });
            return;
        }
        okGo.getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            private int retried;

            @Override
            public void onFailure(Call call, IOException e) {
                if (call.isCanceled()) return;
                if (retried < okGo.getRetryCount()) {
                    retried++;
                    call.clone().enqueue(this);
                    return;
                }
                deliver(call, null, e);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                if (call.isCanceled()) {
                    response.close();
                    return;
                }
                if (!response.isSuccessful()) {
                    response.close();
                    deliver(call, null, new IOException("HTTP " + response.code() + " " + response.message()));
                    return;
                }
                try {
                    deliver(call, callback.convertResponse(response), null);
                } catch (Throwable t) {
                    response.close();
                    deliver(call, null, t);
                }
            }

            private void deliver(final Call call, final T body, final Throwable error) {
                delivery.post(() -> {
                    if (call.isCanceled()) return;
                    if (error == null) {
                        callback.onSuccess(new Response<>(body, null));
                    } else {
                        callback.onError(new Response<T>(null, error));
                    }
                    callback.onFinish();
                });
            }
        });
    }
}
