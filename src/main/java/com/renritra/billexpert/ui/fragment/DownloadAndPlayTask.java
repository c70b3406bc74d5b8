/*
 * Downloads an audio file off the UI thread through AudioCache.download, then, back on the UI
 * thread, either starts playback in PayCardActivity or shows a failure status and stops audio.
 */
package com.renritra.billexpert.ui.fragment;

import android.os.AsyncTask;

import com.renritra.billexpert.util2.AudioCache;

class DownloadAndPlayTask extends AsyncTask<Void, Void, Boolean> {

        final PayCardActivity activity;
        private final String fileName;
        
        DownloadAndPlayTask(PayCardActivity activity,String fileName) {
            this.activity = activity;
            this.fileName = fileName;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // 检查文件，并下载
        	return AudioCache.download(fileName);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // 播放返回的文件
            if (result) {
            	// The activity's playing2 flag and status text are set before playAudio is called
            	// with the same file name that was just downloaded.
            	activity.playing2 = true;
            	activity.statusText.setText("正在播放...");
            	activity.playAudio(fileName);
            } else {
            	activity.statusText.setText("下载验证文件失败！");
            	activity.stopAudio();
            }
        }
    }
