/*
 * Stand-in for the GroupKey type of the AUMS key-management service's AIDL interface
 * (fri.aums.server.aidl): one group's key, as handed to that service.
 */
package fri.aums.server.aidl;

/**
 * Unlike an AIDL parcelable, it is not Parcelable, and the values set here cannot be read back.
 */
public class GroupKey {
    private String groupSsi;
    private String groupKey;
    private String groupKeyVersion;
    private String groupKeyEnable;

    public void setGroupSsi(String groupSsi) {
        this.groupSsi = groupSsi;
    }

    public void setGroupKey(String groupKey) {
        this.groupKey = groupKey;
    }

    public void setGroupKeyVersion(String groupKeyVersion) {
        this.groupKeyVersion = groupKeyVersion;
    }

    public void setGroupKeyEnable(String groupKeyEnable) {
        this.groupKeyEnable = groupKeyEnable;
    }
}
