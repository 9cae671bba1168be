/*
 * Forwards Aria download-task events to an UpdateHelper: completion, failure and running progress
 * go to its downloadComplete, downloadFail and downloading. setListener must be called first,
 * since obj starts null.
 */
package com.melroto.tikball.helper;

import com.arialyy.aria.core.scheduler.AptNormalTaskListener;
import com.arialyy.aria.core.task.DownloadTask;

public final class UpdateHelper$$DownloadListenerProxy extends AptNormalTaskListener<DownloadTask> {
  private UpdateHelper obj;

  public void setListener(Object obj) {this.obj = (UpdateHelper)obj;}

  @Override public void onTaskComplete(DownloadTask task) {
    obj.downloadComplete(task);
  }

  @Override public void onTaskFail(DownloadTask task, Exception e) {
    obj.downloadFail(task, e);
  }

  @Override public void onTaskRunning(DownloadTask task) {
    obj.downloading(task);
  }

}
