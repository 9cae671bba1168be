package com.melroto.tikball.net;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.convert.StringConvert;

import okhttp3.Response;

public abstract class ResultCallback<T> extends AbsCallback<T> {

    private Class<T> mClazz;
    private StringConvert convert = new StringConvert();


    public ResultCallback(Class<T> clazz) {
        mClazz = clazz;
    }


    /**
     * Reads the body as a string, closes the response, then parses it with fastjson into the
     * class given to the constructor. An empty body gives null.
     */
    @Override
    public T convertResponse(Response response) throws Throwable {
        String s = convert.convertResponse(response);
        response.close();
        return TextUtils.isEmpty(s) ? null : JSON.parseObject(s, mClazz);
    }
}
