/*
 * Fetches details for the groups in an assign response on its own thread, making one REST call per
 * group id. Each successful reply is converted to a ContactGroupEntity and appended to the shared
 * list. The list is then written through GroupInfoDao, the selected group is switched to, and an
 * event naming the group id is dispatched. Null or unsuccessful replies are skipped without retry.
 */
package com.bit.pmcrg.dispatchclient.login;

import com.bit.pmcrg.dispatchclient.MessageService;
import com.bit.pmcrg.dispatchclient.group.GroupManager;
import com.bit.pmcrg.dispatchclient.database.GroupInfoDao;
import com.bit.pmcrg.dispatchclient.entity.AssignDeAssignEntity;
import com.bit.pmcrg.dispatchclient.entity.ContactGroupEntity;
import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.http.json.ApiData;
import com.bit.pmcrg.dispatchclient.http.json.ApiDataGroupInfo;

import java.util.ArrayList;
import java.util.List;

class GroupLoadTask implements Runnable {
    final SignallingReceiver owner;
    final int number;
    final List resultGroups;
    final ArrayList<ContactGroupEntity> infoList;
    final AssignDeAssignEntity assignResp;

    GroupLoadTask(SignallingReceiver owner, int number, List resultGroups, ArrayList<ContactGroupEntity> infoList, AssignDeAssignEntity assignResp) {
        this.owner = owner;
        this.number = number;
        this.resultGroups = resultGroups;
        this.infoList = infoList;
        this.assignResp = assignResp;
    }

    @Override
    public void run() {
        ApiData<ApiDataGroupInfo> data;
        ContactGroupEntity groupInfoEntity;
        // Only the first number entries of resultGroups are read. The list must hold at least that
        // many Integer values, or get throws.
        for (int i = 0; i < number; i++) {
            data = MessageService.restClient.getGroupInfo((Integer) resultGroups.get(i));
            if (null != data) {
                if (data.success && null != data.data) {
                    // 将每个group的信息进行汇总
                    groupInfoEntity = ContactGroupEntity.convertApiDateGroupInfoToContactGroupEntity(data.data);
                    infoList.add(groupInfoEntity);
                    // The whole accumulated list is passed on every success, so entities added in
                    // earlier iterations are written again.
                    GroupInfoDao.resetParams().putAll(infoList);
                    // A selectedGssi of 0 means there is no group to switch to. Otherwise the
                    // switch is repeated after every loaded group, each time after the DAO write.
                    if (0 != assignResp.selectedGssi) {
                        GroupManager.getInstance().switchGroup(assignResp.selectedGssi);
                    }
                    EventDispatcher.getInstance().dispatch(57347, (Integer) resultGroups.get(i), 0);
                }
            }
        }
    }
}
