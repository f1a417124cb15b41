package com.project.watermelon.kotlin;

/**
 * Holds one int constant per string resource, named after the resource. Every field is a
 * compile-time constant, so Java copies the value into each class that reads it. Changing a value
 * here does not update classes that were compiled against the old value.
 */
public final class R$string {

/**
 * Values rise by one per field, in the same order as the alphabetical field names. This first
 * entry, 2131623936, is the base of the run. The next field is 2131623937.
 */
public static final int abc_action_bar_home_description = 2131623936;

public static final int abc_action_bar_up_description = 2131623937;

public static final int abc_action_menu_overflow_description = 2131623938;

public static final int abc_action_mode_done = 2131623939;

public static final int abc_activity_chooser_view_see_all = 2131623940;

public static final int abc_activitychooserview_choose_application = 2131623941;

public static final int abc_capital_off = 2131623942;

public static final int abc_capital_on = 2131623943;

public static final int abc_menu_alt_shortcut_label = 2131623944;

public static final int abc_menu_ctrl_shortcut_label = 2131623945;

public static final int abc_menu_delete_shortcut_label = 2131623946;

public static final int abc_menu_enter_shortcut_label = 2131623947;

public static final int abc_menu_function_shortcut_label = 2131623948;

public static final int abc_menu_meta_shortcut_label = 2131623949;

public static final int abc_menu_shift_shortcut_label = 2131623950;

public static final int abc_menu_space_shortcut_label = 2131623951;

public static final int abc_menu_sym_shortcut_label = 2131623952;

public static final int abc_prepend_shortcut_label = 2131623953;

public static final int abc_search_hint = 2131623954;

public static final int abc_searchview_description_clear = 2131623955;

public static final int abc_searchview_description_query = 2131623956;

public static final int abc_searchview_description_search = 2131623957;

public static final int abc_searchview_description_submit = 2131623958;

public static final int abc_searchview_description_voice = 2131623959;

public static final int abc_shareactionprovider_share_with = 2131623960;

public static final int abc_shareactionprovider_share_with_application = 2131623961;

public static final int abc_toolbar_collapse_description = 2131623962;

/**
 * The six-digit number in an appNNNNN name does not give the value. Compare app00001 = 2131623963
 * with app00184 = 2131624140. Look the ID up by field name, and do not compute it from the digits.
 */
public static final int app00001 = 2131623963;

public static final int app00002 = 2131623964;

public static final int app00003 = 2131623965;

public static final int app00004 = 2131623966;

public static final int app00005 = 2131623967;

public static final int app00006 = 2131623968;

public static final int app00007 = 2131623969;

public static final int app00008 = 2131623970;

public static final int app00009 = 2131623971;

public static final int app00010 = 2131623972;

public static final int app00011 = 2131623973;

public static final int app00012 = 2131623974;

public static final int app00013 = 2131623975;

public static final int app00014 = 2131623976;

public static final int app00015 = 2131623977;

public static final int app00016 = 2131623978;

public static final int app00017 = 2131623979;

public static final int app00018 = 2131623980;

public static final int app00019 = 2131623981;

public static final int app00020 = 2131623982;

public static final int app00021 = 2131623983;

public static final int app00022 = 2131623984;

public static final int app00023 = 2131623985;

public static final int app00024 = 2131623986;

public static final int app00025 = 2131623987;

public static final int app00026 = 2131623988;

public static final int app00027 = 2131623989;

public static final int app00028 = 2131623990;

public static final int app00029 = 2131623991;

public static final int app00030 = 2131623992;

public static final int app00031 = 2131623993;

public static final int app00032 = 2131623994;

public static final int app00033 = 2131623995;

public static final int app00034 = 2131623996;

public static final int app00035 = 2131623997;

public static final int app00036 = 2131623998;

public static final int app00037 = 2131623999;

public static final int app00038 = 2131624000;

public static final int app00039 = 2131624001;

public static final int app00040 = 2131624002;

public static final int app00041 = 2131624003;

public static final int app00042 = 2131624004;

public static final int app00043 = 2131624005;

public static final int app00044 = 2131624006;

public static final int app00045 = 2131624007;

public static final int app00046 = 2131624008;

public static final int app00047 = 2131624009;

public static final int app00048 = 2131624010;

public static final int app00049 = 2131624011;

public static final int app00050 = 2131624012;

public static final int app00051 = 2131624013;

public static final int app00052 = 2131624014;

public static final int app00053 = 2131624015;

public static final int app00054 = 2131624016;

public static final int app00055 = 2131624017;

public static final int app00056 = 2131624018;

public static final int app00057 = 2131624019;

public static final int app00058 = 2131624020;

public static final int app00059 = 2131624021;

public static final int app00060 = 2131624022;

public static final int app00061 = 2131624023;

public static final int app00062 = 2131624024;

public static final int app00063 = 2131624025;

public static final int app00064 = 2131624026;

public static final int app00065 = 2131624027;

public static final int app00066 = 2131624028;

public static final int app00067 = 2131624029;

public static final int app00068 = 2131624030;

public static final int app00069 = 2131624031;

public static final int app00070 = 2131624032;

public static final int app00071 = 2131624033;

public static final int app00072 = 2131624034;

public static final int app00073 = 2131624035;

public static final int app00074 = 2131624036;

public static final int app00075 = 2131624037;

public static final int app00076 = 2131624038;

public static final int app00077 = 2131624039;

public static final int app00078 = 2131624040;

public static final int app00079 = 2131624041;

public static final int app00080 = 2131624042;

public static final int app00081 = 2131624043;

public static final int app00082 = 2131624044;

public static final int app00083 = 2131624045;

public static final int app00084 = 2131624046;

public static final int app00085 = 2131624047;

public static final int app00086 = 2131624048;

public static final int app00087 = 2131624049;

public static final int app00088 = 2131624050;

public static final int app00089 = 2131624051;

public static final int app00090 = 2131624052;

public static final int app00091 = 2131624053;

public static final int app00092 = 2131624054;

public static final int app00093 = 2131624055;

public static final int app00094 = 2131624056;

public static final int app00095 = 2131624057;

public static final int app00096 = 2131624058;

public static final int app00097 = 2131624059;

public static final int app00098 = 2131624060;

public static final int app00099 = 2131624061;

public static final int app00100 = 2131624062;

public static final int app00101 = 2131624063;

public static final int app00102 = 2131624064;

public static final int app00103 = 2131624065;

public static final int app00104 = 2131624066;

public static final int app00105 = 2131624067;

public static final int app00106 = 2131624068;

public static final int app00107 = 2131624069;

public static final int app00108 = 2131624070;

public static final int app00109 = 2131624071;

public static final int app00110 = 2131624072;

public static final int app00111 = 2131624073;

public static final int app00112 = 2131624074;

public static final int app00113 = 2131624075;

public static final int app00114 = 2131624076;

public static final int app00115 = 2131624077;

public static final int app00116 = 2131624078;

public static final int app00117 = 2131624079;

public static final int app00118 = 2131624080;

public static final int app00119 = 2131624081;

public static final int app00120 = 2131624082;

public static final int app00121 = 2131624083;

public static final int app00122 = 2131624084;

public static final int app00123 = 2131624085;

public static final int app00124 = 2131624086;

public static final int app00125 = 2131624087;

public static final int app00126 = 2131624088;

public static final int app00127 = 2131624089;

public static final int app00128 = 2131624090;

public static final int app00129 = 2131624091;

public static final int app00130 = 2131624092;

public static final int app00131 = 2131624093;

public static final int app00132 = 2131624094;

public static final int app00133 = 2131624095;

public static final int app00134 = 2131624096;

public static final int app00135 = 2131624097;

public static final int app00136 = 2131624098;

public static final int app00137 = 2131624099;

public static final int app00138 = 2131624100;

public static final int app00139 = 2131624101;

public static final int app00140 = 2131624102;

public static final int app00141 = 2131624103;

public static final int app00142 = 2131624104;

public static final int app00143 = 2131624105;

public static final int app00144 = 2131624106;

public static final int app00145 = 2131624107;

public static final int app00146 = 2131624108;

public static final int app00147 = 2131624109;

public static final int app00148 = 2131624110;

public static final int app00149 = 2131624111;

public static final int app00150 = 2131624112;

public static final int app00151 = 2131624113;

public static final int app00152 = 2131624114;

public static final int app00153 = 2131624115;

public static final int app00154 = 2131624116;

public static final int app00155 = 2131624117;

public static final int app00156 = 2131624118;

public static final int app00157 = 2131624119;

public static final int app00158 = 2131624120;

public static final int app00159 = 2131624121;

public static final int app00160 = 2131624122;

public static final int app00161 = 2131624123;

public static final int app00162 = 2131624124;

public static final int app00163 = 2131624125;

public static final int app00164 = 2131624126;

public static final int app00165 = 2131624127;

public static final int app00166 = 2131624128;

public static final int app00167 = 2131624129;

public static final int app00168 = 2131624130;

public static final int app00169 = 2131624131;

public static final int app00170 = 2131624132;

public static final int app00171 = 2131624133;

public static final int app00172 = 2131624134;

public static final int app00173 = 2131624135;

public static final int app00174 = 2131624136;

public static final int app00175 = 2131624137;

public static final int app00176 = 2131624138;

public static final int app00177 = 2131624139;

/**
 * The names jump from app00177 to app00184, but the values stay consecutive (2131624139,
 * 2131624140). Gaps in the name numbering leave no gaps in the IDs.
 */
public static final int app00184 = 2131624140;

public static final int app00201 = 2131624141;

public static final int app00210 = 2131624142;

public static final int app00227 = 2131624143;

public static final int app00228 = 2131624144;

public static final int app00229 = 2131624145;

public static final int app00230 = 2131624146;

public static final int app00231 = 2131624147;

public static final int app00233 = 2131624148;

public static final int app00234 = 2131624149;

public static final int app00236 = 2131624150;

public static final int app00237 = 2131624151;

public static final int app00238 = 2131624152;

public static final int app00239 = 2131624153;

public static final int app00242 = 2131624154;

public static final int app00243 = 2131624155;

public static final int app00244 = 2131624156;

public static final int app00245 = 2131624157;

public static final int app00246 = 2131624158;

public static final int app00250 = 2131624159;

public static final int app00251 = 2131624160;

public static final int app00252 = 2131624161;

public static final int app00258 = 2131624162;

public static final int app00259 = 2131624163;

public static final int app00260 = 2131624164;

public static final int app00261 = 2131624165;

public static final int app00262 = 2131624166;

public static final int app00263 = 2131624167;

public static final int app00264 = 2131624168;

public static final int app00265 = 2131624169;

public static final int app00266 = 2131624170;

public static final int app00267 = 2131624171;

public static final int app00268 = 2131624172;

public static final int app00269 = 2131624173;

public static final int app00270 = 2131624174;

public static final int app00271 = 2131624175;

public static final int app00272 = 2131624176;

public static final int app00273 = 2131624177;

public static final int app00274 = 2131624178;

public static final int app00275 = 2131624179;

public static final int app00276 = 2131624180;

public static final int app00277 = 2131624181;

public static final int app00278 = 2131624182;

public static final int app00279 = 2131624183;

public static final int app00280 = 2131624184;

public static final int app00281 = 2131624185;

public static final int app00282 = 2131624186;

public static final int app00283 = 2131624187;

public static final int app00284 = 2131624188;

public static final int app00286 = 2131624189;

public static final int app00287 = 2131624190;

public static final int app00288 = 2131624191;

public static final int app00289 = 2131624192;

public static final int app00290 = 2131624193;

public static final int app00291 = 2131624194;

public static final int app00292 = 2131624195;

public static final int app00293 = 2131624196;

public static final int app00294 = 2131624197;

public static final int app00295 = 2131624198;

public static final int app00296 = 2131624199;

public static final int app00305 = 2131624200;

public static final int app00306 = 2131624201;

public static final int app00307 = 2131624202;

public static final int app00308 = 2131624203;

public static final int app00309 = 2131624204;

/**
 * Both app_name and appbar_scrolling_view_behavior sort after every appNNNNN field, so they take
 * the next two values after app00309 (2131624204).
 */
public static final int app_name = 2131624205;

public static final int appbar_scrolling_view_behavior = 2131624206;

public static final int bottom_sheet_behavior = 2131624207;

/**
 * No field here holds 2131624208, so this value is 2131624209 rather than 2131624208. Do not
 * assume a field's ID is its predecessor's plus one.
 */
public static final int character_counter_content_description = 2131624209;

public static final int character_counter_pattern = 2131624210;

public static final int fab_transformation_scrim_behavior = 2131624212;

public static final int fab_transformation_sheet_behavior = 2131624213;

/**
 * Five values, 2131624214 through 2131624218, belong to no field in this class. That is why this
 * field is 2131624219 and not 2131624214.
 */
public static final int hide_bottom_view_on_scroll_behavior = 2131624219;

public static final int loading = 2131624220;

public static final int mtrl_chip_close_icon_content_description = 2131624221;

public static final int password_toggle_content_description = 2131624222;

public static final int path_password_eye = 2131624223;

public static final int path_password_eye_mask_strike_through = 2131624224;

public static final int path_password_eye_mask_visible = 2131624225;

public static final int path_password_strike_through = 2131624226;

/**
 * No field holds 2131624227, so this value is two above path_password_strike_through.
 */
public static final int search_menu_title = 2131624228;

public static final int status_bar_notification_info_overflow = 2131624229;

/**
 * The class only holds constants. Its fields are static, so callers never need an instance.
 */
public R$string() {
}
}
