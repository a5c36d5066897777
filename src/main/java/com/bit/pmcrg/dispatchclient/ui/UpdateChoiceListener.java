/*
 * Carries out the update method picked in the dialog built by UpdateModeClickListener. Choice 0
 * checks the internal server version and, if it is newer, builds a file key from the city's pinyin
 * name and id and runs OfflineMapDownloadTask in the background. Choice 1 asks the offline map
 * object to update the city when the element reports an online update.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.content.DialogInterface;

import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.entity.SettingParams;
import com.bit.pmcrg.dispatchclient.http.BackgroundTaskExecutor;
import com.bit.dispatchclient.util.Messages;
import com.bit.dispatchclient.util.PinyinConverter;

import java.util.Locale;

class UpdateChoiceListener implements DialogInterface.OnClickListener {
    final UpdateModeClickListener parent;

    UpdateChoiceListener(UpdateModeClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        if (which == 0) { //Internal update.
            // The internal download runs only when the server version is strictly greater than the
            // stored local version.
            if (SettingParams.getInstance().getBaiduOfflineMapServerVersion() <= SettingParams.getInstance().getBaiduOfflineMapVersion()) {
                FragmentDownloadManagement.logger.debug("内网离线地图版本已是最新");
                EventDispatcher.sendText(Messages.getString("已是最新内网版本"));
            }
            else {
                EventDispatcher.sendText(Messages.getString("开始更新离线地图"));

                // The key is built from the lowercase pinyin of the city name.
                String suburl = PinyinConverter.getInstance().toPinyin(parent.element.cityName).toLowerCase(Locale.US);

                int cutlen = 4;

                // The switch reads the last character, and up to four back in the 'g' case, so it
                // relies on a name long enough for those reads.
                char[] tc = suburl.toCharArray();

                // Trim a trailing suffix from the pinyin name before appending the city id
                switch (tc[tc.length -1]) {
                    // For example a pinyin name "abcshi" ending in 'i' loses 3 characters, giving
                    // "abc" before the id is appended.
                    case 'i':
                        cutlen = 3;
                        break;
                    // A trailing "qu" cuts 2; any other 'u' keeps the initial cut of 4.
                    case 'u':
                        if (tc[tc.length - 2] == 'q') {
                            cutlen = 2;
                        }
                        break;
                    // An 'm' four characters from the end cuts 4, otherwise 5; names ending in any
                    // other letter are kept whole.
                    case 'g':
                        if (tc[tc.length - 4] == 'm') {
                            cutlen = 4;
                        }
                        else {
                            cutlen = 5;
                        }
                        break;
                    default:
                        cutlen = 0;
                        break;
                }
                // For example a trimmed name "abc" and city id 131 give the key "abc_131".
                String url = suburl.substring(0, suburl.length() - cutlen) + "_" + Integer.toString(parent.element.cityID);

                BackgroundTaskExecutor.execute(new OfflineMapDownloadTask(this, url));
            }
        }
        else if (which == 1) {
            if (!parent.element.update) {
                FragmentDownloadManagement.logger.debug("离线地图版本是百度地图最新版本");
                EventDispatcher.sendText(Messages.getString("已是最新外网版本"));
            }
            else {
                EventDispatcher.sendText(Messages.getString("开始更新离线地图"));
                // The online update goes through the same shared offlineMap object that
                // RemoveCityClickListener uses.
                OfflineMapActivity.offlineMap.update(parent.element.cityID);
            }
        }
    }
}
