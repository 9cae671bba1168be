/*
 * Checks the server for a newer app build and walks the user through installing it. The
 * constructor registers this object for Aria download events and requests version data, and a
 * higher remote version code opens the update dialog. Its button, once storage permission is
 * granted, starts or resumes the download in a second dialog. Progress, completion and failure
 * events update that dialog and set downloadStatus, which decides what the install button does.
 */
package com.melroto.tikball.helper;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.inf.IEntity;
import com.arialyy.aria.core.task.DownloadTask;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.melroto.tikball.R;
import com.melroto.tikball.bean.VersionBean;
import com.melroto.tikball.net.Net;
import com.melroto.tikball.utils.StorageUtils;

public class UpdateHelper {
    private Activity mActivity;
    private VersionBean mVersionBean;
    private Dialog downloadDialog, updateDialog;
    private ProgressBar pbDownload;
    private TextView tvDownload;
    private Button btnInstall;
    /**
     * Download outcome read by the install button: 0 before any result, 1 after completion
     * (install allowed), 2 after a failure.
     */
    private int downloadStatus = 0;

    public UpdateHelper(Activity activity) {
        this.mActivity = activity;
        init();
    }

    private void init() {
        // Pairs with unRegister in onDestroy; while registered, task events reach downloading,
        // downloadComplete and downloadFail.
        Aria.download(this).register();
        getAppVersion();
    }

    private void getAppVersion() {
        Net.defRequire(mActivity, "/appazv/v", null, result -> {
            if (result.getCode() == Net.OK) {
                mVersionBean = JSON.parseObject(result.getData(), VersionBean.class);
                // Only a strictly higher server version code prompts: server 12 against installed
                // 11 shows the dialog, while 11 against 11 does not. A non-OK result is ignored
                // silently.
                if (mVersionBean.getVersion_code() > AppUtils.getAppVersionCode()) {
                    showUpdateDialog();
                }
            }
        });
    }

    private void showUpdateDialog() {
        updateDialog = DialogHelper.alphaInDialog(mActivity, R.layout.dialog_update);
        TextView tvVersionName = updateDialog.findViewById(R.id.tvVersionName);
        ImageView ivClose = updateDialog.findViewById(R.id.ivClose);
        TextView tvVersionDesc = updateDialog.findViewById(R.id.tvVersionDesc);
        Button btnUpdate = updateDialog.findViewById(R.id.btnUpdate);
        ivClose.setOnClickListener(mOnUpdateClickListener);
        btnUpdate.setOnClickListener(mOnUpdateClickListener);
        tvVersionName.setText("版本号：" + mVersionBean.getVersion_name());
        // A forced update (force == 1) cannot be dismissed: back and outside cancel are off and
        // the close icon is hidden, leaving only the update button.
        if (mVersionBean.getForce()==1) {
            updateDialog.setCancelable(false);
            ivClose.setVisibility(View.GONE);
        }

        // Joins the description lines with newlines and no trailing break, e.g. "Fix login" and
        // "New UI" become "Fix login\nNew UI".
        String desc = "";
        for (String s : mVersionBean.getDesclist()) {
            if (TextUtils.isEmpty(desc)) {
                desc = s;
            } else {
                desc = desc + "\n" + s;
            }
        }
        tvVersionDesc.setText(desc);
        updateDialog.show();
    }

    private void updateAppNow() {
        // Guards against a tap arriving before version data was parsed.
        if (mVersionBean == null) {
            return;
        }
        updateDialog.dismiss();
        downloadDialog = DialogHelper.alphaInDialog(mActivity, R.layout.dialog_download);
        // Non-cancelable, so this dialog closes only through the install button handler.
        downloadDialog.setCancelable(false);
        pbDownload = downloadDialog.findViewById(R.id.pbDownload);
        tvDownload = downloadDialog.findViewById(R.id.tvDownload);
        btnInstall = downloadDialog.findViewById(R.id.btnInstall);
        btnInstall.setOnClickListener(mOnUpdateClickListener);
        downloadDialog.show();

        // states 3 and 2 resume the existing task, state 1 is an already finished download
        DownloadEntity en = Aria.download(this).getFirstDownloadEntity(mVersionBean.getPath());
        if (en != null && (en.getState() == IEntity.STATE_WAIT || en.getState() == IEntity.STATE_STOP || en.getState() == IEntity.STATE_COMPLETE)) {
            if (en.getState() == IEntity.STATE_WAIT || en.getState() == IEntity.STATE_STOP) {
                Aria.download(this).load(en.getId()).resume(true);
            } else {
                setDownloadComplete(en.getFilePath());
            }
        } else {
            // No reusable task exists for this URL, so a new one saves into the app's cache-app
            // directory under the file name taken from the URL.
            String name = FileUtils.getFileName(mVersionBean.getPath());
            String path = StorageUtils.getIndividualCacheDirectory(mActivity, "cache-app") + "/" + name;
            Aria.download(this).load(mVersionBean.getPath()).setFilePath(path).create();
        }
    }

    protected void downloading(DownloadTask task) {
        // The key check drops events from any other download task.
        if (task == null || !task.getKey().equals(mVersionBean.getPath())) return;
        pbDownload.setProgress(task.getPercent());
        tvDownload.setText(task.getPercent() + "%");
    }


    protected void downloadComplete(DownloadTask task) {
        if (task == null || !task.getKey().equals(mVersionBean.getPath())) return;
        setDownloadComplete(task.getFilePath());
    }

    private String appInstallPath;

    protected void downloadFail(DownloadTask task, Exception e) {
        if (task == null || !task.getKey().equals(mVersionBean.getPath())) return;
        // Resets the progress display and sets status 2, so a later install-button tap exits
        // (forced) or dismisses the dialog instead of installing.
        pbDownload.setProgress(0);
        tvDownload.setText("0%");
        downloadStatus = 2;
    }

    /**
     * Reached from a completion event or from a task found already complete; sets status 1 and
     * stores the path the install button uses.
     */
    private void setDownloadComplete(String filePath) {
        pbDownload.setProgress(100);
        tvDownload.setText("100%");
        btnInstall.setText("安装");
        btnInstall.setVisibility(View.VISIBLE);
        downloadStatus = 1;
        appInstallPath = filePath;
    }

    /**
     * Field initializers run before the constructor body, so this listener is assigned before
     * init() and before any dialog uses it.
     */
    private View.OnClickListener mOnUpdateClickListener = view -> {
        switch (view.getId()) {
            case R.id.btnUpdate:
                // With both storage permissions already granted it proceeds at once; otherwise it
                // requests them, and updateAppNow runs only on grant.
                boolean isGranted = PermissionUtils.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (isGranted) {
                    updateAppNow();
                } else {
                    PermissionUtils.permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .callback(new PermissionUtils.SimpleCallback() {
                                @Override
                                public void onGranted() {
                                    updateAppNow();
                                }

                                @Override
                                public void onDenied() {
                                    ToastHelper.showMsg(mActivity, "权限获取失败");
                                }
                            })
                            .request();
                }
                break;
            case R.id.ivClose:
                if (updateDialog != null) {
                    updateDialog.dismiss();
                }
                break;
            case R.id.btnInstall:
                if (downloadStatus == 1) {
                    //安装操作
                    AppUtils.installApp(appInstallPath);
                    // After the install is launched, only a non-forced update closes the dialog; a
                    // forced one stays on screen.
                    if (mVersionBean.getForce()==0) {
                        downloadDialog.dismiss();
                    }
                } else {
                    // Without a completed download, a forced update finishes the activity and
                    // exits the process, so the installed version cannot keep running.
                    if (mVersionBean.getForce()==1) {
                        mActivity.finish();
                        System.exit(0);
                    } else {
                        downloadDialog.dismiss();
                    }
                }
                break;
            default:
                break;
        }
    };

    /**
     * The owner must call this when done, or Aria keeps this helper registered.
     */
    public void onDestroy() {
        Aria.download(this).unRegister();
    }
}
