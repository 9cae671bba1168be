/*
 * Configures the OkGo singleton and sends form requests and multipart uploads through it. init
 * must run once with the Application before any request. It installs an OkHttpClient with
 * 60-second timeouts and in-memory cookies, turns off caching and sets the retry count. request
 * chooses GET or POST, and the given tag is attached so OkGo can match or cancel requests by
 * owner.
 */
package com.melroto.tikball.net;

import android.app.Application;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.MemoryCookieStore;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OkGoHelper {

    public static final String GET = "GET";

    public static final String POST = "POST";


    public static void init(Application app) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //超时时间设置，默认60秒
        builder.readTimeout(1000 * 60, TimeUnit.MILLISECONDS);      //全局的读取超时时间
        builder.writeTimeout(1000 * 60, TimeUnit.MILLISECONDS);     //全局的写入超时时间
        builder.connectTimeout(1000 * 60, TimeUnit.MILLISECONDS);   //全局的连接超时时间

        //使用内存保持cookie，app退出后，cookie消失
        builder.cookieJar(new CookieJarImpl(new MemoryCookieStore()));
        OkGo.getInstance()
                .init(app)                               //必须调用初始化
                .setOkHttpClient(builder.build())               //建议设置OkHttpClient，不设置会使用默认的
                .setCacheMode(CacheMode.NO_CACHE) //全局统一缓存模式，默认不使用缓存，可以不传
                .setCacheTime(-1)            //全局统一缓存时间，默认永不过期，可以不传
                .setRetryCount(3);                  //全局统一超时重连次数.
    }

    /**
     * OkGo appends params to the URL as a query string for GET.
     */
    private static <T> void get(String url, Map<String, String> params, AbsCallback<T> callback, Object tag) {
        GetRequest request = OkGo.get(url);
        ((GetRequest) request.tag(tag)).params(params).execute(callback);
    }

    /**
     * For POST, OkGo sends params as a form body, or as multipart once files are added.
     */
    private static <T> void post(String url, Map<String, String> params, AbsCallback<T> callback, Object tag) {
        PostRequest request = OkGo.post(url);
        ((PostRequest) request.tag(tag)).params(params).execute(callback);
    }

    /**
     * Always POST; the literal equals the POST constant.
     */
    public static <T> void request(String url, Map<String, String> params, AbsCallback<T> callback, Object tag) {
        request("POST", url, params, callback, tag);
    }

    public static <T> void request(String method, String url, Map<String, String> params, AbsCallback<T> callback, Object tag) {
        // Only the exact string "GET" selects GET; anything else, including null or "get", is sent
        // as POST.
        if (GET.equals(method)) {
            get(url, params, callback, tag);
        } else {
            post(url, params, callback, tag);
        }
    }


    /**
     * Sends params plus every file in files under the same form key, with extra headers; no tag is
     * attached.
     */
    public static void uploadFiles(String url, HttpHeaders headers, Map<String, String> params, String key,
                                   List<File> files, AbsCallback<String> stringCallback) {
        PostRequest request = OkGo.post(url).headers(headers);
        request = (PostRequest) request.params(params);
        ((PostRequest) request.addFileParams(key, files)).execute(stringCallback);
    }

    /**
     * Same as the headers variant, with OkGo's default headers only.
     */
    public static void uploadFiles(String url, Map<String, String> params, String key,
                                   List<File> files, AbsCallback<String> stringCallback) {
        PostRequest request = OkGo.post(url);
        request = (PostRequest) request.params(params);

        ((PostRequest) request.addFileParams(key, files)).execute(stringCallback);
    }

    /**
     * Wraps the single file in a list so it follows the same addFileParams path as uploadFiles,
     * and attaches the tag.
     */
    public static void uploadFile(String url, Map<String, String> params, String key, File file, AbsCallback<String> callback, Object tag) {
        List<File> files = new ArrayList<>();
        files.add(file);
        PostRequest request = OkGo.post(url);
        ((PostRequest) ((PostRequest) ((PostRequest) request.tag(tag)).params(params)).addFileParams(key, files)).execute(callback);
    }


    /**
     * Sends only file, under the form field named by param, with no other params and no tag.
     */
    public static void uploadFile(String url, String param, File file, AbsCallback<String> stringCallback) {
        OkGo.<String>post(url)
                .params(param, file)
                .execute(stringCallback);
    }


}
