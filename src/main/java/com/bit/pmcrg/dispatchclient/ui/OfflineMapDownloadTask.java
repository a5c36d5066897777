package com.bit.pmcrg.dispatchclient.ui;

import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.entity.SettingParams;
import com.bit.dispatchclient.util.AppUtils;
import com.bit.dispatchclient.util.Messages;

import java.io.File;
import java.io.IOException;

/**
 * Fetches the zipped map for cityKey, replaces the old .dat with the unpacked archive, deletes the
 * zip and then records the server version as local.
 */
class OfflineMapDownloadTask implements Runnable {
    final UpdateChoiceListener parent;
    final String cityKey;

    OfflineMapDownloadTask(UpdateChoiceListener parent, String cityKey) {
        this.parent = parent;
        this.cityKey = cityKey;
    }

    @Override
    public void run() {
        if (!parent.parent.adapter.fragment.saveMapZip(cityKey)) {
            FragmentDownloadManagement.logger.error("get baidu offline map from webserver error");
        }
        else {
            //删除本地旧文件
            File oldfile = new File(AppUtils.getBaiduMapDir() + "/BaiduMapSDKNew/vmp/" + cityKey + ".dat");
            // The old .dat is moved aside before unzipping so the unpacked file takes its place.
            File backupfile = new File(oldfile.getPath() + ".bak");
            backupfile.delete();
            oldfile.renameTo(backupfile);

            //解压
            try {
                AppUtils.unzipFile(AppUtils.getBaiduMapDir() + "/BaiduMapSDKNew/vmp/" + cityKey + ".zip",
                        AppUtils.getBaiduMapDir() + "/BaiduMapSDKNew/vmp/");
            } catch (IOException e) {
                e.printStackTrace();
                FragmentDownloadManagement.logger.error("unzip baidu offline map error");
                oldfile.delete();
                backupfile.renameTo(oldfile);
                return;
            }
            backupfile.delete();

            //删除临时文件
            File tempfile = new File(AppUtils.getBaiduMapDir() + "/BaiduMapSDKNew/vmp/" + cityKey + ".zip");
            tempfile.delete();

            // The version is stored only after the archive has been unpacked.
            SettingParams.getInstance().setBaiduOfflineMapVersion(SettingParams.getInstance().getBaiduOfflineMapServerVersion());
            EventDispatcher.sendText(Messages.getString("内网更新地图包成功"));
        }
    }
}
