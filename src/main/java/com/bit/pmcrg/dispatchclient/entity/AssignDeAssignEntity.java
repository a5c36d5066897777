/*
 * Plain holder for an assign request: an acknowledge flag compared with the constants, a selected
 * group ssi, a list of group values and a count.
 */
package com.bit.pmcrg.dispatchclient.entity;

import java.util.ArrayList;
import java.util.List;

public class AssignDeAssignEntity {

    public static final int ACKNOWLEDGE_UNREQUEST = 0;

    public static final int ACKNOWLEDGE_REQUESR = 1;

    public static final int ISSELECTED = 4;

    public Byte acknowledgeRequest;

    public int selectedGssi;

    public List<Integer> groups = new ArrayList<>();

    public int groupNumbers;

}
