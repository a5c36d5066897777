package com.bit.pmcrg.dispatchclient.res;

/**
 * Pairs two arrays of attribute identifiers with index constants that each name one slot. For
 * example, CircularProgressButton_cpb_cornerRadius is 12, so CircularProgressButton[12] gives
 * 0x7f01000c. The index fields are compile-time constants copied into their users, while the
 * arrays are objects read at run time.
 */
public final class StyleableRes {

    /**
     * Fourteen consecutive values from 0x7f010000 to 0x7f01000d. The 14 index constants below use
     * each position from 0 to 13 exactly once, so inserting or reordering an element changes which
     * attribute every later index selects.
     */
    public static final int[] CircularProgressButton = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
            0x7f01000c, 0x7f01000d
    };
    public static final int CircularProgressButton_cpb_colorIndicator = 8;
    public static final int CircularProgressButton_cpb_colorIndicatorBackground = 9;
    public static final int CircularProgressButton_cpb_colorProgress = 7;
    public static final int CircularProgressButton_cpb_cornerRadius = 12;
    public static final int CircularProgressButton_cpb_iconComplete = 11;
    public static final int CircularProgressButton_cpb_iconError = 10;
    public static final int CircularProgressButton_cpb_paddingProgress = 13;
    public static final int CircularProgressButton_cpb_selectorComplete = 1;
    public static final int CircularProgressButton_cpb_selectorError = 2;
    public static final int CircularProgressButton_cpb_selectorIdle = 0;
    public static final int CircularProgressButton_cpb_textComplete = 3;
    public static final int CircularProgressButton_cpb_textError = 5;
    public static final int CircularProgressButton_cpb_textIdle = 4;
    public static final int CircularProgressButton_cpb_textProgress = 6;

    /**
     * Continues the same numbering at 0x7f01000e. SegmentedGroup_corner_radius (0) selects
     * 0x7f01000e and SegmentedGroup_border_width (1) selects 0x7f01000f.
     */
    public static final int[] SegmentedGroup = {
            0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011
    };
    public static final int SegmentedGroup_border_width = 1;
    public static final int SegmentedGroup_checked_text_color = 3;
    public static final int SegmentedGroup_corner_radius = 0;
    public static final int SegmentedGroup_tint_color = 2;
}
