/*
 * Maps the GroupExpand table's ssi and mute columns for a group and supplies one shared default
 * entity.
 */
package com.bit.pmcrg.dispatchclient.entity;

import com.bit.pmcrg.dispatchclient.database.Column;
import com.bit.pmcrg.dispatchclient.database.Table;

@Table(name = "GroupExpand")
public class GroupExpandEntity extends BaseEntity{

    @Column(name = "ssi")
    public Integer gssi;

    @Column(name = "mute")
    public Integer mute;


    private static GroupExpandEntity empty;

    /**
     * Created once under the class lock as an anonymous subclass with mute 1 and gssi 0; every
     * caller gets the same mutable object.
     */
    public static synchronized GroupExpandEntity empty() {
        if (empty == null) {
            empty = new GroupExpandEntity() {
                {
                    mute = 1;
                    gssi = 0;
                }
            };
        }
        return empty;
    }


}
