/*
 * Keeps built-in scripts in the local script store in step with a remote JSON list.
 * checkInternalScript fetches Config.SCRIPT_JSON on a pool thread, enables or disables stored
 * scripts, and gathers URLs for enabled scripts that are missing or whose version differs; these
 * go to installScript, which downloads and stores them in a DownLoadScriptTask. The handler drives
 * retries ten seconds later: a failed list fetch posts a recheck (what 2), and failed script URLs
 * collected in failureUrls are reinstalled (what 1). onDestroy cancels both tasks and both pending
 * messages.
 */
package com.melroto.tikball.helper;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.gm.webview.model.Script;
import com.gm.webview.model.ScriptId;
import com.gm.webview.store.ScriptStoreSQLite;
import com.gm.webview.util.DownloadHelper;
import com.melroto.tikball.App;
import com.melroto.tikball.config.Config;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 内置脚本管理
 */
public class InternalScriptHelper {

    private static final String TAG = "内置脚本";

    private Context context;
    private DownLoadScriptTask loadTask;
    /**
     * Filled from download progress and drained by handler message 1; a URL is added only once.
     */
    private ArrayList<String> failureUrls = new ArrayList<>();
    AsyncTask<ScriptStoreSQLite,String,String[]> checkTask;
    /**
     * Shared delay for both retry paths, ten seconds.
     */
    final int delayMillis = 10000;

    public InternalScriptHelper(Context context){
        this.context = context;
    }

    /**
     * 检查内置脚本对于本地脚本是否有新版本或其他状态变化。此方法为异步执行
     */
    public void checkInternalScript(){
        // A new check replaces any queued retry check.
        handler.removeMessages(2);

        checkTask = new AsyncTask<ScriptStoreSQLite, String, String[]>(){
            @Override
            protected void onProgressUpdate(String... values) {
                super.onProgressUpdate(values);
                // Progress is published only when the list download comes back empty, so any value
                // here schedules a recheck.
                if(values!=null && values.length > 0){
                    handler.sendEmptyMessageDelayed(2,delayMillis);
                }
            }

            @Override
            protected String[] doInBackground(ScriptStoreSQLite... scriptStoreSQLite) {
                ScriptStoreSQLite store = scriptStoreSQLite[0];
                String script_json = DownloadHelper.loadStringData(Config.SCRIPT_JSON);
                if(TextUtils.isEmpty(script_json)){
                    publishProgress("error");
                    return null;
                }
                // A missing name, release, version or url throws JSONException and ends the pass;
                // earlier items keep their enable or disable changes and no recheck is scheduled.
                try {
                    JSONObject main = new JSONObject(script_json);
                    JSONArray data = main.getJSONArray("data");

                    ArrayList<String> downloadPathArray = new ArrayList<>();

                    for(int i=0;i< data.length();i++) {
                        JSONObject item = data.optJSONObject(i);
                        String name = item.getString("name");
                        boolean release = item.getBoolean("release");
                        String version = item.getString("version");
                        String url = item.getString("url");
                        String debugVersion;
                        debugVersion = !item.isNull("debugVersion")?item.getString("debugVersion"):null;


                        boolean enable;
                        // An absent or JSON-null enable counts as true.
                        enable = !item.isNull("enable")?item.getBoolean("enable"):true;

                        // The stored key pairs the item name with a fixed second string, so items
                        // match stored scripts by name alone.
                        ScriptId scriptId = new ScriptId(name, "api.sdsd.site");
                        Script script = store.get(scriptId);
                        if(script!=null){//此脚本已存在,更新相关状态
                            if(enable) {
                                store.enable(scriptId);
                                // Any difference in the version text triggers a download, so a
                                // stored "1.2" against a listed "1.1" or "1.10" is fetched again.
                                if (!script.getVersion().equals(version)) {//启用才更新，否则禁用
                                    //检测版本号
                                    downloadPathArray.add(url);
                                }
                            }else {
                                store.disable(scriptId);
                            }
                        }else{
                            if(enable) {
                                //需要安装
                                downloadPathArray.add(url);
                            }
                        }
                    }
                    // Null rather than an empty array means onPostExecute skips installing.
                    if(downloadPathArray.size() > 0){
                        String[] temp = new String[downloadPathArray.size()];
                        downloadPathArray.toArray(temp);
                        downloadPathArray.clear();
                        return temp;
                    }
                } catch (JSONException exception) {
                    exception.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String[] urls) {
                super.onPostExecute(urls);
                if(urls!=null){
                    installScript(urls);
                }
            }
        };
        // Runs on the pool executor, so it can overlap a running download task.
        checkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,App.getInstance().getScriptStore());
    }

    /**
     * 进行内置脚本安装
     * @param url
     */
    public void installScript(String... url){//匹配需要下载的脚本
        // The pending retry is dropped because this call installs now.
        handler.removeMessages(1);

        loadTask = new DownLoadScriptTask(App.getInstance().getScriptStore()){
            @Override
            protected void onProgressUpdate(String... values) {
                super.onProgressUpdate(values);
                // Each value is a failed URL; one URL can be published up to six times per
                // install, but it is kept once.
                if(values!=null && values.length > 0){//添加失败的下载链接
                    if(!failureUrls.contains(values[0])) {
                        failureUrls.add(values[0]);
                    }
                }
            }

            @Override
            protected void onPostExecute(Script script) {
                super.onPostExecute(script);
                // Any collected failure schedules message 1, which snapshots and clears the list
                // before installing again, so a URL that keeps failing is retried every ten
                // seconds until onDestroy.
                if(failureUrls.size() > 0){
                    handler.sendEmptyMessageDelayed(1,delayMillis);
                }
            }
        };
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,url);
    }

    /**
     * stopTask raises the flag that installScript checks before each download and before storing.
     */
    public void onDestroy(){
        if(checkTask!=null){
            checkTask.cancel(true);
        }
        if(loadTask!=null){
            loadTask.stopTask();
        }
        handler.removeMessages(1);
        handler.removeMessages(2);
    }

    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // What 1 reinstalls failed URLs, and what 2 reruns the list check.
            switch (msg.what){
                case 1://脚本重下
                    if(failureUrls.size() > 0) {
                        String[] temp = new String[failureUrls.size()];
                        failureUrls.toArray(temp);
                        failureUrls.clear();
                        installScript(temp);
                    }
                    break;
                case 2://检查更新
                    checkInternalScript();
                    break;
            }
        }
    };

    protected static class DownLoadScriptTask extends
            AsyncTask<String, String, Script>
    {
        protected ScriptStoreSQLite scriptStore;

        private boolean termination = false;

        public DownLoadScriptTask(ScriptStoreSQLite scriptStore)
        {
            this.scriptStore = scriptStore;
        }

        /**
         * URLs install one after another, and one failure does not stop the rest; the result is
         * null, so onPostExecute receives null.
         */
        @Override
        protected Script doInBackground(String... args)
        {
            for (int i = 0; i < args.length; i++)
            {
                installScript(args[i]);
            }

            return null;
        }

        public void stopTask()
        {
            termination = true;
            cancel(true);
        }

        /**
         * Tries up to six times, looping only while the download is null (publishing the URL each
         * time) or the content does not parse (publishing nothing). After a parse, updateScript
         * runs once: 1 returns the script, 0 publishes the URL for retry, and any other value
         * returns null without retry. Six failed downloads publish the URL six times.
         */
        Script installScript(String url)
        {
            int nu = 0;

            do
            {
                nu++;
                if (termination) return null;
                String content = DownloadHelper.downloadScript(url);
                if (content != null)
                {
                    Script script = Script.parse(content, url);
                    if (script != null)
                    {
                        if (termination) return null;

                        int isInstall = scriptStore.updateScript(script);
                        if (isInstall == 1) return script;
                        if (isInstall == 0) {
                            publishProgress(url);//无法安装的才放进失败队列，其他原因不需要放进失败队列
                        }
                        return null;
                    }
                }
                else
                {
                    publishProgress(url);
                }
            }
            while (nu < 6);

            return null;
        }
    }
}
