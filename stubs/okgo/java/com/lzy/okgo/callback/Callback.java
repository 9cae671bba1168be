/* Stand-in for OkGo 3 (com.lzy.okgo, not served by any registry here): written from this app's callers. */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

/** convertResponse runs off the main thread; the other methods run on it. */
public interface Callback<T> {

    void onStart(Request<T, ?> request);

    T convertResponse(okhttp3.Response response) throws Throwable;

    void onSuccess(Response<T> response);

    void onError(Response<T> response);

    void onFinish();
}
