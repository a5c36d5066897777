/*
 * Offers an app update and carries it out: the prompt's download button opens a progress dialog,
 * which starts DownloadTask on a new thread that streams the package into apkPath. That thread
 * shares downloadedBytes, totalSize, sizeText and cancelled with this object and posts messages to
 * handler, whose ProgressHandler updates the dialog and finally calls installApk. Cancelling only
 * sets cancelled, which the download loop polls after each chunk.
 */
package com.bit.dispatchclient.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;

import com.bit.pmcrg.dispatchclient.AppProvider;
import com.bit.pmcrg.dispatchclient.res.IdRes;
import com.bit.pmcrg.dispatchclient.res.LayoutRes;

@SuppressLint("HandlerLeak")
public class AppUpdater {

    final static String updateDir = AppUtils.getApkCacheDir();
    /**
     * The file name is appended directly, so updateDir must end with a path separator for the
     * package to land inside that directory.
     */
    final static String apkPath = updateDir + "tetra.apk";
    Dialog progressDialog;
    ProgressBar progressBar;
    TextView infoText;
    int totalSize;
    String sizeText;
    private String description = Messages.getString("发现新的升级");
    int downloadedBytes = 0;
    boolean cancelled = false;
    /**
     * ProgressHandler uses Handler's no-argument constructor, so it binds to the Looper of the
     * creating thread; construct this object on the thread whose views it updates.
     */
    Handler handler = new ProgressHandler(this);
    /**
     * Static, so checkUpdate on any instance closes a prompt that another instance left open.
     */
    private static Dialog dialog = null;

    private Runnable downloadTask = new DownloadTask(this);

    String downloadUrl = AppUtils.getApkDownloadUrl();

    public AppUpdater(String aDescription) {
        super();
        description = aDescription;
    }

    /**
     * The views are looked up before startDownload runs because progress messages from the
     * download thread write to progressBar and infoText.
     */
    final void showProgressDialog(Context aContext) {
        AlertDialog.Builder builder = new AlertDialog.Builder(aContext);
        builder.setTitle(Messages.getString("软件版本更新"));
        builder.setCancelable(false);

        LayoutInflater inflater = LayoutInflater.from(aContext);
        View v = inflater.inflate(LayoutRes.update_progress, null);
        progressBar = (ProgressBar) v.findViewById(IdRes.update_progress);
        infoText = (TextView) v.findViewById(IdRes.update_info);
        builder.setView(v);
        builder.setNegativeButton(Messages.getString("取消"), new CancelClickListener(this));
        progressDialog = builder.create();
        progressDialog.show();
        startDownload();
    }

    @SuppressWarnings("deprecation")
	private void showUpdateDialog(Context aContext, boolean aMandatory) {
        AlertDialog.Builder builder = new AlertDialog.Builder(aContext);
        builder.setTitle(Messages.getString("软件版本更新"));
        builder.setMessage(Html.fromHtml(description));
        // Back presses and outside touches are ignored, so a mandatory prompt, which gets no later
        // button, leaves the user only the download button.
        builder.setCancelable(false);
        builder.setPositiveButton(Messages.getString("下载"), new InstallClickListener(this, aContext));
        if (!aMandatory) {
            builder.setNegativeButton(Messages.getString("以后再说"), new DismissClickListener(this));
        }
        dialog = builder.create();
        dialog.show();
    }

    private void startDownload() {
        new Thread(downloadTask).start();
    }

    /**
     * Does nothing if the file is missing or no activity is on top; otherwise the system opens the
     * package through a file URI in a new task.
     */
    final void installApk() {
        File file = new File(apkPath);
        if (file.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
            Activity aActivity = AppProvider.getInstance().getTopActivity();
            if (aActivity != null) {
                aActivity.startActivity(intent);
            }
        }
    }

    public void dismissDialog(){
    	if(dialog != null && dialog.isShowing()){
            try {
    			dialog.cancel();
    			dialog=null;
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
        }
    }
    
    public void checkUpdate(Context aContext, boolean aMandatory) {
    	dismissDialog();
    	showUpdateDialog(aContext, aMandatory);
    }
}
