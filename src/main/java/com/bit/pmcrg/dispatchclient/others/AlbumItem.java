/*
 * Grid entry that launches an installed image viewer: it asks the package manager for activities
 * handling ACTION_VIEW on image types and starts the first one whose task affinity contains
 * "gallery". When no activity handles the intent at all, it posts a text notice through
 * EventDispatcher instead.
 */
package com.bit.pmcrg.dispatchclient.others;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.AdapterView;

import com.bit.pmcrg.dispatchclient.R;
import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.dispatchclient.util.Messages;

import java.util.List;

public class AlbumItem extends BaseOthersItem {

	@Override
	public String getTitle() {
		return Messages.getString("相册");
	}

	@Override
	public void onClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// The icon is reset before the lookup, so this happens even when nothing ends up
			// launched.
			host.setItemIcon(this, R.drawable.ic_others_album);
			
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setType("image/*");
			List<ResolveInfo> resInfos = host.getContext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
			if (resInfos.size() == 0) {
				EventDispatcher.sendText(Messages.getString("未安装相册应用"));
				return ;
			}

			// The match is a case-sensitive substring test; if no affinity contains it, the loop
			// ends without launching anything.
			for (int i = 0; i < resInfos.size(); i++) {
				ResolveInfo info = resInfos.get(i);
				if (info.activityInfo.taskAffinity.contains("gallery")) {
					ActivityInfo activityInfo = resInfos.get(i).activityInfo;
					ComponentName cn = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
					// The chosen component is started as a launcher entry in a new task, through
					// the host's startActivity2.
					Intent galleryIntent = new Intent(Intent.ACTION_MAIN);
					galleryIntent.addCategory(Intent.CATEGORY_LAUNCHER);
					galleryIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					galleryIntent.setComponent(cn);
					host.startActivity2(galleryIntent);
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getIconRes() {
		return R.drawable.ic_others_album;
	}

	@Override
	public boolean isVisible() {
		return true;
	}
}
