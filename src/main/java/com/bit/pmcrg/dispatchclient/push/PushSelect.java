/*
 * Applies a group-switch push for user issi. For the previous and the current group it stores the
 * reported online count and dispatches event 61440 with group id and count. Only the current group
 * is also recorded as the user's active group. A gssi of 0 skips that side.
 */
package com.bit.pmcrg.dispatchclient.push;

import com.bit.pmcrg.dispatchclient.database.ContactCache;
import com.bit.pmcrg.dispatchclient.database.GroupInfoDao;
import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PushSelect extends BasePush {
	public int issi;
	public PushDataGroup prevGroup;
	public PushDataGroup currGroup;

	@Override
	public void run() {

		// prevGroup and currGroup must be present; the fields are dereferenced without a null
		// check.
		if (0 != prevGroup.gssi) {
			GroupInfoDao.resetParams().updateOnlineNumber(prevGroup.gssi, prevGroup.online);
			EventDispatcher.getInstance().dispatch(61440, prevGroup.gssi,
					prevGroup.online);
		}

		if (0 != currGroup.gssi) {
			GroupInfoDao.resetParams().updateOnlineNumber(currGroup.gssi, currGroup.online);
			ContactCache.resetParams().setActiveGroup(issi, currGroup.gssi);
			EventDispatcher.getInstance().dispatch(61440, currGroup.gssi, currGroup.online);
		}

	}
}
