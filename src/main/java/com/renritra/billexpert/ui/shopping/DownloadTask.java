/*
 * Downloads an audio file for LeaveShopActivity without blocking the screen. doInBackground runs
 * AudioCache.download off the main thread. onPostExecute reports back on the main thread, either
 * starting playback of the same path or showing a failure message and stopping audio.
 */
package com.renritra.billexpert.ui.shopping;

import android.os.AsyncTask;

import com.renritra.billexpert.util2.AudioCache;

class DownloadTask extends AsyncTask<Void, Integer, Boolean>{
    final LeaveShopActivity activity;
    private final String path;

    DownloadTask(LeaveShopActivity activity, String path)
    {
    this.activity = activity;
    this.path = path;
    }


    /**
     * Runs on the background thread through doInBackground; params is not used.
     */
    protected Boolean downloadFile(Void[] params)
    {
    return Boolean.valueOf(AudioCache.download(this.path));
    }

    protected void onDownloaded(Boolean success)
    {
    if (success.booleanValue())
    {
        this.activity.isPlaying = true;
        this.activity.stateText.setText("正在播放...");
        this.activity.playAudio(this.path);
        return;
    }
    this.activity.stateText.setText("下载验证文件失败！");
    this.activity.stopAudio();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return downloadFile(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onDownloaded(result);
    }
}
