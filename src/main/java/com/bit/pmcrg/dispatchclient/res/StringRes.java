package com.bit.pmcrg.dispatchclient.res;

/**
 * Holds string constants as fixed int literals. The define_ entry and the nine library_ entries
 * after it run consecutively from 0x7f0b0003 to 0x7f0b000c.
 */
public final class StringRes {

    public static final int choose_current_folder = 0x7f0b0002;
    public static final int define_circularprogressbutton = 0x7f0b0003;
    public static final int library_circularprogressbutton_author = 0x7f0b0004;
    public static final int library_circularprogressbutton_authorWebsite = 0x7f0b0005;
    public static final int library_circularprogressbutton_isOpenSource = 0x7f0b0006;
    public static final int library_circularprogressbutton_libraryDescription = 0x7f0b0007;
    public static final int library_circularprogressbutton_libraryName = 0x7f0b0008;
    public static final int library_circularprogressbutton_libraryVersion = 0x7f0b0009;
    public static final int library_circularprogressbutton_libraryWebsite = 0x7f0b000a;
    public static final int library_circularprogressbutton_licenseId = 0x7f0b000b;
    public static final int library_circularprogressbutton_repositoryLink = 0x7f0b000c;
    /**
     * str_crash_text stands apart at 0x7f0b0057, so 0x7f0b000d through 0x7f0b0056 belong to no
     * field in this class.
     */
    public static final int str_crash_text = 0x7f0b0057;
}
