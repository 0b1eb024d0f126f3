package com.ixralin;

public final class R {
	public static final class attr {
		public static final int actionBarDivider = 0x7f01002d;
		public static final int actionBarItemBackground = 0x7f01002e;
		public static final int actionBarSize = 0x7f01002c;
		public static final int actionBarSplitStyle = 0x7f01002a;
		public static final int actionBarStyle = 0x7f010029;
		public static final int actionBarTabBarStyle = 0x7f010026;
		public static final int actionBarTabStyle = 0x7f010025;
		public static final int actionBarTabTextStyle = 0x7f010027;
		public static final int actionBarWidgetTheme = 0x7f01002b;
		public static final int actionButtonStyle = 0x7f010059;
		public static final int actionDropDownStyle = 0x7f010058;
		public static final int actionMenuTextAppearance = 0x7f01002f;
		public static final int actionMenuTextColor = 0x7f010030;
		public static final int actionModeBackground = 0x7f010033;
		public static final int actionModeCloseButtonStyle = 0x7f010032;
		public static final int actionModeCloseDrawable = 0x7f010035;
		public static final int actionModePopupWindowStyle = 0x7f010037;
		public static final int actionModeShareDrawable = 0x7f010036;
		public static final int actionModeSplitBackground = 0x7f010034;
		public static final int actionModeStyle = 0x7f010031;
		public static final int actionOverflowButtonStyle = 0x7f010028;
		public static final int activityChooserViewStyle = 0x7f010065;
		public static final int background = 0x7f010000;
		public static final int backgroundSplit = 0x7f010001;
		public static final int backgroundStacked = 0x7f010012;
		public static final int buttonStyleSmall = 0x7f010038;
		public static final int customNavigationLayout = 0x7f010013;
		public static final int displayOptions = 0x7f01000d;
		public static final int divider = 0x7f010003;
		public static final int dividerVertical = 0x7f010057;
		public static final int dropDownListViewStyle = 0x7f01005b;
		public static final int dropdownListPreferredItemHeight = 0x7f01005d;
		public static final int expandActivityOverflowButtonDrawable = 0x7f01001a;
		public static final int height = 0x7f010004;
		public static final int homeAsUpIndicator = 0x7f01005a;
		public static final int homeLayout = 0x7f010014;
		public static final int icon = 0x7f010010;
		public static final int iconifiedByDefault = 0x7f010023;
		public static final int indeterminateProgressStyle = 0x7f010016;
		public static final int initialActivityCount = 0x7f010019;
		public static final int itemPadding = 0x7f010018;
		public static final int listPopupWindowStyle = 0x7f010064;
		public static final int listPreferredItemHeightSmall = 0x7f010051;
		public static final int listPreferredItemPaddingLeft = 0x7f010052;
		public static final int listPreferredItemPaddingRight = 0x7f010053;
		public static final int logo = 0x7f010011;
		public static final int navigationMode = 0x7f01000c;
		public static final int popupMenuStyle = 0x7f01005c;
		public static final int preserveIconSpacing = 0x7f010022;
		public static final int progressBarPadding = 0x7f010017;
		public static final int progressBarStyle = 0x7f010015;
		public static final int queryHint = 0x7f010024;
		public static final int selectableItemBackground = 0x7f010039;
		public static final int spinnerDropDownItemStyle = 0x7f010042;
		public static final int subtitle = 0x7f01000f;
		public static final int subtitleTextStyle = 0x7f010005;
		public static final int textAppearanceLargePopupMenu = 0x7f01003b;
		public static final int textAppearanceListItemSmall = 0x7f010054;
		public static final int textAppearanceSearchResultSubtitle = 0x7f010050;
		public static final int textAppearanceSearchResultTitle = 0x7f01004f;
		public static final int textAppearanceSmallPopupMenu = 0x7f01003c;
		public static final int textColorSearchUrl = 0x7f01004d;
		public static final int title = 0x7f01000e;
		public static final int titleTextStyle = 0x7f010006;
		public static final int windowActionBar = 0x7f010060;
		public static final int windowActionBarOverlay = 0x7f010061;
		public static final int windowActionModeOverlay = 0x7f010062;
		public static final int windowMinWidthMajor = 0x7f010055;
		public static final int windowMinWidthMinor = 0x7f010056;
		public static final int windowNoTitle = 0x7f01005f;
	}

	public static final class color {
		public static final int theme = 0x7f0b002f;
	}

	public static final class dimen {
		public static final int loading_view_margin_layout = 0x7f060036;
		public static final int loading_view_margin_right = 0x7f060037;
		public static final int loading_view_progress_size = 0x7f060038;
	}

	public static final class drawable {
		public static final int ai_icon = 0x7f02007a;
		public static final int apk_file_icon = 0x7f02007b;
		public static final int audio_icon = 0x7f02007c;
		public static final int c_icon = 0x7f0200a4;
		public static final int chm_file_icon = 0x7f0200a5;
		public static final int common_listview_headview_red_arrow = 0x7f0200bb;
		public static final int common_progressbar = 0x7f0200bc;
		public static final int compressed_icon = 0x7f0200c0;
		public static final int compressed_icon_7 = 0x7f0200c1;
		public static final int compressed_icon_rar = 0x7f0200c2;
		public static final int csv_icon = 0x7f0200c4;
		public static final int directory_icon = 0x7f0200c8;
		public static final int epub_icon = 0x7f0200d8;
		public static final int exe_icon = 0x7f0200dc;
		public static final int fla_icon = 0x7f0200e8;
		public static final int html_icon = 0x7f0200fb;
		public static final int icon = 0x7f0200ff;
		public static final int icon_back = 0x7f020100;
		public static final int ipa_icon = 0x7f020109;
		public static final int java_icon = 0x7f02010a;
		public static final int option_folder_icon = 0x7f02013a;
		public static final int pdf_icon = 0x7f02013e;
		public static final int php_icon = 0x7f020148;
		public static final int picture_icon = 0x7f020149;
		public static final int ppt_icon = 0x7f02014c;
		public static final int progressbar_color = 0x7f02014e;
		public static final int psd_picture_icon = 0x7f02014f;
		public static final int rtf_icon = 0x7f020161;
		public static final int swf_icon = 0x7f020182;
		public static final int txt_icon = 0x7f02018e;
		public static final int unknow_file_icon = 0x7f020258;
		public static final int vedio_icon = 0x7f020261;
		public static final int word_icon = 0x7f02026f;
		public static final int xap_icon = 0x7f020273;
		public static final int xls_icon = 0x7f020274;
	}

	public static final class id {
		public static final int always = 0x7f0c0012;
		public static final int bottom = 0x7f0c0025;
		public static final int disableHome = 0x7f0c0018;
		public static final int edit_query = 0x7f0c0046;
		public static final int head_layout = 0x7f0c0124;
		public static final int homeAsUp = 0x7f0c0019;
		public static final int image = 0x7f0c0196;
		public static final int iv_listview_header_arrow = 0x7f0c01b7;
		public static final int left_text = 0x7f0c0125;
		public static final int listMode = 0x7f0c0015;
		public static final int never = 0x7f0c0014;
		public static final int normal = 0x7f0c0016;
		public static final int notificat_context = 0x7f0c01b2;
		public static final int notificat_time = 0x7f0c01b3;
		public static final int notificat_title = 0x7f0c01b1;
		public static final int notificationImage = 0x7f0c01c9;
		public static final int notificationPercent = 0x7f0c01cb;
		public static final int notificationProgress = 0x7f0c01cc;
		public static final int notificationTitle = 0x7f0c01ca;
		public static final int pb_listview_header = 0x7f0c01b8;
		public static final int right_icon = 0x7f0c013a;
		public static final int right_text = 0x7f0c0127;
		public static final int showCustom = 0x7f0c001a;
		public static final int showHome = 0x7f0c001b;
		public static final int showTitle = 0x7f0c001c;
		public static final int status_bar_latest_event_content = 0x7f0c01b0;
		public static final int tabMode = 0x7f0c0017;
		public static final int title = 0x7f0c01b6;
		public static final int title_text = 0x7f0c0126;
		public static final int top = 0x7f0c0027;
		public static final int tv_listview_header_last_update_time = 0x7f0c01ba;
		public static final int tv_listview_header_state = 0x7f0c01b9;
		public static final int update_progress = 0x7f0c01f8;
		public static final int update_text = 0x7f0c01f9;
		public static final int useLogo = 0x7f0c001d;
		public static final int video_item_image = 0x7f0c01bb;
		public static final int video_item_label = 0x7f0c01bc;
		public static final int webview = 0x7f0c0128;
		public static final int wrap_content = 0x7f0c001e;
	}

	public static final class layout {
		public static final int activity_push = 0x7f030033;
		public static final int item_push_notification = 0x7f03005a;
		public static final int listview_footer = 0x7f03005d;
		public static final int listview_header = 0x7f03005e;
		public static final int loading_view = 0x7f03005f;
		public static final int notification_item = 0x7f030069;
		public static final int softupdate_progress = 0x7f030074;
	}

	public static final class string {
		public static final int app_name = 0x7f0d0023;
		public static final int crash_prompt = 0x7f0d006d;
		public static final int data_load_finish = 0x7f0d0073;
		public static final int device_sdk = 0x7f0d0080;
		public static final int down_fail = 0x7f0d0085;
		public static final int down_sucess = 0x7f0d0086;
		public static final int insert_card = 0x7f0d00ae;
		public static final int is_downing = 0x7f0d00af;
		public static final int last_rush_time = 0x7f0d00ba;
		public static final int load_more = 0x7f0d00c3;
		public static final int loading = 0x7f0d00c4;
		public static final int loosen_rush = 0x7f0d00cb;
		public static final int next_rush = 0x7f0d00f5;
		public static final int rush_ing = 0x7f0d012f;
		public static final int soft_update_cancel = 0x7f0d015a;
		public static final int soft_update_info = 0x7f0d015b;
		public static final int soft_update_later = 0x7f0d015c;
		public static final int soft_update_no = 0x7f0d015d;
		public static final int soft_update_title = 0x7f0d015e;
		public static final int soft_update_updatebtn = 0x7f0d015f;
		public static final int soft_updating = 0x7f0d0160;
		public static final int test_device = 0x7f0d0173;
		public static final int the_data_up_to_date = 0x7f0d017b;
		public static final int version_code = 0x7f0d01f1;
		public static final int version_name = 0x7f0d01f2;
	}

	public static final class style {
		public static final int AppBaseTheme = 0x7f090038;
		public static final int AppTheme = 0x7f090039;
	}
}
