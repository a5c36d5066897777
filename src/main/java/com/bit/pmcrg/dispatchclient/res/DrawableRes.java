/*
 * Holds one named int constant per drawable, in a few groups: five leading entries, 105 emoji_
 * entries, face and chooser entries, 172 file_icon_ entries, and trailing image and radio entries.
 * Every field is a static final int set from a literal, so Java copies the value into each class
 * that uses it at compile time, and a changed number only takes effect once those users are
 * recompiled. Nothing in the class computes, checks or looks up a value; each stays right only
 * while it equals the identifier its users compare it with. Values rise in declaration order but
 * not by one throughout, so no value can be worked out from another by counting fields.
 */
package com.bit.pmcrg.dispatchclient.res;

public final class DrawableRes {

    /**
     * button_text_color sits well below the next field, 0x7f02001c against 0x7f020036, so the
     * numbers in between belong to no field in this class.
     */
    public static final int button_text_color = 0x7f02001c;
    public static final int cpb_background = 0x7f020036;
    /**
     * d1 and d2 are consecutive, 0x7f020038 and 0x7f020039, but e189 skips one value: it is
     * 0x7f02003b, and 0x7f02003a belongs to no field here.
     */
    public static final int d1 = 0x7f020038;
    public static final int d2 = 0x7f020039;
    public static final int e189 = 0x7f02003b;
    /**
     * The 105 emoji_ constants form one unbroken run from 0x7f02003c to 0x7f0200a4 (0xa4 minus
     * 0x3c is 104, plus one). They are ordered by name as text, not by the number in the name:
     * emoji_1, emoji_10, emoji_100 to emoji_105, emoji_11, and so on.
     */
    public static final int emoji_1 = 0x7f02003c;
    public static final int emoji_10 = 0x7f02003d;
    /**
     * emoji_100 follows emoji_10 directly because the names sort as text, so emoji_100 to
     * emoji_105 take 0x7f02003e to 0x7f020043, before emoji_11 at 0x7f020044.
     */
    public static final int emoji_100 = 0x7f02003e;
    public static final int emoji_101 = 0x7f02003f;
    public static final int emoji_102 = 0x7f020040;
    public static final int emoji_103 = 0x7f020041;
    public static final int emoji_104 = 0x7f020042;
    public static final int emoji_105 = 0x7f020043;
    public static final int emoji_11 = 0x7f020044;
    public static final int emoji_12 = 0x7f020045;
    public static final int emoji_13 = 0x7f020046;
    public static final int emoji_14 = 0x7f020047;
    public static final int emoji_15 = 0x7f020048;
    public static final int emoji_16 = 0x7f020049;
    public static final int emoji_17 = 0x7f02004a;
    public static final int emoji_18 = 0x7f02004b;
    public static final int emoji_19 = 0x7f02004c;
    /**
     * Worked case: emoji_2 is 0x7f02004d, which is emoji_1 plus 17, not plus 1. The 16 entries
     * emoji_10, emoji_100 to emoji_105 and emoji_11 to emoji_19 sit between them. Computing emoji
     * n as emoji_1 + (n - 1) would therefore land on a different entry, so each emoji must be
     * reached through its own field.
     */
    public static final int emoji_2 = 0x7f02004d;
    public static final int emoji_20 = 0x7f02004e;
    public static final int emoji_21 = 0x7f02004f;
    public static final int emoji_22 = 0x7f020050;
    public static final int emoji_23 = 0x7f020051;
    public static final int emoji_24 = 0x7f020052;
    public static final int emoji_25 = 0x7f020053;
    public static final int emoji_26 = 0x7f020054;
    public static final int emoji_27 = 0x7f020055;
    public static final int emoji_28 = 0x7f020056;
    public static final int emoji_29 = 0x7f020057;
    /**
     * The same text ordering repeats for every leading digit: emoji_3 at 0x7f020058 comes right
     * after emoji_29 and right before emoji_30.
     */
    public static final int emoji_3 = 0x7f020058;
    public static final int emoji_30 = 0x7f020059;
    public static final int emoji_31 = 0x7f02005a;
    public static final int emoji_32 = 0x7f02005b;
    public static final int emoji_33 = 0x7f02005c;
    public static final int emoji_34 = 0x7f02005d;
    public static final int emoji_35 = 0x7f02005e;
    public static final int emoji_36 = 0x7f02005f;
    public static final int emoji_37 = 0x7f020060;
    public static final int emoji_38 = 0x7f020061;
    public static final int emoji_39 = 0x7f020062;
    public static final int emoji_4 = 0x7f020063;
    public static final int emoji_40 = 0x7f020064;
    public static final int emoji_41 = 0x7f020065;
    public static final int emoji_42 = 0x7f020066;
    public static final int emoji_43 = 0x7f020067;
    public static final int emoji_44 = 0x7f020068;
    public static final int emoji_45 = 0x7f020069;
    public static final int emoji_46 = 0x7f02006a;
    public static final int emoji_47 = 0x7f02006b;
    public static final int emoji_48 = 0x7f02006c;
    public static final int emoji_49 = 0x7f02006d;
    public static final int emoji_5 = 0x7f02006e;
    public static final int emoji_50 = 0x7f02006f;
    public static final int emoji_51 = 0x7f020070;
    public static final int emoji_52 = 0x7f020071;
    public static final int emoji_53 = 0x7f020072;
    public static final int emoji_54 = 0x7f020073;
    public static final int emoji_55 = 0x7f020074;
    public static final int emoji_56 = 0x7f020075;
    public static final int emoji_57 = 0x7f020076;
    public static final int emoji_58 = 0x7f020077;
    public static final int emoji_59 = 0x7f020078;
    public static final int emoji_6 = 0x7f020079;
    public static final int emoji_60 = 0x7f02007a;
    public static final int emoji_61 = 0x7f02007b;
    public static final int emoji_62 = 0x7f02007c;
    public static final int emoji_63 = 0x7f02007d;
    public static final int emoji_64 = 0x7f02007e;
    public static final int emoji_65 = 0x7f02007f;
    public static final int emoji_66 = 0x7f020080;
    public static final int emoji_67 = 0x7f020081;
    public static final int emoji_68 = 0x7f020082;
    public static final int emoji_69 = 0x7f020083;
    public static final int emoji_7 = 0x7f020084;
    public static final int emoji_70 = 0x7f020085;
    public static final int emoji_71 = 0x7f020086;
    public static final int emoji_72 = 0x7f020087;
    public static final int emoji_73 = 0x7f020088;
    public static final int emoji_74 = 0x7f020089;
    public static final int emoji_75 = 0x7f02008a;
    public static final int emoji_76 = 0x7f02008b;
    public static final int emoji_77 = 0x7f02008c;
    public static final int emoji_78 = 0x7f02008d;
    public static final int emoji_79 = 0x7f02008e;
    public static final int emoji_8 = 0x7f02008f;
    public static final int emoji_80 = 0x7f020090;
    public static final int emoji_81 = 0x7f020091;
    public static final int emoji_82 = 0x7f020092;
    public static final int emoji_83 = 0x7f020093;
    public static final int emoji_84 = 0x7f020094;
    public static final int emoji_85 = 0x7f020095;
    public static final int emoji_86 = 0x7f020096;
    public static final int emoji_87 = 0x7f020097;
    public static final int emoji_88 = 0x7f020098;
    public static final int emoji_89 = 0x7f020099;
    /**
     * emoji_9 at 0x7f02009a sits between emoji_89 and emoji_90. From here to emoji_99, name order
     * and single steps in value match again.
     */
    public static final int emoji_9 = 0x7f02009a;
    public static final int emoji_90 = 0x7f02009b;
    public static final int emoji_91 = 0x7f02009c;
    public static final int emoji_92 = 0x7f02009d;
    public static final int emoji_93 = 0x7f02009e;
    public static final int emoji_94 = 0x7f02009f;
    public static final int emoji_95 = 0x7f0200a0;
    public static final int emoji_96 = 0x7f0200a1;
    public static final int emoji_97 = 0x7f0200a2;
    public static final int emoji_98 = 0x7f0200a3;
    /**
     * emoji_99 closes the emoji run at 0x7f0200a4. The next field, face_del_ico_dafeult, is
     * 0x7f0200a6, so 0x7f0200a5 belongs to no field in this class.
     */
    public static final int emoji_99 = 0x7f0200a4;
    /**
     * The three face_del_ entries and file_choose_bg are consecutive, 0x7f0200a6 to 0x7f0200a9,
     * which leads directly into the file_icon_ run.
     */
    public static final int face_del_ico_dafeult = 0x7f0200a6;
    public static final int face_del_ico_pressed = 0x7f0200a7;
    public static final int face_del_icon = 0x7f0200a8;
    public static final int file_choose_bg = 0x7f0200a9;

    /**
     * The 172 file_icon_ constants form one unbroken run from 0x7f0200aa to 0x7f020155 (0x155
     * minus 0xaa is 171, plus one). They are ordered by suffix as text, so digits sort before
     * letters: 3dm, 3ds, 3g2, 3gp and 7z come before aac.
     */
    public static final int file_icon_3dm = 0x7f0200aa;
    public static final int file_icon_3ds = 0x7f0200ab;
    public static final int file_icon_3g2 = 0x7f0200ac;
    public static final int file_icon_3gp = 0x7f0200ad;
    public static final int file_icon_7z = 0x7f0200ae;
    public static final int file_icon_aac = 0x7f0200af;
    public static final int file_icon_ai = 0x7f0200b0;
    public static final int file_icon_aif = 0x7f0200b1;
    public static final int file_icon_apk = 0x7f0200b2;
    public static final int file_icon_app = 0x7f0200b3;
    public static final int file_icon_asf = 0x7f0200b4;
    public static final int file_icon_asp = 0x7f0200b5;
    public static final int file_icon_aspx = 0x7f0200b6;
    public static final int file_icon_asx = 0x7f0200b7;
    public static final int file_icon_avi = 0x7f0200b8;
    public static final int file_icon_bak = 0x7f0200b9;
    public static final int file_icon_bat = 0x7f0200ba;
    public static final int file_icon_bin = 0x7f0200bb;
    public static final int file_icon_bmp = 0x7f0200bc;
    public static final int file_icon_cab = 0x7f0200bd;
    public static final int file_icon_cad = 0x7f0200be;
    public static final int file_icon_cdr = 0x7f0200bf;
    public static final int file_icon_cer = 0x7f0200c0;
    public static final int file_icon_cfg = 0x7f0200c1;
    public static final int file_icon_cfm = 0x7f0200c2;
    public static final int file_icon_cgi = 0x7f0200c3;
    public static final int file_icon_class = 0x7f0200c4;
    public static final int file_icon_com = 0x7f0200c5;
    public static final int file_icon_cpl = 0x7f0200c6;
    public static final int file_icon_cpp = 0x7f0200c7;
    public static final int file_icon_crx = 0x7f0200c8;
    public static final int file_icon_csr = 0x7f0200c9;
    public static final int file_icon_css = 0x7f0200ca;
    public static final int file_icon_csv = 0x7f0200cb;
    public static final int file_icon_cue = 0x7f0200cc;
    public static final int file_icon_cur = 0x7f0200cd;
    public static final int file_icon_dat = 0x7f0200ce;
    public static final int file_icon_db = 0x7f0200cf;
    public static final int file_icon_dbf = 0x7f0200d0;
    public static final int file_icon_dds = 0x7f0200d1;
    public static final int file_icon_dem = 0x7f0200d2;
    public static final int file_icon_dll = 0x7f0200d3;
    public static final int file_icon_dmg = 0x7f0200d4;
    public static final int file_icon_dmp = 0x7f0200d5;
    public static final int file_icon_doc = 0x7f0200d6;
    public static final int file_icon_docx = 0x7f0200d7;
    public static final int file_icon_drv = 0x7f0200d8;
    public static final int file_icon_dtd = 0x7f0200d9;
    public static final int file_icon_dwg = 0x7f0200da;
    public static final int file_icon_dxf = 0x7f0200db;
    public static final int file_icon_elf = 0x7f0200dc;
    public static final int file_icon_eps = 0x7f0200dd;
    public static final int file_icon_exe = 0x7f0200de;
    public static final int file_icon_fla = 0x7f0200df;
    public static final int file_icon_flash = 0x7f0200e0;
    public static final int file_icon_flv = 0x7f0200e1;
    public static final int file_icon_fnt = 0x7f0200e2;
    public static final int file_icon_fon = 0x7f0200e3;
    public static final int file_icon_gam = 0x7f0200e4;
    public static final int file_icon_gbr = 0x7f0200e5;
    public static final int file_icon_ged = 0x7f0200e6;
    public static final int file_icon_gif = 0x7f0200e7;
    public static final int file_icon_gpx = 0x7f0200e8;
    public static final int file_icon_gz = 0x7f0200e9;
    public static final int file_icon_gzip = 0x7f0200ea;
    public static final int file_icon_hqz = 0x7f0200eb;
    public static final int file_icon_html = 0x7f0200ec;
    public static final int file_icon_ibooks = 0x7f0200ed;
    public static final int file_icon_icns = 0x7f0200ee;
    public static final int file_icon_ico = 0x7f0200ef;
    public static final int file_icon_ics = 0x7f0200f0;
    public static final int file_icon_iff = 0x7f0200f1;
    public static final int file_icon_indd = 0x7f0200f2;
    public static final int file_icon_iso = 0x7f0200f3;
    public static final int file_icon_jar = 0x7f0200f4;
    public static final int file_icon_jpg = 0x7f0200f5;
    public static final int file_icon_js = 0x7f0200f6;
    public static final int file_icon_jsp = 0x7f0200f7;
    public static final int file_icon_key = 0x7f0200f8;
    public static final int file_icon_kml = 0x7f0200f9;
    public static final int file_icon_kmz = 0x7f0200fa;
    public static final int file_icon_lnk = 0x7f0200fb;
    public static final int file_icon_log = 0x7f0200fc;
    public static final int file_icon_lua = 0x7f0200fd;
    public static final int file_icon_m3u = 0x7f0200fe;
    public static final int file_icon_m4a = 0x7f0200ff;
    public static final int file_icon_m4v = 0x7f020100;
    public static final int file_icon_macho = 0x7f020101;
    public static final int file_icon_max = 0x7f020102;
    public static final int file_icon_mdb = 0x7f020103;
    public static final int file_icon_mdf = 0x7f020104;
    public static final int file_icon_mid = 0x7f020105;
    public static final int file_icon_mim = 0x7f020106;
    public static final int file_icon_mov = 0x7f020107;
    public static final int file_icon_mp3 = 0x7f020108;
    public static final int file_icon_mp4 = 0x7f020109;
    public static final int file_icon_mpa = 0x7f02010a;
    public static final int file_icon_mpg = 0x7f02010b;
    public static final int file_icon_msg = 0x7f02010c;
    public static final int file_icon_msi = 0x7f02010d;
    public static final int file_icon_nes = 0x7f02010e;
    public static final int file_icon_object = 0x7f02010f;
    public static final int file_icon_odb = 0x7f020110;
    public static final int file_icon_odc = 0x7f020111;
    public static final int file_icon_odf = 0x7f020112;
    public static final int file_icon_odg = 0x7f020113;

    /**
     * The blank lines around file_icon_odi do not break the run: odg is 0x7f020113, odi is
     * 0x7f020114 and odp is 0x7f020115.
     */
    public static final int file_icon_odi = 0x7f020114;

    public static final int file_icon_odp = 0x7f020115;
    public static final int file_icon_ods = 0x7f020116;
    public static final int file_icon_odt = 0x7f020117;
    public static final int file_icon_odx = 0x7f020118;
    public static final int file_icon_ogg = 0x7f020119;
    public static final int file_icon_otf = 0x7f02011a;
    public static final int file_icon_pages = 0x7f02011b;
    public static final int file_icon_pct = 0x7f02011c;
    public static final int file_icon_pdb = 0x7f02011d;
    public static final int file_icon_pdf = 0x7f02011e;
    public static final int file_icon_pif = 0x7f02011f;
    public static final int file_icon_pkg = 0x7f020120;
    public static final int file_icon_pl = 0x7f020121;
    public static final int file_icon_png = 0x7f020122;
    public static final int file_icon_pps = 0x7f020123;
    public static final int file_icon_ppt = 0x7f020124;
    public static final int file_icon_pptx = 0x7f020125;
    public static final int file_icon_ps = 0x7f020126;
    public static final int file_icon_psd = 0x7f020127;
    public static final int file_icon_pub = 0x7f020128;
    public static final int file_icon_python = 0x7f020129;
    public static final int file_icon_ra = 0x7f02012a;
    public static final int file_icon_rar = 0x7f02012b;
    public static final int file_icon_raw = 0x7f02012c;
    public static final int file_icon_rm = 0x7f02012d;
    public static final int file_icon_rom = 0x7f02012e;
    public static final int file_icon_rpm = 0x7f02012f;
    public static final int file_icon_rss2 = 0x7f020130;
    public static final int file_icon_rtf = 0x7f020131;
    public static final int file_icon_sav = 0x7f020132;
    public static final int file_icon_sdf = 0x7f020133;
    public static final int file_icon_sitx = 0x7f020134;
    public static final int file_icon_sql = 0x7f020135;
    public static final int file_icon_srt = 0x7f020136;
    public static final int file_icon_svg = 0x7f020137;
    public static final int file_icon_swf = 0x7f020138;
    public static final int file_icon_sys = 0x7f020139;
    public static final int file_icon_tar = 0x7f02013a;
    public static final int file_icon_tex = 0x7f02013b;
    public static final int file_icon_tga = 0x7f02013c;
    public static final int file_icon_thm = 0x7f02013d;
    public static final int file_icon_tiff = 0x7f02013e;
    public static final int file_icon_tmp = 0x7f02013f;
    public static final int file_icon_torrent = 0x7f020140;
    public static final int file_icon_ttf = 0x7f020141;
    public static final int file_icon_txt = 0x7f020142;
    /**
     * file_icon_unknown is sorted by name with the rest, between txt and uue at 0x7f020143. It is
     * not placed at either end of the run, so code that needs it must name it rather than take the
     * first or last file_icon_ value.
     */
    public static final int file_icon_unknown = 0x7f020143;
    public static final int file_icon_uue = 0x7f020144;
    public static final int file_icon_vb = 0x7f020145;
    public static final int file_icon_vcd = 0x7f020146;
    public static final int file_icon_vcf = 0x7f020147;
    public static final int file_icon_vob = 0x7f020148;
    public static final int file_icon_wav = 0x7f020149;
    public static final int file_icon_wma = 0x7f02014a;
    public static final int file_icon_wmv = 0x7f02014b;
    public static final int file_icon_wpd = 0x7f02014c;
    public static final int file_icon_wps = 0x7f02014d;
    public static final int file_icon_wsf = 0x7f02014e;
    public static final int file_icon_xhtml = 0x7f02014f;
    public static final int file_icon_xlr = 0x7f020150;
    public static final int file_icon_xls = 0x7f020151;
    public static final int file_icon_xlsx = 0x7f020152;
    public static final int file_icon_xml = 0x7f020153;
    public static final int file_icon_yuv = 0x7f020154;
    /**
     * file_icon_zip ends the run at 0x7f020155. img_failed then jumps to 0x7f020191, so 0x7f020156
     * through 0x7f020190 belong to no field in this class.
     */
    public static final int file_icon_zip = 0x7f020155;
    public static final int img_failed = 0x7f020191;
    /**
     * After another gap, up from img_failed at 0x7f020191, item_signature_iv_menu_defaul, iv_face
     * and iv_face_pressed are consecutive, 0x7f020197 to 0x7f020199.
     */
    public static final int item_signature_iv_menu_defaul = 0x7f020197;
    public static final int iv_face = 0x7f020198;
    public static final int iv_face_pressed = 0x7f020199;
    /**
     * radio_checked and radio_unchecked are adjacent, 0x7f0201b6 and 0x7f0201b7, after a gap from
     * iv_face_pressed at 0x7f020199. They are the highest values in the class.
     */
    public static final int radio_checked = 0x7f0201b6;
    public static final int radio_unchecked = 0x7f0201b7;
}
