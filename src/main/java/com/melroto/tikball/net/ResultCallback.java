package com.melroto.tikball.net;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.convert.StringConvert;

import java.lang.reflect.ParameterizedType;

import okhttp3.Response;

public abstract class ResultCallback<T> extends AbsCallback<T> {

    private Class<T> mClazz;
    private StringConvert convert = new StringConvert();


    public ResultCallback(Class<T> clazz) {
        mClazz = clazz;
    }


    /**
     * Reads the body as a string, closes the response, then parses it with fastjson into the
     * subclass's type argument. An empty body gives null.
     */
    @Override
    public T convertResponse(Response response) throws Throwable {
        String s = convert.convertResponse(response);
        response.close();
        // Depends on the generic superclass, so the callback must be a subclass with a concrete
        // type argument, e.g. new ResultCallback<BaseResult>(BaseResult.class) {...}. Otherwise
        // the cast fails.
        ParameterizedType parameterizedType = (ParameterizedType) getClass().getGenericSuperclass();
        Class<T> clazz = (Class<T>) parameterizedType.getActualTypeArguments()[0];
        return TextUtils.isEmpty(s) ? null : JSON.parseObject(s, clazz);
    }
}
