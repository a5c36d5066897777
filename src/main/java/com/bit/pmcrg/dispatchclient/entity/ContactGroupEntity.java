/*
 * Describes a contact group as a GroupInfo table row and as JSON with group-prefixed keys.
 * Factories copy the ssi, name, online count and total from an API group record, or build
 * placeholder groups with ssi -1.
 */
package com.bit.pmcrg.dispatchclient.entity;

import com.bit.pmcrg.dispatchclient.database.Column;
import com.bit.pmcrg.dispatchclient.database.Table;
import com.bit.pmcrg.dispatchclient.http.json.ApiDataGroupInfo;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@Table(name = "GroupInfo")
@JsonIgnoreProperties(ignoreUnknown = true)
public class ContactGroupEntity extends BaseEntity {

    @Column(name = "name")
    @JsonProperty("groupName")
    public String name;

    @Column(name = "ssi")
    @JsonProperty("groupSsi")
    public Integer ssi;

    @JsonProperty("groupType")
    public String type;

    @Column(name = "avatar")
    public String avatar;

    @Column(name = "total")
    @JsonProperty("groupTotal")
    public Integer total;

    @Column(name = "online")
    @JsonProperty("groupOnline")
    public Integer onlineNumber;

    /**
     * type and avatar are left null.
     */
    public static ContactGroupEntity convertApiDateGroupInfoToContactGroupEntity(ApiDataGroupInfo groupInfo) {
        ContactGroupEntity result = new ContactGroupEntity();
        result.ssi = groupInfo.groupSsi;
        result.name = groupInfo.groupName;
        result.onlineNumber = groupInfo.groupOnline;
        result.total = groupInfo.groupTotal;
        return result;
    }

    /**
     * Stands for "no group": ssi -1.
     */
    public static ContactGroupEntity createDefault() {
        ContactGroupEntity result = new ContactGroupEntity();
        result.ssi = -1;
        return result;
    }

    /**
     * Each element is a separate object; a count of zero or less yields an empty list.
     */
    public static List<ContactGroupEntity> createList(int count) {
        List<ContactGroupEntity> result = new ArrayList<ContactGroupEntity>();
        for (int i = 0; i < count; i++) {
            result.add(createDefault());
        }
        return result;
    }

    public String getGroupname() {
        return name;
    }

    /**
     * Unboxes ssi, throwing NullPointerException when it is null.
     */
    public int getGssi() {
        return ssi;
    }

    public Integer getMemberSize() {
        return total;
    }

    public void setSsi(int ssi){
        this.ssi = ssi;
    }

}
