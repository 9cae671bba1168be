/* Stand-in for OkGo 3 (com.lzy.okgo, not served by any registry here): written from this app's callers. */
package com.lzy.okgo.callback;

import com.lzy.okgo.convert.StringConvert;

/** Hands the body as a string to onSuccess. */
public abstract class StringCallback extends AbsCallback<String> {

    private final StringConvert convert = new StringConvert();

    @Override
    public String convertResponse(okhttp3.Response response) throws Throwable {
        String s = convert.convertResponse(response);
        response.close();
        return s;
    }
}
