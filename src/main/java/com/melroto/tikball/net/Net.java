/*
 * Resolves relative endpoint paths against Config.REQ_MAIN, sends them through OkGoHelper, and
 * hands each parsed BaseResult to a SimpleCallback. Each defRequire overload fills in defaults and
 * ends in the six-argument form. The defaults are POST, the context as tag, and an empty map for
 * null params. That form logs the full GET-style URL, parses the body into BaseResult via
 * ResultCallback, and drops results when an Activity context is finishing or destroyed. A reply
 * with code 202 goes to UserHelper.loginCallback instead of the callback, and transport errors
 * become a BaseResult with code ERR_MY.
 */
package com.melroto.tikball.net;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.melroto.tikball.config.Config;
import com.melroto.tikball.helper.UserHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Net {


    public static final int OK = 200;
    /**
     * Code placed on the BaseResult built in onError, so callers read network failures through the
     * same code field as server replies.
     */
    public static final int ERR_MY = 500;


    /**
     * Built on Config.OLD_REQ instead of being a bare path; getFullLink leaves it unchanged only
     * if that prefix begins with "http", otherwise REQ_MAIN is still prepended.
     */
    public static final String DATA_INFO = Config.OLD_REQ + "/Datacollect/getDataByUrlForAZ";


    public static final String REFRESH_TOKEN = "/member/refreshToken";


    public static final String USER_1KEY_LOGIN = "/whq2021/user/freeLogin";
    public static final String BIND_WECHAT = "/whq2021/member/bindwx";


    public static final String USER_LOGIN = "/member/checkLogin";
    public static final String USER_SMS_CODE = "/member/getSmscode";

    public static final String USER_INFO = "/member/getInfo";
    public static final String UPDATE_USER_INFO = "/member/editInfo";

    /**
     * Any url starting with "http" (which also covers "https") is treated as absolute; otherwise
     * "/member/getInfo" becomes REQ_MAIN + "/member/getInfo". A null url throws here, which is why
     * defRequire checks for empty first.
     */
    public static String getFullLink(String url) {
        if (url.startsWith("http")) {
            return url;
        }
        return Config.REQ_MAIN + url;
    }

    /**
     * Gives the GET-style string without sending anything; null params makes getFullPath return
     * "".
     */
    public static String getGetUrl(String url, Map<String, String> params) {
        return getFullPath(getFullLink(url), params);
    }

    /**
     * Returns a new empty map on each call, so callers can add entries freely; context is not
     * read.
     */
    public static Map<String, String> getDefaultParams(Context context) {
        return new HashMap<>();
    }


    public static void reqByDefault(Context context, String url, SimpleCallback simpleCallback) {

        defRequire(context, url, getDefaultParams(context), simpleCallback);
    }


    public static void defGet(Context context, String url, Map<String, String> params, SimpleCallback simpleCallback) {
        defRequire(context, url, params, simpleCallback, OkGoHelper.GET);
    }


    public static void defRequire(Context context, String url, Map<String, String> params, SimpleCallback simpleCallback) {
        defRequire(context, url, params, simpleCallback, OkGoHelper.POST);
    }

    public static void defRequire(Context context, String url, Map<String, String> params,
                                  SimpleCallback simpleCallback, String method) {
        defRequire(context, url, params, simpleCallback, method, context);
    }

    /**
     * Java picks this overload only for a non-String tag: a String in this position binds to the
     * method overload above, so a String tag needs the six-argument form.
     */
    public static void defRequire(Context context, String url, Map<String, String> params,
                                  SimpleCallback simpleCallback, Object tag) {
        defRequire(context, url, params, simpleCallback, OkGoHelper.POST, tag);
    }

    public static void defRequire(Context context, String url, Map<String, String> params,
                                  SimpleCallback simpleCallback, String method, Object tag) {
        // An empty or null url returns silently and the callback is never called.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        url = getFullLink(url);
        // Replaced so that both the log line and OkGo get a non-null map.
        if (params == null) {
            params = new HashMap<>();
        }
        LogUtils.dTag("NET_URL", getFullPath(url, params));
        OkGoHelper.request(method, url, params, new ResultCallback<BaseResult>(BaseResult.class) {

            @Override
            public void onSuccess(Response<BaseResult> response) {
                // Drops results that arrive after the Activity has finished or been destroyed;
                // non-Activity contexts skip this check.
                if (context != null) {
                    if (context instanceof Activity) {
                        Activity activity = (Activity) context;
                        if (activity.isDestroyed() || activity.isFinishing()) {
                            return;
                        }
                    }
                }
                // 202: login expired
                if (response != null && response.body() != null && response.body().getCode() == 202) {
                    UserHelper.loginCallback(null);
                    return;
                }

                // Also needs a non-null context, so with a null context the request runs but the
                // callback never fires. A null body, which ResultCallback returns for an empty
                // response, is dropped too.
                if (response != null && response.body() != null && simpleCallback != null
                        && context != null && response != null && response.body() != null) {
                    simpleCallback.callback(response.body());
                }
            }

            @Override
            public void onError(Response<BaseResult> response) {
                super.onError(response);
                if (context != null) {
                    if (context instanceof Activity) {
                        Activity activity = (Activity) context;
                        if (activity.isDestroyed() || activity.isFinishing()) {
                            return;
                        }
                    }
                }
                if (simpleCallback != null && context != null) {
                    // The callback gets code ERR_MY, a fixed message and the exception's toString
                    // as data, the same shape as a server reply.
                    BaseResult baseResult = new BaseResult();
                    baseResult.setCode(ERR_MY);
                    baseResult.setMsg("网络异常");
                    baseResult.setData(response.getException().toString());
                    simpleCallback.callback(baseResult);
                }
            }
        }, tag);
    }

    /**
     * Adds each entry as key=value, with "?" before the first unless url already has a query, then
     * "&". For "/a" and {x=1, y=2} it gives "/a?x=1&y=2", with pair order following the map's
     * iteration. Any exception, such as null params, gives "".
     */
    private static String getFullPath(String url, Map<String, String> params) {
        try {
            Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                if (url.contains("?")) {
                    url += "&" + entry.getKey() + "=" + entry.getValue();
                } else {
                    url += "?" + entry.getKey() + "=" + entry.getValue();
                }
            }
            return url;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Builds the same query string as getFullPath and prints it to standard output between
     * separator lines, naming the Activity class when context is one; exceptions are swallowed.
     */
    private static void outputGetUrl(Context context, String url, Map<String, String> params) {
        try {
            Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                if (url.contains("?")) {
                    url += "&" + entry.getKey() + "=" + entry.getValue();
                } else {
                    url += "?" + entry.getKey() + "=" + entry.getValue();
                }
            }
            if (context != null && context instanceof Activity) {
                Activity activity = (Activity) context;
                System.out.println(
                        "outputGetUrl  1   ::   " + activity.getClass().getSimpleName() + "=====================================================================================");
            } else {
                System.out.println("outputGetUrl  1 =============================================================================================");
            }
            System.out.println("outputGetUrl:" + url);
            System.out.println("outputGetUrl  2 =============================================================================================");
        } catch (Exception e) {
        }
    }

    private static final String UPLOAD_URL = "/Appupload";

    /**
     * Posts file as multipart under key to UPLOAD_URL resolved by getFullLink. The reply reaches
     * stringCallback as raw text, with no BaseResult parsing, 202 handling or lifecycle check.
     */
    public static void uploadImg(Map<String, String> params, String key, File file, StringCallback stringCallback, Object tag) {
        OkGoHelper.uploadFile(getFullLink(UPLOAD_URL), params, key, file, stringCallback, tag);
    }

    /**
     * Receives either the parsed server body or the ERR_MY result built in onError; it is not
     * called for code 202.
     */
    public interface SimpleCallback {
        void callback(BaseResult baseResult);
    }


    //版本自检
    public static final String VERSION = "/appazv/v";

    //视频流
    public static final String VIDEO_LIST = "/home/videos";

    //直播流
    public static final String MATCH_LIST = "/match/getList";
    public static final String MATCH_LIST_BF = "/scorematch/getlist";
    public static final String MATCH_LIST_BF_REFRESH = "/scorematch/refresh";
    public static final String MATCH_LIST_BF_SC = "/scorematch/getSchedulelist";
    public static final String MATCH_LIST_BF_SG = "/scorematch/getEndlist";

    public static final String MATCH_LIST_BF_COL_IDS = "/scorematch/getFllowmatchids";

    public static final String MATCH_LIST_BF_FOLLOW = "/scorematch/showFollow";
    public static final String MATCH_LIST_BF_SX_HEAD = "/scorematch/screenhead";
    public static final String MATCH_LIST_BF_SX_LIST = "/scorematch/screen";


    //直播赛种
    public static final String MATCH_CATEGORY = "/match/getCategory";

    //直播刷新
    public static final String MATCH_REFRESH = "/match/refresh";

    //直播详情
    public static final String MATCH_DETAIL = "/match/showinfo";

    //直播关注
    public static final String MATCH_FOLLOW = "/match/showFollow";
    public static final String ADD_MATCH_FOLLOW = "/match/addFollow";

    //获取比赛前的提示
    public static final String MATCH_START_TIP_GET = "/match/gettip";

    //设置比赛前的赛事提示
    public static final String MATCH_START_TIP = "/match/opentip";

    //获取视频喜欢列表
    public static final String VIDEO_LIKE_LIST = "/member/getLikeVideos";

    //获取视频喜欢ids列表
    public static final String VIDEO_LIKE_IDS = "/member/getVideosByIds";

    //设置为喜欢
    public static final String VIDEO_SET_LIKE = "/member/likeVideo";


    //设置乐动（跑步）
    public static final String SET_RUN_INFO = "/whq2021/apprun/setappruninfo";

}
