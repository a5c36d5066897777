package com.bit.pmcrg.dispatchclient.http.response;

import com.bit.pmcrg.dispatchclient.entity.ContactGroupEntity;
import com.bit.pmcrg.dispatchclient.http.json.ApiData;

import java.util.ArrayList;

/**
 * 通讯录选组数据模型
 */
public class ContactGroupListResponse extends ApiData<ArrayList<ContactGroupEntity>> {
}
