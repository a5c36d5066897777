/*
 * Maps the GroupInfo table's ssi column onto a public field that starts at -1. Both factories
 * build only such empty entries.
 */
package com.bit.pmcrg.dispatchclient.group;

import com.bit.pmcrg.dispatchclient.database.Column;
import com.bit.pmcrg.dispatchclient.database.Table;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of the GroupInfo table as the current group; ssi -1 stands for no group.
 */
@Table(name = "GroupInfo")
public class GroupInfoEntity {

    @Column(name = "ssi")
    public int ssi = -1;

    public static GroupInfoEntity createDefault() {
        return new GroupInfoEntity();
    }

    /**
     * n entries with no group; n below 1 gives an empty list.
     */
    public static List<GroupInfoEntity> createList(int n) {
        List<GroupInfoEntity> list = new ArrayList<GroupInfoEntity>();
        // Each entry is a separate object, so changing one leaves the others at -1.
        for (int i = 0; i < n; i++) {
            list.add(createDefault());
        }
        return list;
    }
}
