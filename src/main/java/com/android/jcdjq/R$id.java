package com.android.jcdjq;

/**
 * Each field maps one view ID name to the int that the build's resource table gives it. Every
 * field is a static final int with a literal value, so it is a compile-time constant. The Java
 * compiler copies the number into each class that reads it. If a value here changes and those
 * classes are not rebuilt, they keep using the old number. The numbers must also match the
 * resource table packaged with the same build. A lookup by a number the table does not hold finds
 * no view.
 */
public final class R$id {
    /**
     * The values follow the platform's 0xPPTTEEEE resource ID layout: a package byte, a type byte,
     * then a 16-bit entry index. For example, ALT is 2131296256, which is 0x7F090000. That gives
     * package 0x7F, type 0x09 and entry 0. Each later field is exactly one more than the one above
     * it. Numbers are handed out by position in the sorted name list, so adding or removing any
     * name renumbers every field after it. An ID stored or sent outside the process is only
     * meaningful against the build that produced it.
     */
    public static final int ALT = 2131296256;
    /**
     * Upper-case letters sort before lower-case ones. That is why the seven all-capital names ALT
     * through SYM take entries 0 to 6, ahead of every lower-case name. QuickToolbar sits among
     * them for the same reason.
     */
    public static final int CTRL = 2131296257;
    public static final int FUNCTION = 2131296258;
    public static final int META = 2131296259;
    public static final int QuickToolbar = 2131296260;
    public static final int SHIFT = 2131296261;
    public static final int SYM = 2131296262;
    public static final int accessibility_action_clickable_span = 2131296263;
    /**
     * Names sort by character code, not by their numeric suffix. Action 0 is 2131296264 and action
     * 1 is 2131296265. Actions 10 to 19 then take the next ten numbers, and action 2 is
     * 2131296276. Computing an action's ID as the action-0 value plus N is correct only for N of 0
     * or 1. For N = 2 it gives 2131296266, which is action 10. Map the index to the named field
     * instead. Together the 32 actions fill 2131296264 to 2131296295 with no gap.
     */
    public static final int accessibility_custom_action_0 = 2131296264;
    public static final int accessibility_custom_action_1 = 2131296265;
    public static final int accessibility_custom_action_10 = 2131296266;
    public static final int accessibility_custom_action_11 = 2131296267;
    public static final int accessibility_custom_action_12 = 2131296268;
    public static final int accessibility_custom_action_13 = 2131296269;
    public static final int accessibility_custom_action_14 = 2131296270;
    public static final int accessibility_custom_action_15 = 2131296271;
    public static final int accessibility_custom_action_16 = 2131296272;
    public static final int accessibility_custom_action_17 = 2131296273;
    public static final int accessibility_custom_action_18 = 2131296274;
    public static final int accessibility_custom_action_19 = 2131296275;
    public static final int accessibility_custom_action_2 = 2131296276;
    public static final int accessibility_custom_action_20 = 2131296277;
    public static final int accessibility_custom_action_21 = 2131296278;
    public static final int accessibility_custom_action_22 = 2131296279;
    public static final int accessibility_custom_action_23 = 2131296280;
    public static final int accessibility_custom_action_24 = 2131296281;
    public static final int accessibility_custom_action_25 = 2131296282;
    public static final int accessibility_custom_action_26 = 2131296283;
    public static final int accessibility_custom_action_27 = 2131296284;
    public static final int accessibility_custom_action_28 = 2131296285;
    public static final int accessibility_custom_action_29 = 2131296286;
    public static final int accessibility_custom_action_3 = 2131296287;
    public static final int accessibility_custom_action_30 = 2131296288;
    public static final int accessibility_custom_action_31 = 2131296289;
    public static final int accessibility_custom_action_4 = 2131296290;
    public static final int accessibility_custom_action_5 = 2131296291;
    public static final int accessibility_custom_action_6 = 2131296292;
    public static final int accessibility_custom_action_7 = 2131296293;
    public static final int accessibility_custom_action_8 = 2131296294;
    public static final int accessibility_custom_action_9 = 2131296295;
    /**
     * The action_bar, action_mode and search_ names come from the same build-wide table as the
     * app's own names. Their position is set only by spelling, so their numbers shift whenever an
     * app name that sorts earlier is added.
     */
    public static final int action_bar = 2131296296;
    public static final int action_bar_activity_content = 2131296297;
    public static final int action_bar_container = 2131296298;
    public static final int action_bar_root = 2131296299;
    public static final int action_bar_spinner = 2131296300;
    public static final int action_bar_subtitle = 2131296301;
    public static final int action_bar_title = 2131296302;
    public static final int action_container = 2131296303;
    public static final int action_context_bar = 2131296304;
    public static final int action_divider = 2131296305;
    public static final int action_image = 2131296306;
    public static final int action_menu_divider = 2131296307;
    public static final int action_menu_presenter = 2131296308;
    public static final int action_mode_bar = 2131296309;
    public static final int action_mode_bar_stub = 2131296310;
    public static final int action_mode_close_button = 2131296311;
    public static final int action_text = 2131296312;
    public static final int actions = 2131296313;
    public static final int activity_chooser_view_content = 2131296314;
    public static final int add = 2131296315;
    public static final int alertLayout = 2131296316;
    public static final int alertTitle = 2131296317;
    public static final int all = 2131296318;
    public static final int always = 2131296319;
    public static final int async = 2131296320;
    public static final int auto = 2131296321;
    public static final int auto_focus = 2131296322;
    public static final int barrier = 2131296323;
    public static final int beginning = 2131296324;
    public static final int blocking = 2131296325;
    public static final int bottom = 2131296326;
    public static final int buttonPanel = 2131296327;
    public static final int center = 2131296328;
    public static final int center_horizontal = 2131296329;
    public static final int center_vertical = 2131296330;
    public static final int chains = 2131296331;
    public static final int checkbox = 2131296332;
    public static final int checked = 2131296333;
    public static final int chronometer = 2131296334;
    public static final int circular_bubble = 2131296335;
    public static final int clip_horizontal = 2131296336;
    public static final int clip_vertical = 2131296337;
    public static final int collapseActionView = 2131296338;
    public static final int commonlyWordLayout = 2131296339;
    public static final int container = 2131296340;
    public static final int content = 2131296341;
    public static final int contentPanel = 2131296342;
    public static final int coordinator = 2131296343;
    public static final int custom = 2131296344;
    public static final int customPanel = 2131296345;
    public static final int cv = 2131296346;
    public static final int cvDevice = 2131296347;
    public static final int cvHorizontalPrintView = 2131296348;
    public static final int cvPrintView = 2131296349;
    public static final int cvVerticalPrintView = 2131296350;
    public static final int dateLayout = 2131296351;
    public static final int decode = 2131296352;
    public static final int decode_failed = 2131296353;
    public static final int decode_succeeded = 2131296354;
    public static final int decor_content_parent = 2131296355;
    public static final int default_activity_button = 2131296356;
    public static final int design_bottom_sheet = 2131296357;
    public static final int design_menu_item_action_area = 2131296358;
    public static final int design_menu_item_action_area_stub = 2131296359;
    public static final int design_menu_item_text = 2131296360;
    public static final int design_navigation_view = 2131296361;
    public static final int dialog_button = 2131296362;
    public static final int dimensions = 2131296363;
    public static final int direct = 2131296364;
    public static final int disableHome = 2131296365;
    public static final int divider = 2131296366;
    public static final int drawerLayout = 2131296367;
    public static final int edit_query = 2131296368;
    public static final int end = 2131296369;
    public static final int enterAlways = 2131296370;
    public static final int enterAlwaysCollapsed = 2131296371;
    public static final int etCode = 2131296372;
    public static final int etInput = 2131296373;
    public static final int etNumber = 2131296374;
    public static final int exitUntilCollapsed = 2131296375;
    public static final int expand_activities_button = 2131296376;
    public static final int expanded_menu = 2131296377;
    public static final int fill = 2131296378;
    public static final int fill_horizontal = 2131296379;
    public static final int fill_vertical = 2131296380;
    public static final int filled = 2131296381;
    public static final int fixed = 2131296382;
    public static final int fl_content = 2131296383;
    public static final int fl_title = 2131296384;
    public static final int forever = 2131296385;
    public static final int ghost_view = 2131296386;
    public static final int gone = 2131296387;
    public static final int group_divider = 2131296388;
    public static final int groups = 2131296389;
    public static final int high_light_view = 2131296390;
    public static final int home = 2131296391;
    public static final int homeAsUp = 2131296392;
    public static final int horizontalPrintView = 2131296393;
    public static final int icon = 2131296394;
    public static final int icon_group = 2131296395;
    public static final int ifRoom = 2131296396;
    public static final int image = 2131296397;
    public static final int indicator_arrow = 2131296398;
    public static final int indicator_container = 2131296399;
    public static final int info = 2131296400;
    public static final int inputLayout = 2131296401;
    public static final int inputWordLayout = 2131296402;
    public static final int invisible = 2131296403;
    public static final int isb_progress = 2131296404;
    public static final int italic = 2131296405;
    public static final int item_touch_helper_previous_elevation = 2131296406;
    /**
     * iv1Cell and iv2Cell come before ivAdd because a digit after "iv" sorts before any letter.
     */
    public static final int iv1Cell = 2131296407;
    public static final int iv2Cell = 2131296408;
    public static final int ivAdd = 2131296409;
    public static final int ivAlignCenter = 2131296410;
    public static final int ivAlignLeft = 2131296411;
    public static final int ivAlignRight = 2131296412;
    public static final int ivBack = 2131296413;
    public static final int ivBg = 2131296414;
    public static final int ivBold = 2131296415;
    /**
     * ivBox1 to ivBox3 are consecutive, 2131296416 to 2131296418, for the same single-digit reason
     * as the symbol names.
     */
    public static final int ivBox1 = 2131296416;
    public static final int ivBox2 = 2131296417;
    public static final int ivBox3 = 2131296418;
    public static final int ivBuy = 2131296419;
    public static final int ivCalc = 2131296420;
    public static final int ivClose = 2131296421;
    public static final int ivCountAdd = 2131296422;
    public static final int ivCountReduce = 2131296423;
    public static final int ivDel = 2131296424;
    public static final int ivDevice = 2131296425;
    public static final int ivDown = 2131296426;
    public static final int ivDownload = 2131296427;
    public static final int ivDrawer = 2131296428;
    public static final int ivFirstPurchase = 2131296429;
    public static final int ivFormat = 2131296430;
    public static final int ivLight = 2131296431;
    public static final int ivLogo = 2131296432;
    public static final int ivNew = 2131296433;
    public static final int ivNotLogin = 2131296434;
    public static final int ivOrientation = 2131296435;
    public static final int ivOrientationRedEllipse = 2131296436;
    public static final int ivPaper = 2131296437;
    public static final int ivPrevious = 2131296438;
    public static final int ivPrint = 2131296439;
    public static final int ivReduce = 2131296440;
    public static final int ivScan = 2131296441;
    public static final int ivTextStyle = 2131296442;
    public static final int ivUnderline = 2131296443;
    public static final int keyboardLayout = 2131296444;
    public static final int labeled = 2131296445;
    public static final int largeLabel = 2131296446;
    public static final int launch_product_query = 2131296447;
    public static final int left = 2131296448;
    /**
     * line1 is 2131296449 and line3 is 2131296450. The numbers are adjacent because no line2 name
     * exists, so the suffix cannot be used to work out an ID.
     */
    public static final int line1 = 2131296449;
    public static final int line3 = 2131296450;
    public static final int listMode = 2131296451;
    public static final int list_item = 2131296452;
    public static final int ll = 2131296453;
    public static final int llAbout = 2131296454;
    public static final int llBottom = 2131296455;
    public static final int llCancellation = 2131296456;
    public static final int llClick = 2131296457;
    public static final int llCountry = 2131296458;
    public static final int llDate = 2131296459;
    public static final int llDensity = 2131296460;
    public static final int llDevice = 2131296461;
    public static final int llFirmware = 2131296462;
    public static final int llFormat = 2131296463;
    public static final int llJC = 2131296464;
    public static final int llLanguage = 2131296465;
    public static final int llLeft = 2131296466;
    public static final int llLogout = 2131296467;
    public static final int llNoData = 2131296468;
    public static final int llNoNet = 2131296469;
    public static final int llOnceLabel = 2131296470;
    public static final int llPaper = 2131296471;
    public static final int llPrint = 2131296472;
    public static final int llPrintSize = 2131296473;
    public static final int llPrivacPolicy = 2131296474;
    public static final int llQuickInput = 2131296475;
    public static final int llSearch = 2131296476;
    public static final int llShopCart = 2131296477;
    public static final int llStopPrint = 2131296478;
    public static final int llStyle = 2131296479;
    public static final int llSymbol = 2131296480;
    public static final int llTime = 2131296481;
    public static final int llTotalSize = 2131296482;
    /**
     * llType1 and llType2 are adjacent, 2131296483 and 2131296484.
     */
    public static final int llType1 = 2131296483;
    public static final int llType2 = 2131296484;
    public static final int llUser = 2131296485;
    public static final int llVersion = 2131296486;
    /**
     * An underscore sorts after every upper-case letter and before every lower-case one. So
     * ll_complete (2131296487) follows llVersion (2131296486) rather than sitting next to ll. The
     * same rule places tv_cancel and the other tv_ names after tvYes.
     */
    public static final int ll_complete = 2131296487;
    public static final int lvDevices = 2131296488;
    public static final int mScannerView = 2131296489;
    public static final int mainFragment = 2131296490;
    public static final int masked = 2131296491;
    public static final int message = 2131296492;
    public static final int middle = 2131296493;
    public static final int mini = 2131296494;
    public static final int monospace = 2131296495;
    public static final int mtrl_child_content_container = 2131296496;
    public static final int mtrl_internal_children_alpha_tag = 2131296497;
    public static final int multiply = 2131296498;
    public static final int navigation_header_container = 2131296499;
    public static final int never = 2131296500;
    public static final int noNet = 2131296501;
    public static final int none = 2131296502;
    public static final int normal = 2131296503;
    public static final int notification_background = 2131296504;
    public static final int notification_main_column = 2131296505;
    public static final int notification_main_column_container = 2131296506;
    public static final int off = 2131296507;
    public static final int on = 2131296508;
    public static final int onceLabelLayout = 2131296509;
    public static final int outline = 2131296510;
    public static final int oval = 2131296511;
    public static final int packed = 2131296512;
    public static final int paperLayout = 2131296513;
    public static final int parallax = 2131296514;
    public static final int parent = 2131296515;
    public static final int parentPanel = 2131296516;
    public static final int parent_matrix = 2131296517;
    public static final int pb_load = 2131296518;
    public static final int pb_progress = 2131296519;
    public static final int percent = 2131296520;
    public static final int pin = 2131296521;
    public static final int printCopiesLayout = 2131296522;
    public static final int printView = 2131296523;
    public static final int print_tag = 2131296524;
    public static final int progressBar = 2131296525;
    public static final int progress_circular = 2131296526;
    public static final int progress_horizontal = 2131296527;
    public static final int quit = 2131296528;
    public static final int radio = 2131296529;
    public static final int rectangle = 2131296530;
    public static final int restart_preview = 2131296531;
    public static final int return_scan_result = 2131296532;
    public static final int right = 2131296533;
    public static final int right_icon = 2131296534;
    public static final int right_side = 2131296535;
    public static final int rl = 2131296536;
    public static final int rlGuide1 = 2131296537;
    public static final int rlLayout = 2131296538;
    public static final int rlOrientation = 2131296539;
    public static final int rlPrint = 2131296540;
    public static final int rlPrintBg = 2131296541;
    public static final int rlPrintView = 2131296542;
    public static final int rlSelectStatus = 2131296543;
    public static final int rlStopPrint = 2131296544;
    public static final int rlStopPrintBg = 2131296545;
    public static final int rlTitle = 2131296546;
    public static final int rounded_rectangle = 2131296547;
    public static final int rvCountryList = 2131296548;
    public static final int rvLanguageType = 2131296549;
    public static final int rvLately = 2131296550;
    public static final int rvPaperSize = 2131296551;
    public static final int rvPaperType = 2131296552;
    public static final int rvQuickInput = 2131296553;
    public static final int rvSymbol = 2131296554;
    public static final int rvTypeface = 2131296555;
    public static final int sans = 2131296556;
    public static final int save_image_matrix = 2131296557;
    public static final int save_non_transition_alpha = 2131296558;
    public static final int save_scale_type = 2131296559;
    public static final int sbTip = 2131296560;
    public static final int screen = 2131296561;
    public static final int scroll = 2131296562;
    public static final int scrollIndicatorDown = 2131296563;
    public static final int scrollIndicatorUp = 2131296564;
    public static final int scrollView = 2131296565;
    public static final int scrollable = 2131296566;
    public static final int search_badge = 2131296567;
    public static final int search_bar = 2131296568;
    public static final int search_button = 2131296569;
    public static final int search_close_btn = 2131296570;
    public static final int search_edit_frame = 2131296571;
    public static final int search_go_btn = 2131296572;
    public static final int search_mag_icon = 2131296573;
    public static final int search_plate = 2131296574;
    public static final int search_src_text = 2131296575;
    public static final int search_voice_btn = 2131296576;
    public static final int seekBar = 2131296577;
    public static final int select_dialog_listview = 2131296578;
    public static final int selected = 2131296579;
    public static final int serif = 2131296580;
    public static final int shortcut = 2131296581;
    public static final int showCustom = 2131296582;
    public static final int showHome = 2131296583;
    public static final int showTitle = 2131296584;
    public static final int sideBar = 2131296585;
    public static final int smallLabel = 2131296586;
    public static final int snackbar_action = 2131296587;
    public static final int snackbar_text = 2131296588;
    public static final int snap = 2131296589;
    public static final int snapMargins = 2131296590;
    public static final int spacer = 2131296591;
    public static final int split_action_bar = 2131296592;
    public static final int spread = 2131296593;
    public static final int spread_inside = 2131296594;
    public static final int square = 2131296595;
    public static final int src_atop = 2131296596;
    public static final int src_in = 2131296597;
    public static final int src_over = 2131296598;
    public static final int standard = 2131296599;
    public static final int start = 2131296600;
    public static final int statusbarutil_fake_status_bar_view = 2131296601;
    public static final int statusbarutil_translucent_view = 2131296602;
    public static final int stretch = 2131296603;
    public static final int submenuarrow = 2131296604;
    public static final int submit_area = 2131296605;
    public static final int swBlue = 2131296606;
    public static final int symbolLayout = 2131296607;
    public static final int tabMode = 2131296608;
    /**
     * The tag_ names have ordinary ID numbers in this range. A view tag keyed by one of them must
     * use the field, not a stored number, for the same renumbering reason.
     */
    public static final int tag_accessibility_actions = 2131296609;
    public static final int tag_accessibility_clickable_spans = 2131296610;
    public static final int tag_accessibility_heading = 2131296611;
    public static final int tag_accessibility_pane_title = 2131296612;
    public static final int tag_screen_reader_focusable = 2131296613;
    public static final int tag_transition_group = 2131296614;
    public static final int tag_unhandled_key_event_manager = 2131296615;
    public static final int tag_unhandled_key_listeners = 2131296616;
    public static final int text = 2131296617;
    public static final int text2 = 2131296618;
    public static final int textSpacerNoButtons = 2131296619;
    public static final int textSpacerNoTitle = 2131296620;
    public static final int textStart = 2131296621;
    public static final int textStyleLayout = 2131296622;
    public static final int text_input_password_toggle = 2131296623;
    public static final int textinput_counter = 2131296624;
    public static final int textinput_error = 2131296625;
    public static final int textinput_helper_text = 2131296626;
    public static final int time = 2131296627;
    public static final int timeLayout = 2131296628;
    public static final int title = 2131296629;
    public static final int titleDividerNoCustom = 2131296630;
    public static final int title_template = 2131296631;
    public static final int top = 2131296632;
    public static final int topPanel = 2131296633;
    public static final int touch_outside = 2131296634;
    public static final int transition_current_scene = 2131296635;
    public static final int transition_layout_save = 2131296636;
    public static final int transition_position = 2131296637;
    public static final int transition_scene_layoutid_cache = 2131296638;
    public static final int transition_transform = 2131296639;
    /**
     * tv1 to tv4 are consecutive, 2131296640 to 2131296643, and end just before tvAC. This is
     * because digits sort before upper-case letters.
     */
    public static final int tv1 = 2131296640;
    public static final int tv2 = 2131296641;
    public static final int tv3 = 2131296642;
    public static final int tv4 = 2131296643;
    public static final int tvAC = 2131296644;
    public static final int tvAlert1 = 2131296645;
    public static final int tvAlert2 = 2131296646;
    public static final int tvCancel = 2131296647;
    public static final int tvCancellation = 2131296648;
    public static final int tvCode = 2131296649;
    public static final int tvConfirm = 2131296650;
    public static final int tvConnectDevice = 2131296651;
    public static final int tvConnectDeviceName = 2131296652;
    public static final int tvCountry = 2131296653;
    public static final int tvCountryCode = 2131296654;
    public static final int tvDate = 2131296655;
    public static final int tvDel = 2131296656;
    /**
     * The three density names are consecutive, 2131296657 to 2131296659. Any arithmetic over them
     * relies on that order and breaks if a name is added that sorts between them.
     */
    public static final int tvDensity1 = 2131296657;
    public static final int tvDensity2 = 2131296658;
    public static final int tvDensity3 = 2131296659;
    public static final int tvDevice = 2131296660;
    public static final int tvDisconnectDevice = 2131296661;
    public static final int tvEnsure = 2131296662;
    public static final int tvExit = 2131296663;
    public static final int tvFirmwareVersionName = 2131296664;
    public static final int tvFormat = 2131296665;
    public static final int tvHelp = 2131296666;
    public static final int tvHint = 2131296667;
    public static final int tvHistory = 2131296668;
    public static final int tvIndex = 2131296669;
    public static final int tvLogin = 2131296670;
    public static final int tvMessage = 2131296671;
    public static final int tvName = 2131296672;
    public static final int tvNext = 2131296673;
    public static final int tvNo = 2131296674;
    public static final int tvNoLongerPrompt = 2131296675;
    public static final int tvOnceLabel = 2131296676;
    public static final int tvOrder = 2131296677;
    public static final int tvPaperError = 2131296678;
    public static final int tvPaperName = 2131296679;
    public static final int tvPaperSize = 2131296680;
    public static final int tvPrint = 2131296681;
    public static final int tvPrintCount = 2131296682;
    public static final int tvPrintSize = 2131296683;
    public static final int tvPrinting = 2131296684;
    public static final int tvRetry = 2131296685;
    public static final int tvSetting = 2131296686;
    public static final int tvSize = 2131296687;
    public static final int tvSymbol = 2131296688;
    /**
     * tvSymbol0 to tvSymbol9 are consecutive, 2131296689 to 2131296698, so the digit equals the
     * offset from tvSymbol0. That holds only because each suffix is a single digit. A name such as
     * tvSymbol10 would sort between tvSymbol1 and tvSymbol2 and shift tvSymbol2 onward.
     * tvSymbolDot comes right after tvSymbol9, at 2131296699, because a letter sorts after every
     * digit.
     */
    public static final int tvSymbol0 = 2131296689;
    public static final int tvSymbol1 = 2131296690;
    public static final int tvSymbol2 = 2131296691;
    public static final int tvSymbol3 = 2131296692;
    public static final int tvSymbol4 = 2131296693;
    public static final int tvSymbol5 = 2131296694;
    public static final int tvSymbol6 = 2131296695;
    public static final int tvSymbol7 = 2131296696;
    public static final int tvSymbol8 = 2131296697;
    public static final int tvSymbol9 = 2131296698;
    public static final int tvSymbolDot = 2131296699;
    public static final int tvTemplateName = 2131296700;
    public static final int tvText = 2131296701;
    public static final int tvTextSize = 2131296702;
    public static final int tvTime = 2131296703;
    public static final int tvTitle = 2131296704;
    public static final int tvTotalSize = 2131296705;
    public static final int tvType = 2131296706;
    public static final int tvTypeface = 2131296707;
    public static final int tvUse = 2131296708;
    public static final int tvUser = 2131296709;
    public static final int tvVersionName = 2131296710;
    public static final int tvYes = 2131296711;
    public static final int tv_cancel = 2131296712;
    public static final int tv_download = 2131296713;
    public static final int tv_install = 2131296714;
    public static final int tv_know = 2131296715;
    public static final int tv_message = 2131296716;
    public static final int tv_msg = 2131296717;
    public static final int tv_name = 2131296718;
    public static final int tv_negative = 2131296719;
    public static final int tv_no_longer_prompt = 2131296720;
    public static final int tv_positive = 2131296721;
    public static final int tv_progress = 2131296722;
    public static final int tv_state = 2131296723;
    public static final int tv_upgrade = 2131296724;
    public static final int tv_version = 2131296725;
    public static final int unchecked = 2131296726;
    public static final int uniform = 2131296727;
    public static final int unlabeled = 2131296728;
    public static final int up = 2131296729;
    public static final int useLogo = 2131296730;
    public static final int vAStatus = 2131296731;
    public static final int vPadding = 2131296732;
    public static final int v_line = 2131296733;
    public static final int verticalPrintView = 2131296734;
    public static final int viewPagerNavigation = 2131296735;
    public static final int view_id = 2131296736;
    public static final int view_offset_helper = 2131296737;
    public static final int viewpager = 2131296738;
    public static final int visible = 2131296739;
    public static final int webview = 2131296740;
    public static final int withText = 2131296741;
    public static final int wrap = 2131296742;
    public static final int wrap_content = 2131296743;
    public static final int wv1 = 2131296744;
    public static final int wv2 = 2131296745;
    public static final int wvD = 2131296746;
    public static final int wvFormat = 2131296747;
    public static final int wvH = 2131296748;
    public static final int wvM = 2131296749;
    /**
     * This is the last entry, 2131296750, which is 0x7F0901EE. That is index 494, so the class
     * holds 495 IDs and the type still has room up to index 65535. Any ID that would need a larger
     * index cannot fit in the 16-bit entry field.
     */
    public static final int wvY = 2131296750;
}
