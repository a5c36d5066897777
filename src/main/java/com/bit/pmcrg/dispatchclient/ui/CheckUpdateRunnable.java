/*
 * Runs an app update check for a CheckUpdateTask from an API response, using the response's update
 * info and its minimum version.
 */
package com.bit.pmcrg.dispatchclient.ui;

import com.bit.pmcrg.dispatchclient.http.json.ApiData;
import com.bit.pmcrg.dispatchclient.http.json.ApiDataInfo;
import com.bit.dispatchclient.util.AppUpdater;
import com.bit.dispatchclient.util.BuildVariant;

class CheckUpdateRunnable implements Runnable
{
  final ApiData apiData;
  final CheckUpdateTask host;

  CheckUpdateRunnable( CheckUpdateTask task, ApiData data )
  {
    host = task;
    apiData = data;
  }

  public void run()
  {
    AppUpdater appUpdater = new AppUpdater( ( (ApiDataInfo)apiData.data ).apk.updateInfo );
    // Forces the update only when the minimum version is above this build's code, so 12 against 10
    // forces it and 10 against 10 does not.
    boolean forceUpdate = ( ( (ApiDataInfo)apiData.data ).config.apkMinVersion > BuildVariant.getVersionCode() );
    appUpdater.checkUpdate( this.host.fragment.getActivity(), forceUpdate );
  }
}
