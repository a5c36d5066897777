package com.bit.pmcrg.dispatchclient.http.response;

import com.bit.pmcrg.dispatchclient.entity.ContactMemberEntity;
import com.bit.pmcrg.dispatchclient.http.json.ApiData;

import java.util.ArrayList;

/**
 * 通讯录群组成员数据模型
 */
public class ContactMemberListResponse extends ApiData<ArrayList<ContactMemberEntity>> {
}
