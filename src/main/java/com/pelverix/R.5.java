package com.pelverix;

/**
 * Numeric resource identifiers. The nested id class maps view and widget resource names to their
 * numeric identifiers.
 */
public final class R {

    public static final class id {

        /** 短信验证码   手机输入框 */
        public static final int et_bindtel_num = 0x7f0c0069;
        /** 短信验证码   下一步 */
        public static final int bt_bindtel_next = 0x7f0c006a;

        public static final int et_act_verification_code_num = 0x7f0c0209;
        public static final int bt_act_verification_code_communit = 0x7f0c020c;

        /** 重置密码  输入框 */
        public static final int edi_act_newpwd_writ_input = 0x7f0c0174;
        /** 重置密码  重复输入框 */
        public static final int edi_act_newpwd_writ_inputrepeat = 0x7f0c0175;
        /** 重置密码 完成 */
        public static final int bt_act_newpwd_writ_complete = 0x7f0c0176;

        public static final int framelayout_brightness = 0x7f0c017f;

        /** 返回按钮 */
        public static final int button_back = 0x7f0c0222;

        public static final int include1 = 0x7f0c0221;

        public static final int act_viewpager = 0x7f0c0004;

        /** 网格布局 */
        public static final int gridview = 0x7f0c0005;

        /** webview */
        public static final int act_webview_wv = 0x7f0c021a;

        /** vip 内容 */
        public static final int act_vip_zone_list = 0x7f0c0216;

        /** vip pay layout */
        public static final int dialog_vip_pay_vip_price_layout = 0x7f0c024e;

        /** vip pay 价格 */
        public static final int dialog_vip_pay_price = 0x7f0c024b;
        /** vip pay 优惠价格 */
        public static final int dialog_vip_pay_discount_price = 0x7f0c024f;
        /** vip pay 余额 */
        public static final int dialog_vip_pay_balance = 0x7f0c0250;
        /** vip pay 价格 中划线 */
        public static final int dialog_vip_pay_price_cut_line = 0x7f0c024c;
        /** vip pay vip msg */
        public static final int dialog_vip_pay_vip_msg = 0x7f0c024d;

        public static final int cards = 0x7f0c0012;
        public static final int curl = 0x7f0c0013;
        public static final int fade = 0x7f0c0014;
        public static final int fan = 0x7f0c0015;
        public static final int flip = 0x7f0c0016;
        public static final int fly = 0x7f0c0017;
        public static final int grow = 0x7f0c0018;
        public static final int helix = 0x7f0c0019;

        public static final int header = 0x7f0c04e9;

        public static final int btn_dialog_bindcode_ok = 0x7f0c023b;
        public static final int btn_dialog_bindcode_esc = 0x7f0c023a;

        /** vip充值弹出框 */
        public static final int btn_dialog_vip_pay_esc = 0x7f0c0251;
        public static final int btn_dialog_vip_pay_ok = 0x7f0c0252;

        /** 性别选择弹出框 */
        public static final int dialog_user_update_gender_man = 0x7f0c0248;
        public static final int dialog_user_update_gender_woman = 0x7f0c0249;

        /** 更换绑定手机弹出框 */
        public static final int btn_dialog_change_tel_ok = 0x7f0c0245;
        public static final int btn_dialog_change_tel_esc = 0x7f0c0244;

        /** 绑定手机弹出框 */
        public static final int btn_dialog_bind_tel_ok = 0x7f0c0247;
        public static final int btn_dialog_bind_tel_esc = 0x7f0c0246;

        /** 添加好友-弹出框 */
        public static final int btn_dialog_add_friend_ok = 0x7f0c0237;
        public static final int btn_dialog_add_friend_esc = 0x7f0c0236;

        public static final int book_club_header_fancy_rl = 0x7f0c022e;
        public static final int book_club_header_fancy_iv = 0x7f0c022f;
        public static final int book_club_header_fancy_tv_name = 0x7f0c0230;
        public static final int book_club_header_fancy_tv_desc = 0x7f0c0231;

        public static final int book_club_header_help_rl = 0x7f0c0232;
        public static final int book_club_header_help_iv = 0x7f0c0233;
        public static final int book_club_header_help_tv_name = 0x7f0c0234;
        public static final int book_club_header_help_tv_desc = 0x7f0c0235;

        public static final int act_wxpay_result_product_name = 0x7f0c021c;
        public static final int act_wxpay_result_price = 0x7f0c021b;
        public static final int act_wxpay_result_sx_order = 0x7f0c021d;
        public static final int act_wxpay_result_status = 0x7f0c021e;

        public static final int fg_book_hot_child_list_view = 0x7f0c0256;

        public static final int fb_reply_item = 0x7f0c0253;

        public static final int fb_reply_icon = 0x7f0c0254;

        public static final int fb_reply_item_view_line = 0x7f0c04cb;

        public static final int fb_reply_item_view_tag = 0x7f0c04ca;

        public static final int fb_empty = 0x7f0c026a;

        public static final int fg_pf_choice_tmp_layout_1 = 0x7f0c0283;
        public static final int fg_guide_check_box = 0x7f0c0281;
        public static final int fg_guide_iv_top = 0x7f0c027d;
        public static final int fg_guide_content_layout_1 = 0x7f0c027e;
        public static final int fg_guide_check_box_desc = 0x7f0c0282;

        public static final int fg_guide_btn_ok = 0x7f0c027f;
        public static final int fg_guide_check_box_layout = 0x7f0c0280;

        public static final int fg_advert_iv = 0x7f0c0255;

        public static final int fg_bottom_suspension_button = 0x7f0c0268;

        public static final int fg_retry = 0x7f0c0269;

        public static final int fg_book_shelf_popup_window_bg = 0x7f0c026e;

        public static final int header_book_shelf_child_view = 0x7f0c0285;
        public static final int fg_book_shelf_root_layout = 0x7f0c026b;
        public static final int fg_book_shelf_content_layout = 0x7f0c026c;
        public static final int fg_book_shelf_gv = 0x7f0c026d;

        public static final int fg_category_special_rb_group = 0x7f0c0271;

        public static final int fg_category_special_layout_category = 0x7f0c0274;
        public static final int fg_category_special_rb_special = 0x7f0c0273;
        public static final int fg_category_special_rb_category = 0x7f0c0272;

        public static final int fg_category_special_layout_special = 0x7f0c0279;
        public static final int fg_category_special_lv_rank = 0x7f0c027a;

        public static final int fg_user_center_list_view = 0x7f0c0284;

        public static final int fg_book_hot_tab_viewPager = 0x7f0c0258;
        public static final int fg_book_hot_tab_indicator = 0x7f0c0257;

        public static final int fg_book_library_rb_classify_list = 0x7f0c025c;
        public static final int fg_book_library_rb_classify_retry = 0x7f0c025d;
        public static final int fg_book_library_rb_rank_list = 0x7f0c025e;
        public static final int fg_book_library_rb_rank_retry = 0x7f0c025f;
        public static final int fg_book_library_viewPager = 0x7f0c025b;
        public static final int fg_book_library_indicator = 0x7f0c0259;

        public static final int fg_book_list_all_radio_group_layout = 0x7f0c0260;
        public static final int fg_book_list_all_radio_group = 0x7f0c0261;
        public static final int fg_book_list_all_radio_button_hot = 0x7f0c0262;
        public static final int fg_book_list_all_radio_button_new = 0x7f0c0263;
        public static final int fg_book_list_all_radio_button_good = 0x7f0c0264;
        public static final int fg_book_list_all_radio_button_rating = 0x7f0c0265;
        public static final int fg_book_list_all_radio_button_recommend = 0x7f0c0266;
        public static final int fg_book_list_remove_progress_loading = 0x7f0c0267;

        public static final int item_advert_location_item_iv = 0x7f0c028b;

        public static final int item_batch_down_child_status_select_cb = 0x7f0c028d;


        public static final int item_batch_down_child_title_tv = 0x7f0c028f;


        public static final int item_batch_down_child_price_tv = 0x7f0c0290;


        public static final int item_batch_down_group_status_download_tv = 0x7f0c0294;


        public static final int item_batch_down_group_status_select_cb = 0x7f0c0295;


        public static final int item_batch_down_group_title_tv = 0x7f0c0292;


        public static final int item_batch_down_group_iv = 0x7f0c0291;

        public static final int item_book_related_title = 0x7f0c02d0;

        public static final int item_book_related_iv = 0x7f0c02cf;

        public static final int item_book_mark_desc_tv = 0x7f0c02ce;

        public static final int item_book_mark_title_tv = 0x7f0c02cd;

        public static final int item_book_search_lenovo_tv = 0x7f0c02e0;


        public static final int item_book_search_tv = 0x7f0c02dd;

        public static final int item_book_search_lenovo_address = 0x7f0c02df;

        public static final int item_book_shelf_iv = 0x7f0c02e3;

        public static final int item_book_shelf_last_read_tag_tv = 0x7f0c02e4;
        /**
         * 书更新标记
         */
        public static final int item_book_shelf_update_flag = 0x7f0c02e6;

        public static final int item_book_shelf_tmp_layout_1 = 0x7f0c02e7;
        /**
         * 编辑时 书背景标志
         */
        public static final int item_book_shelf_edit_bg_flag_tv = 0x7f0c02e5;

        public static final int item_book_shelf_title_and_author_layout = 0x7f0c02ea;

        public static final int item_book_shelf_title_and_author = 0x7f0c02eb;

        public static final int item_book_shelf_read_state_and_download_status = 0x7f0c02ec;

        public static final int item_book_shelf_checked = 0x7f0c02e8;

        public static final int item_book_shelf_group_name = 0x7f0c02e9;

        public static final int item_buy_record_book_title = 0x7f0c02f8;

        public static final int item_buy_record_gold_num = 0x7f0c02f9;
        public static final int item_buy_record_create_time = 0x7f0c02fa;

        public static final int item_category_list_iv = 0x7f0c02fb;
        public static final int item_category_list_tv = 0x7f0c02fc;

        public static final int item_chapter_info_progress = 0x7f0c02fd;

        public static final int down_app_icon = 0x7f0c0302;
        public static final int down_app_name = 0x7f0c0303;
        public static final int down_app_progress = 0x7f0c0304;
        public static final int down_app_percent = 0x7f0c0305;
        public static final int down_app_speed = 0x7f0c0306;

        public static final int item_book_list_iv = 0x7f0c02bd;

        public static final int item_book_list_author = 0x7f0c02bf;

        public static final int item_book_list_title = 0x7f0c02be;

        public static final int item_book_review_detail_date = 0x7f0c00da;

        public static final int item_book_comments_time = 0x7f0c02b7;

        public static final int item_book_comments_userid = 0x7f0c02b6;

        public static final int item_book_comments_rating_bar = 0x7f0c02b8;

        public static final int item_book_comments_image = 0x7f0c02b5;

        public static final int item_book_comments_content = 0x7f0c02b9;

        public static final int item_book_special_list_content_layout_child = 0x7f0c02ee;

        public static final int item_book_everybody_look_list_title = 0x7f0c02bb;

        public static final int item_book_everybody_look_list_iv = 0x7f0c02ba;

        public static final int item_book_hot_style_01_layout_title = 0x7f0c02c0;

        public static final int item_book_hot_style_01_layout_author = 0x7f0c02c1;

        public static final int item_book_hot_style_01_layout_desc = 0x7f0c02c2;

        public static final int item_book_review_detail_icon = 0x7f0c00d8;

        public static final int item_book_review_detail_detail = 0x7f0c00dd;

        public static final int item_book_list_rating_bar = 0x7f0c02cc;

        public static final int item_book_hot_style_2_layout_1_iv = 0x7f0c02c5;
        public static final int item_book_hot_style_2_layout_1_title = 0x7f0c02c6;
        public static final int item_book_hot_style_2_layout_1_desc = 0x7f0c02c8;
        public static final int item_book_hot_style_2_layout_1_author = 0x7f0c02c7;
        public static final int item_book_hot_style_2_layout_2_title = 0x7f0c02c9;
        public static final int item_book_hot_style_2_layout_2_desc = 0x7f0c02cb;
        public static final int item_book_hot_style_2_layout_2_author = 0x7f0c02ca;

        public static final int item_book_comment_group_tv = 0x7f0c02b4;

        public static final int item_book_list_desc = 0x7f0c02c3;

        public static final int item_book_review_detail_rating = 0x7f0c00db;

        public static final int item_book_list_cb = 0x7f0c02c4;

        public static final int item_book_club_right_arrow = 0x7f0c0297;

        public static final int item_book_club_iv = 0x7f0c0296;

        public static final int item_book_review_type = 0x7f0c02dc;

        public static final int item_book_review_collect = 0x7f0c02db;

        public static final int item_book_review_book = 0x7f0c02d8;

        public static final int item_book_review_list_rating = 0x7f0c02d5;

        public static final int item_book_review_list_content = 0x7f0c02d6;

        public static final int item_book_review_list_detail = 0x7f0c02d7;

        public static final int item_book_review_list_book_title = 0x7f0c02d9;

        public static final int item_book_list_iv_1 = 0x7f0c02ef;

        public static final int item_book_list_iv_2 = 0x7f0c02f0;

        public static final int item_book_list_iv_3 = 0x7f0c02f1;

        public static final int item_book_special_new_small_iv = 0x7f0c02f2;

        public static final int item_book_special_new_middle_iv = 0x7f0c02f3;

        public static final int item_book_special_new_large_iv = 0x7f0c02f4;

        public static final int dialog_punch_vip_privilege_tip = 0x7f0c023f;
        /**
         * 更新昵称標題
         */
        public static final int dialog_task_center_update_nick_title = 0x7f0c0241;
        /**
         * 更新昵称...
         */
        public static final int dialog_task_center_update_nick_edi = 0x7f0c0242;

        public static final int ad_image = 0x7f0c049a;

        public static final int btn_item_uf_apply_accept = 0x7f0c0396;

        public static final int book_list_special_header_iv = 0x7f0c00c7;
        public static final int book_list_special_header_synopsis = 0x7f0c00c8;

        public static final int item_book_search_new_tv = 0x7f0c02e1;

        public static final int act_user_wait_upload_refresh = 0x7f0c0203;

        public static final int act_vip_ec_gridView = 0x7f0c020d;
        public static final int act_vip_open_btn_ok = 0x7f0c0210;
        public static final int act_vip_open_lv = 0x7f0c020f;
        public static final int act_vip_open_tips_tv = 0x7f0c0211;
        public static final int act_vip_open_top_tips_tv = 0x7f0c020e;
        public static final int act_vip_zone_footer_classify_rl = 0x7f0c0214;
        public static final int act_vip_zone_footer_ll = 0x7f0c0212;
        public static final int act_vip_zone_footer_search_rl = 0x7f0c0213;
        public static final int act_vip_zone_line = 0x7f0c0215;
        public static final int act_vip_zone_search_container = 0x7f0c0217;
        public static final int act_vip_zone_search_edittext = 0x7f0c0218;
        public static final int act_vip_zone_search_iv = 0x7f0c0219;
        public static final int act_webview_intent_wv = 0x7f0c0156;
        public static final int action_bar_border = 0x7f0c03c8;
        public static final int action_bar_icon_left = 0x7f0c03c6;
        public static final int action_bar_layout = 0x7f0c03c4;
        public static final int action_bar_left_linear_layout = 0x7f0c03c5;
        public static final int action_bar_title = 0x7f0c03c7;
        public static final int afterDescendants = 0x7f0c0051;
        public static final int all = 0x7f0c004e;
        public static final int always = 0x7f0c0038;
        public static final int alwaysScroll = 0x7f0c000b;
        public static final int ambilwarna_cursor = 0x7f0c0228;
        public static final int ambilwarna_dialogView = 0x7f0c0224;
        public static final int ambilwarna_pref_widget_kotak = 0x7f0c022d;
        public static final int ambilwarna_state = 0x7f0c022a;
        public static final int ambilwarna_target = 0x7f0c0229;
        public static final int ambilwarna_viewContainer = 0x7f0c0225;
        public static final int ambilwarna_viewHue = 0x7f0c0227;
        public static final int ambilwarna_viewSatBri = 0x7f0c0226;
        public static final int ambilwarna_warnaBaru = 0x7f0c022c;
        public static final int ambilwarna_warnaLama = 0x7f0c022b;
        public static final int animation = 0x7f0c004f;
        public static final int anyRtl = 0x7f0c0044;
        public static final int asdbsdf = 0x7f0c00b2;
        public static final int auto = 0x7f0c0035;
        public static final int beforeDescendants = 0x7f0c0052;
        public static final int blocksDescendants = 0x7f0c0053;
        public static final int center = 0x7f0c0046;
        public static final int cubein = 0x7f0c0022;
        public static final int cubeout = 0x7f0c0023;
        public static final int date_picker_grid_view = 0x7f0c03e3;
        public static final int date_picker_month_tv = 0x7f0c03e1;
        public static final int date_picker_title_layout = 0x7f0c03e0;
        public static final int date_picker_week_layout = 0x7f0c03e2;
        public static final int defaultPosition = 0x7f0c003b;
        public static final int dialog_punch_close_btn = 0x7f0c023e;
        public static final int dialog_punch_desc_close = 0x7f0c023c;
        public static final int dialog_punch_submit_btn = 0x7f0c0240;
        public static final int dialog_punch_tip_title = 0x7f0c023d;
        public static final int dialog_user_auto_upload_msg = 0x7f0c0243;
        public static final int dialog_vip_pay_title = 0x7f0c024a;
        public static final int disabled = 0x7f0c000c;
        public static final int edi_user_cloud_bf_key_word = 0x7f0c01e7;
        public static final int fg_auto_buy_flag_layout = 0x7f0c027b;
        public static final int fg_book_library_search = 0x7f0c025a;
        public static final int fg_book_list_all_lv = 0x7f0c01c1;
        public static final int fg_book_list_all_retry = 0x7f0c0429;
        public static final int fg_book_list_empty = 0x7f0c03eb;
        public static final int fg_book_list_empty_tv_1 = 0x7f0c03ec;
        public static final int fg_book_list_empty_tv_2 = 0x7f0c03ed;
        public static final int fg_book_search_lv = 0x7f0c00e6;
        public static final int fg_book_shelf_add_book_group = 0x7f0c03dd;
        public static final int fg_book_shelf_back_icon = 0x7f0c03d4;
        public static final int fg_book_shelf_delete = 0x7f0c03db;
        public static final int fg_book_shelf_finished = 0x7f0c03de;
        public static final int fg_book_shelf_left_layout = 0x7f0c03d3;
        public static final int fg_book_shelf_message_center_layout = 0x7f0c03d5;
        public static final int fg_book_shelf_move = 0x7f0c03dc;
        public static final int fg_book_shelf_soft_search = 0x7f0c03d9;
        public static final int fg_book_shelf_sort_list = 0x7f0c03d7;
        public static final int fg_book_shelf_tips_read_point = 0x7f0c03d6;
        public static final int fg_book_shelf_top_layout_all = 0x7f0c03d1;
        public static final int fg_book_shelf_top_layout_edit = 0x7f0c03da;
        public static final int fg_book_shelf_top_layout_normal = 0x7f0c03d2;
        public static final int fg_book_shelf_top_title = 0x7f0c03d8;
        public static final int fg_category_child_list_advert_sgv = 0x7f0c0275;
        public static final int fg_category_child_list_sgv = 0x7f0c0278;
        public static final int fg_category_child_list_tag_sgv = 0x7f0c0277;
        public static final int fg_category_special_septor_line = 0x7f0c0276;
        public static final int fg_category_special_top_layout = 0x7f0c0270;
        public static final int fg_user_center_click_login = 0x7f0c0442;
        public static final int fg_user_center_click_login_layout = 0x7f0c0441;
        public static final int fg_user_center_edit_user_info = 0x7f0c0440;
        public static final int fg_user_center_iv_vip = 0x7f0c044b;
        public static final int fg_user_center_tv_intro = 0x7f0c044d;
        public static final int fg_usre_center_head_view = 0x7f0c043f;
        public static final int fg_usre_center_head_view_layout = 0x7f0c043e;
        public static final int fg_usre_center_iv_vip = 0x7f0c0444;
        public static final int fg_usre_center_iv_vip_layout = 0x7f0c0443;
        public static final int firstStrong = 0x7f0c0045;
        public static final int fliphorizontal = 0x7f0c0024;
        public static final int flipvertical = 0x7f0c0025;
        public static final int footer_progressBar = 0x7f0c048e;
        public static final int footer_tipsTextView = 0x7f0c048f;
        public static final int gone = 0x7f0c002c;
        public static final int gravity = 0x7f0c0047;
        public static final int hardware = 0x7f0c003e;
        public static final int head_arrowImageView = 0x7f0c0491;
        public static final int head_contentLayout = 0x7f0c0490;
        public static final int head_lastUpdatedTextView = 0x7f0c0494;
        public static final int head_progressBar = 0x7f0c0492;
        public static final int head_tipsTextView = 0x7f0c0493;
        public static final int high = 0x7f0c0036;
        public static final int horizontal = 0x7f0c002f;
        public static final int ifContentScrolls = 0x7f0c0039;
        public static final int img_my_widget_img1 = 0x7f0c045e;
        public static final int img_my_widget_img2 = 0x7f0c0460;
        public static final int img_my_widget_img3 = 0x7f0c0462;
        public static final int inherit = 0x7f0c0040;
        public static final int insideInset = 0x7f0c0031;
        public static final int insideOverlay = 0x7f0c0032;
        public static final int invisible = 0x7f0c002d;
        public static final int item_act_task_list_book_name = 0x7f0c0286;
        public static final int item_act_task_list_cancel = 0x7f0c028a;
        public static final int item_act_task_list_download_speed = 0x7f0c0288;
        public static final int item_act_task_list_progressBar = 0x7f0c0287;
        public static final int item_act_task_list_state = 0x7f0c0289;
        public static final int item_batch_down_child_right_layout = 0x7f0c028c;
        public static final int item_batch_down_child_status_download_tv = 0x7f0c028e;
        public static final int item_batch_down_group_right_layout = 0x7f0c0293;
        public static final int item_book_club_myComment_list_book_byComment = 0x7f0c029e;
        public static final int item_book_club_myComment_list_book_name = 0x7f0c02a1;
        public static final int item_book_club_myComment_list_comment = 0x7f0c029d;
        public static final int item_book_club_myComment_list_commentNum = 0x7f0c02a0;
        public static final int item_book_club_myComment_list_rating = 0x7f0c029c;
        public static final int item_book_club_myComment_list_user_icon = 0x7f0c029a;
        public static final int item_book_club_myComment_list_user_name = 0x7f0c029b;
        public static final int item_book_club_myComment_list_well = 0x7f0c029f;
        public static final int item_book_club_special_list_bottom_RL = 0x7f0c02b1;
        public static final int item_book_club_special_list_comment = 0x7f0c02aa;
        public static final int item_book_club_special_list_commentNum = 0x7f0c02b3;
        public static final int item_book_club_special_list_content = 0x7f0c02a6;
        public static final int item_book_club_special_list_date = 0x7f0c02a5;
        public static final int item_book_club_special_list_detail = 0x7f0c02ab;
        public static final int item_book_club_special_list_icon = 0x7f0c02a3;
        public static final int item_book_club_special_list_rating = 0x7f0c02a9;
        public static final int item_book_club_special_list_rating_ll = 0x7f0c02a8;
        public static final int item_book_club_special_list_review_book_author = 0x7f0c02ae;
        public static final int item_book_club_special_list_review_book_cover = 0x7f0c02ac;
        public static final int item_book_club_special_list_review_book_title = 0x7f0c02ad;
        public static final int item_book_club_special_list_review_collect = 0x7f0c02af;
        public static final int item_book_club_special_list_review_probation = 0x7f0c02b0;
        public static final int item_book_club_special_list_sign = 0x7f0c02a7;
        public static final int item_book_club_special_list_top_layout = 0x7f0c02a2;
        public static final int item_book_club_special_list_user_name = 0x7f0c02a4;
        public static final int item_book_club_special_list_well = 0x7f0c02b2;
        public static final int item_book_club_tv_desc = 0x7f0c0299;
        public static final int item_book_club_tv_name = 0x7f0c0298;
        public static final int item_book_everybody_look_list_author = 0x7f0c02bc;
        public static final int item_book_review_book_author = 0x7f0c02da;
        public static final int item_book_review_detail_book = 0x7f0c00de;
        public static final int item_book_review_detail_book_author = 0x7f0c00e0;
        public static final int item_book_review_detail_book_title = 0x7f0c00df;
        public static final int item_book_review_detail_collect = 0x7f0c00e1;
        public static final int item_book_review_detail_content = 0x7f0c00dc;
        public static final int item_book_review_detail_type = 0x7f0c00e2;
        public static final int item_book_review_detail_user_name = 0x7f0c00d9;
        public static final int item_book_review_list_date = 0x7f0c02d4;
        public static final int item_book_review_list_icon = 0x7f0c02d2;
        public static final int item_book_review_list_top_layout = 0x7f0c02d1;
        public static final int item_book_review_list_user_name = 0x7f0c02d3;
        public static final int item_book_search_history_tv = 0x7f0c02de;
        public static final int item_book_shelf_root_layout = 0x7f0c02e2;
        public static final int item_book_special_list_content_layout = 0x7f0c02ed;
        public static final int item_book_special_new_collect = 0x7f0c02f7;
        public static final int item_book_special_new_desc = 0x7f0c02f6;
        public static final int item_book_special_new_title = 0x7f0c02f5;
    }
}
