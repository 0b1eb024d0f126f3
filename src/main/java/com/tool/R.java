package com.tool;

public final class R {

    public static final class attr {
        public static final int actionBarDivider = 2130772013;
        public static final int actionBarItemBackground = 2130772014;
        public static final int actionBarSize = 2130772012;
        public static final int actionBarSplitStyle = 2130772010;
        public static final int actionBarStyle = 2130772009;
        public static final int actionBarTabBarStyle = 2130772006;
        public static final int actionBarTabStyle = 2130772005;
        public static final int actionBarTabTextStyle = 2130772007;
        public static final int actionBarWidgetTheme = 2130772011;
        public static final int actionButtonStyle = 2130772057;
        public static final int actionDropDownStyle = 2130772056;
        public static final int actionMenuTextAppearance = 2130772015;
        public static final int actionMenuTextColor = 2130772016;
        public static final int actionModeBackground = 2130772019;
        public static final int actionModeCloseButtonStyle = 2130772018;
        public static final int actionModeCloseDrawable = 2130772021;
        public static final int actionModePopupWindowStyle = 2130772023;
        public static final int actionModeShareDrawable = 2130772022;
        public static final int actionModeSplitBackground = 2130772020;
        public static final int actionModeStyle = 2130772017;
        public static final int actionOverflowButtonStyle = 2130772008;
        public static final int activityChooserViewStyle = 2130772069;
        public static final int background = 2130771968;
        public static final int backgroundSplit = 2130771969;
        public static final int backgroundStacked = 2130771986;
        public static final int buttonStyleSmall = 2130772024;
        public static final int customNavigationLayout = 2130771987;
        public static final int displayOptions = 2130771981;
        public static final int divider = 2130771971;
        public static final int dividerVertical = 2130772055;
        public static final int dropDownListViewStyle = 2130772059;
        public static final int dropdownListPreferredItemHeight = 2130772061;
        public static final int expandActivityOverflowButtonDrawable = 2130771994;
        public static final int height = 2130771972;
        public static final int homeAsUpIndicator = 2130772058;
        public static final int homeLayout = 2130771988;
        public static final int icon = 2130771984;
        public static final int iconifiedByDefault = 2130772003;
        public static final int indeterminateProgressStyle = 2130771990;
        public static final int initialActivityCount = 2130771993;
        public static final int itemPadding = 2130771992;
        public static final int listPopupWindowStyle = 2130772068;
        public static final int listPreferredItemHeightSmall = 2130772049;
        public static final int listPreferredItemPaddingLeft = 2130772050;
        public static final int listPreferredItemPaddingRight = 2130772051;
        public static final int logo = 2130771985;
        public static final int navigationMode = 2130771980;
        public static final int popupMenuStyle = 2130772060;
        public static final int preserveIconSpacing = 2130772002;
        public static final int progressBarPadding = 2130771991;
        public static final int progressBarStyle = 2130771989;
        public static final int queryHint = 2130772004;
        public static final int selectableItemBackground = 2130772025;
        public static final int spinnerDropDownItemStyle = 2130772034;
        public static final int subtitle = 2130771983;
        public static final int subtitleTextStyle = 2130771973;
        public static final int textAppearanceLargePopupMenu = 2130772027;
        public static final int textAppearanceListItemSmall = 2130772052;
        public static final int textAppearanceSearchResultSubtitle = 2130772048;
        public static final int textAppearanceSearchResultTitle = 2130772047;
        public static final int textAppearanceSmallPopupMenu = 2130772028;
        public static final int textColorSearchUrl = 2130772045;
        public static final int title = 2130771982;
        public static final int titleTextStyle = 2130771974;
        public static final int windowActionBar = 2130772064;
        public static final int windowActionBarOverlay = 2130772065;
        public static final int windowActionModeOverlay = 2130772066;
        public static final int windowMinWidthMajor = 2130772053;
        public static final int windowMinWidthMinor = 2130772054;
        public static final int windowNoTitle = 2130772063;
    }

    public static final class color {
        public static final int theme = 2131427375;
    }

    public static final class dimen {
        public static final int loading_view_margin_layout = 2131099702;
        public static final int loading_view_margin_right = 2131099703;
        public static final int loading_view_progress_size = 2131099704;
    }

    public static final class drawable {
        public static final int ai_icon = 2130837626;
        public static final int apk_file_icon = 2130837627;
        public static final int audio_icon = 2130837628;
        public static final int c_icon = 2130837668;
        public static final int chm_file_icon = 2130837669;
        public static final int common_listview_headview_red_arrow = 2130837691;
        public static final int common_progressbar = 2130837692;
        public static final int compressed_icon = 2130837696;
        public static final int compressed_icon_7 = 2130837697;
        public static final int compressed_icon_rar = 2130837698;
        public static final int csv_icon = 2130837700;
        public static final int directory_icon = 2130837704;
        public static final int epub_icon = 2130837720;
        public static final int exe_icon = 2130837724;
        public static final int fla_icon = 2130837736;
        public static final int html_icon = 2130837755;
        public static final int icon = 2130837759;
        public static final int icon_back = 2130837760;
        public static final int ipa_icon = 2130837769;
        public static final int java_icon = 2130837770;
        public static final int option_folder_icon = 2130837818;
        public static final int pdf_icon = 2130837822;
        public static final int php_icon = 2130837832;
        public static final int picture_icon = 2130837833;
        public static final int ppt_icon = 2130837836;
        public static final int progressbar_color = 2130837838;
        public static final int psd_picture_icon = 2130837839;
        public static final int rtf_icon = 2130837857;
        public static final int swf_icon = 2130837890;
        public static final int txt_icon = 2130837902;
        public static final int unknow_file_icon = 2130838104;
        public static final int vedio_icon = 2130838113;
        public static final int word_icon = 2130838127;
        public static final int xap_icon = 2130838131;
        public static final int xls_icon = 2130838132;
    }

    public static final class id {
        public static final int always = 2131492882;
        public static final int disableHome = 2131492888;
        public static final int edit_query = 2131492934;
        public static final int head_layout = 2131493156;
        public static final int homeAsUp = 2131492889;
        public static final int image = 2131493270;
        public static final int iv_listview_header_arrow = 2131493303;
        public static final int left_text = 2131493157;
        public static final int listMode = 2131492885;
        public static final int never = 2131492884;
        public static final int normal = 2131492886;
        public static final int notificat_context = 2131493298;
        public static final int notificat_time = 2131493299;
        public static final int notificat_title = 2131493297;
        public static final int notificationImage = 2131493321;
        public static final int notificationPercent = 2131493323;
        public static final int notificationProgress = 2131493324;
        public static final int notificationTitle = 2131493322;
        public static final int pb_listview_header = 2131493304;
        public static final int right_text = 2131493159;
        public static final int showCustom = 2131492890;
        public static final int showHome = 2131492891;
        public static final int showTitle = 2131492892;
        public static final int status_bar_latest_event_content = 2131493296;
        public static final int tabMode = 2131492887;
        public static final int title = 2131493302;
        public static final int title_text = 2131493158;
        public static final int tv_listview_header_last_update_time = 2131493306;
        public static final int tv_listview_header_state = 2131493305;
        public static final int update_progress = 2131493368;
        public static final int update_text = 2131493369;
        public static final int useLogo = 2131492893;
        public static final int video_item_image = 2131493307;
        public static final int video_item_label = 2131493308;
        public static final int webview = 2131493160;
        public static final int wrap_content = 2131492894;
    }

    public static final class layout {
        public static final int activity_push = 2130903091;
        public static final int item_push_notification = 2130903130;
        public static final int listview_footer = 2130903133;
        public static final int listview_header = 2130903134;
        public static final int loading_view = 2130903135;
        public static final int notification_item = 2130903145;
        public static final int softupdate_progress = 2130903156;
    }

    public static final class string {
        public static final int app_name = 2131558435;
        public static final int crash_prompt = 2131558509;
        public static final int data_load_finish = 2131558515;
        public static final int device_sdk = 2131558528;
        public static final int down_fail = 2131558533;
        public static final int down_sucess = 2131558534;
        public static final int insert_card = 2131558574;
        public static final int is_downing = 2131558575;
        public static final int last_rush_time = 2131558586;
        public static final int load_more = 2131558595;
        public static final int loading = 2131558596;
        public static final int loosen_rush = 2131558603;
        public static final int next_rush = 2131558645;
        public static final int rush_ing = 2131558703;
        public static final int soft_update_cancel = 2131558746;
        public static final int soft_update_info = 2131558747;
        public static final int soft_update_later = 2131558748;
        public static final int soft_update_no = 2131558749;
        public static final int soft_update_title = 2131558750;
        public static final int soft_update_updatebtn = 2131558751;
        public static final int soft_updating = 2131558752;
        public static final int test_device = 2131558771;
        public static final int the_data_up_to_date = 2131558779;
        public static final int version_code = 2131558897;
        public static final int version_name = 2131558898;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131296312;
        public static final int AppTheme = 2131296313;
    }
}
