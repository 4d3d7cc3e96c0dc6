package com.pelverix;

public final class R {
	public static final class styleable {
		public static final int[] AbsListView = { 2130771970, 2130771971,
				2130771972, 2130771973, 2130771974, 2130771975, 2130771976,
				2130771977, 2130771978, 2130771979, 2130771980, };
		public static final int AbsListView_listSelector = 0;
		public static final int AbsListView_drawSelectorOnTop = 1;
		public static final int AbsListView_stackFromBottom = 2;
		public static final int AbsListView_scrollingCache = 3;
		public static final int AbsListView_textFilterEnabled = 4;
		public static final int AbsListView_transcriptMode = 5;
		public static final int AbsListView_cacheColorHint = 6;
		public static final int AbsListView_fastScrollEnabled = 7;
		public static final int AbsListView_smoothScrollbar = 8;
		public static final int AbsListView_choiceMode = 9;
		public static final int AbsListView_fastScrollAlwaysVisible = 10;
		public static final int[] CircleImageView = { 2130771981,
				2130771982, };
		public static final int CircleImageView_border_color = 1;
		public static final int CircleImageView_border_width = 0;
		public static final int[] ExpandableSpanTextView = { 2130771983,
				2130771984, };
		/**
		 * @attr ref
		 *       com.pelverix.R.styleable#ExpandableSpanTextView_setExpandable
		 */
		public static final int ExpandableSpanTextView_setExpandable = 0;
		/**
		 * @attr ref
		 *       com.pelverix.R.styleable#ExpandableSpanTextView_trimLines
		 */
		public static final int ExpandableSpanTextView_trimLines = 1;
		public static final int[] ExpandableTextView = { 2130771985, };
		public static final int ExpandableTextView_defaultLineCount = 0;

		public static final int[] JazzyListView = { 2130771986, 2130771987,
				2130771988, 2130771989, 2130771990, };
		/**
		 * The proper attribute to use as the effect for the
		 * {@link JazzyListView}
		 * 
		 * @attr ref com.pelverix.R.styleable#JazzyListView_effect
		 */
		public static final int JazzyListView_effect = 0;
		/**
		 * <p>
		 * Whether to enable the only animating new items functionality
		 * </p>
		 * 
		 * @attr ref com.pelverix.R.styleable#JazzyListView_only_animate_new_items
		 */
		public static final int JazzyListView_only_animate_new_items = 1;
		/**
		 * <p>
		 * Whether to enable only animating fling functionality
		 * </p>
		 * 
		 * @attr ref com.pelverix.R.styleable#JazzyListView_only_animate_fling
		 */
		public static final int JazzyListView_only_animate_fling = 2;
		/**
		 * <p>
		 * Whether to enable grid list functionality
		 * </p>
		 * 
		 * @attr ref com.pelverix.R.styleable#JazzyListView_simulate_grid_with_list
		 */
		public static final int JazzyListView_simulate_grid_with_list = 3;
		/**
		 * <p>
		 * Sets the max allowed velocity when flinging the list view
		 * </p>
		 * 
		 * @attr ref
		 *       com.pelverix.R.styleable#JazzyListView_max_velocity
		 */
		public static final int JazzyListView_max_velocity = 4;

		public static final int[] JazzyViewPager = { 2130771991, 2130771992,
				2130771993, 2130771994, };
		/**
		 * The proper attribute to use as the style for the
		 * {@link JazzyViewPager}
		 * 
		 * @attr ref com.pelverix.R.styleable#JazzyViewPager_style
		 */
		public static final int JazzyViewPager_style = 0;
		/**
		 * Whether you want to enable the fading animation as well
		 * 
		 * @attr ref com.pelverix.R.styleable#JazzyViewPager_fadeEnabled2
		 */
		public static final int JazzyViewPager_fadeEnabled2 = 1;
		/**
		 * Whether you want to enable outlining during the transition
		 */
		public static final int JazzyViewPager_outlineEnabled = 2;
		/**
		 * Color of the outline during the transition
		 */
		public static final int JazzyViewPager_outlineColor = 3;
		public static final int[] ListView = { 2130771995, 2130771996,
				2130771997, 2130771998, 2130771999, };
		public static final int ListView_dividerHeight = 0;
		public static final int ListView_footerDividersEnabled = 2;
		public static final int ListView_headerDividersEnabled = 1;
		public static final int ListView_overScrollFooter = 4;
		public static final int ListView_overScrollHeader = 3;
		public static final int[] MultiColumnListView = { 2130772000,
				2130772001, 2130772002, 2130772003, };
		/**
		 * Number of columns for portrait orientation
		 */
		public static final int MultiColumnListView_plaColumnNumber = 0;
		public static final int MultiColumnListView_plaColumnPaddingLeft = 2;
		public static final int MultiColumnListView_plaColumnPaddingRight = 3;
		/**
		 * Number of columns for landscape orientation
		 */
		public static final int MultiColumnListView_plaLandscapeColumnNumber = 1;
		public static final int[] PullToRefreshView = { 2130772004,
				2130772005, 2130772006, 2130772007, 2130772008, };
		public static final int PullToRefreshView_ptrArrowMarginRight = 2;
		/**
		 * Specifies the height of this PullToRefreshView
		 */
		public static final int PullToRefreshView_ptrHeight = 0;
		public static final int PullToRefreshView_ptrLastUpdateTextSize = 4;
		public static final int PullToRefreshView_ptrSpinnerMarginRight = 1;
		public static final int PullToRefreshView_ptrTextSize = 3;

		public static final int[] RecyclerView = { 16842948, 2130772009,
				2130772010, 2130772011, 2130772012, };

		public static final int RecyclerView_android_orientation = 0;

		public static final int RecyclerView_layoutManager = 1;

		public static final int RecyclerView_spanCount = 2;

		public static final int RecyclerView_reverseLayout = 3;

		public static final int RecyclerView_stackFromEnd = 4;
		public static final int[] RoundedImageView = {
				16843037,
				// 圆角大小
				2130772013,
				// 边框的宽度
				2130772014,
				// 边框的颜色
				2130772015,
				// 绘制圆角的背景
				2130772016,
				// 是否支持椭圆
				2130772017, };
		public static final int RoundedImageView_android_scaleType = 0;
		public static final int RoundedImageView_corner_radius = 1;
		public static final int RoundedImageView_is_oval = 5;
		public static final int RoundedImageView_round_background = 4;
		public static final int RoundedImageView_round_border_color = 3;
		public static final int RoundedImageView_round_border_width = 2;
		public static final int[] StickyListHeadersListView = { 16842879,
				16842965, 16842966, 16842967, 16842968, 16842969, 16842974,
				16842976, 16842987, 16843003, 16843004, 16843006, 16843008,
				16843009, 16843049, 16843050, 16843051, 16843302, 16843457,
				16843573, 16843685, 2130772018, 2130772019, };

		public static final int StickyListHeadersListView_android_cacheColorHint = 13;

		public static final int StickyListHeadersListView_android_choiceMode = 16;

		public static final int StickyListHeadersListView_android_clipToPadding = 8;

		public static final int StickyListHeadersListView_android_divider = 14;

		public static final int StickyListHeadersListView_android_dividerHeight = 15;

		public static final int StickyListHeadersListView_android_drawSelectorOnTop = 10;

		public static final int StickyListHeadersListView_android_fadingEdgeLength = 7;

		public static final int StickyListHeadersListView_android_fastScrollAlwaysVisible = 19;

		public static final int StickyListHeadersListView_android_fastScrollEnabled = 17;

		public static final int StickyListHeadersListView_android_listSelector = 9;

		public static final int StickyListHeadersListView_android_overScrollMode = 18;

		public static final int StickyListHeadersListView_android_padding = 1;

		public static final int StickyListHeadersListView_android_paddingBottom = 5;

		public static final int StickyListHeadersListView_android_paddingLeft = 2;

		public static final int StickyListHeadersListView_android_paddingRight = 4;

		public static final int StickyListHeadersListView_android_paddingTop = 3;

		public static final int StickyListHeadersListView_android_requiresFadingEdge = 20;

		public static final int StickyListHeadersListView_android_scrollbarStyle = 0;

		public static final int StickyListHeadersListView_android_scrollbars = 6;

		public static final int StickyListHeadersListView_android_scrollingCache = 11;

		public static final int StickyListHeadersListView_android_transcriptMode = 12;

		public static final int StickyListHeadersListView_hasStickyHeaders = 21;

		public static final int StickyListHeadersListView_isDrawingListUnderStickyHeader = 22;

		public static final int[] TagsView = { 2130772020, 2130772021,
				2130772022, 2130772023, 2130772024, 2130772025, 2130772026,
				2130772027, 2130772028, 2130772029, 2130772030, 2130772031,
				2130772032, };

		public static final int TagsView_alignmentPattern = 0;

		public static final int TagsView_setTagMarginBottom = 11;

		public static final int TagsView_setTagMarginLeft = 9;

		public static final int TagsView_setTagMarginRight = 10;

		public static final int TagsView_setTagMarginTop = 8;

		public static final int TagsView_setTagMargins = 7;

		public static final int TagsView_setTagPadding = 2;

		public static final int TagsView_setTagPaddingBottom = 6;

		public static final int TagsView_setTagPaddingLeft = 4;

		public static final int TagsView_setTagPaddingRight = 5;

		public static final int TagsView_setTagPaddingTop = 3;

		public static final int TagsView_setTagStyleCount = 12;

		public static final int TagsView_setTagTextSize = 1;

		public static final int[] ViewGroup = { 2130772100, 2130772101,
				2130772102, 2130772103, 2130772104, 2130772105, 2130772106,
				2130772107, 2130772108, 2130772109, };

		/**
		 * <p>
		 * Attribute for enabling/disabling adding states from children.
		 * </p>
		 * 
		 * @attr ref com.pelverix.R.styleable#ViewGroup_addStatesFromChildren
		 */
		public static final int ViewGroup_addStatesFromChildren = 7;

		public static final int ViewGroup_alwaysDrawnWithCache = 6;

		public static final int ViewGroup_animationCache = 4;

		public static final int ViewGroup_persistentDrawingCache = 5;

		public static final int ViewGroup_animateLayoutChanges = 0;

		public static final int ViewGroup_layoutAnimation = 3;

		/**
		 * <p>
		 * Defines whether the ViewGroup should clip its children to its padding,
		 * if padding is not zero. By default, clipToPadding is true.
		 * </p>
		 * 
		 * @attr ref com.pelverix.R.styleable#ViewGroup_clipToPadding
		 */
		public static final int ViewGroup_clipToPadding = 2;

		/**
		 * <p>
		 * Defines whether the ViewGroup will clip its children to its bounds.
		 * The default value is true.
		 * </p>
		 * 
		 * @attr ref com.pelverix.R.styleable#ViewGroup_clipChildren
		 */
		public static final int ViewGroup_clipChildren = 1;

		public static final int ViewGroup_splitMotionEvents = 9;

		/**
		 * <p>
		 * Defines the relationship between the ViewGroup and its descendants
		 * when looking for a View to take focus.
		 * </p>
		 * <p>
		 * Must be one of the followings values:
		 * <ul>
		 * <li><code>beforeDescendants</code>: The ViewGroup will get focus
		 * before any of its descendants.</li>
		 * <li><code>afterDescendants</code>: The ViewGroup will get focus after
		 * any of its descendants.</li>
		 * <li><code>blocksDescendants</code>: The ViewGroup will block its
		 * descendants from receiving focus.</li>
		 * </ul>
		 * </p>
		 * 
		 * @attr ref com.pelverix.R.styleable#ViewGroup_descendantFocusability
		 */
		public static final int ViewGroup_descendantFocusability = 8;

		public static final int[] ViewPagerIndicator = {
				// 是否显示tabs,true显示
				2130772110,
				// tab的宽度
				2130772111,
				// 下划线高度
				2130772112,
				// 下划线颜色
				2130772113,
				// 没有下划线的tab背景颜色
				2130772114,
				// 没有下划线的tab背景
				2130772115,
				// 字体大小
				2130772116,
				// 选中时的字体颜色
				2130772117,
				// 未选中时的字体颜色
				2130772118,
				// 在指示器背景后面添加paddingBottom
				2130772119, };

		public static final int ViewPagerIndicator_indicatorBackground = 4;

		public static final int ViewPagerIndicator_setIndicatorBackground = 5;

		public static final int ViewPagerIndicator_setIndicatorColor = 3;

		public static final int ViewPagerIndicator_setIndicatorHeight = 2;

		public static final int ViewPagerIndicator_setIndicatorPaddingBottom = 9;

		public static final int ViewPagerIndicator_setIndicatorWidth = 1;

		public static final int ViewPagerIndicator_setOffTabTextColor = 8;

		public static final int ViewPagerIndicator_setOnTabTextColor = 7;

		public static final int ViewPagerIndicator_setShowTabs = 0;

		public static final int ViewPagerIndicator_setTabTextSize = 6;

		public static final int[] View = { 2130772033, 2130772034,
				2130772035, 2130772036, 2130772037, 2130772038, 2130772039,
				2130772040, 2130772041, 2130772042, 2130772043, 2130772044,
				2130772045, 2130772046, 2130772047, 2130772048, 2130772049,
				2130772050, 2130772051, 2130772052, 2130772053, 2130772054,
				2130772055, 2130772056, 2130772057, 2130772058, 2130772059,
				2130772060, 2130772061, 2130772062, 2130772063, 2130772064,
				2130772065, 2130772066, 2130772067, 2130772068, 2130772069,
				2130772070, 2130772071, 2130772072, 2130772073, 2130772074,
				2130772075, 2130772076, 2130772077, 2130772078, 2130772079,
				2130772080, 2130772081, 2130772082, 2130772083, 2130772084,
				2130772085, 2130772086, 2130772087, 2130772088, 2130772089,
				2130772090, 2130772091, 2130772092, 2130772093, 2130772094,
				2130772095, 2130772096, 2130772097, 2130772098, 2130772099, };

		public static final int View_accessibilityFocusable = 66;
		public static final int View_duplicateParentState = 42;
		public static final int View_fadeScrollbars = 18;
		public static final int View_fadingEdge = 28;
		public static final int View_fadingEdgeLength = 30;
		public static final int View_fitsSystemWindows = 14;
		public static final int View_focusable = 11;
		public static final int View_focusableInTouchMode = 12;
		public static final int View_id = 0;
		public static final int View_isScrollContainer = 17;
		public static final int View_layerType = 61;
		public static final int View_layoutDirection = 62;
		public static final int View_nextFocusDown = 34;
		public static final int View_nextFocusForward = 35;
		public static final int View_nextFocusLeft = 31;
		public static final int View_nextFocusRight = 32;
		public static final int View_nextFocusUp = 33;
		public static final int View_overScrollMode = 49;
		public static final int View_padding = 4;
		public static final int View_paddingBottom = 8;
		public static final int View_paddingEnd = 10;
		public static final int View_paddingLeft = 5;
		public static final int View_paddingRight = 7;
		public static final int View_paddingStart = 9;
		public static final int View_paddingTop = 6;
		public static final int View_requiresFadingEdge = 29;
		public static final int View_scrollX = 2;
		public static final int View_scrollY = 3;
		public static final int View_scrollbarAlwaysDrawHorizontalTrack = 26;
		public static final int View_scrollbarAlwaysDrawVerticalTrack = 27;
		public static final int View_scrollbarDefaultDelayBeforeFade = 20;
		public static final int View_scrollbarFadeDuration = 19;
		public static final int View_scrollbarSize = 21;
		public static final int View_scrollbarStyle = 16;
		public static final int View_scrollbarThumbHorizontal = 22;
		public static final int View_scrollbarThumbVertical = 23;
		public static final int View_scrollbarTrackHorizontal = 24;
		public static final int View_scrollbarTrackVertical = 25;
		public static final int View_scrollbars = 15;
		public static final int View_tag = 1;
		public static final int View_textAlignment = 64;
		public static final int View_textDirection = 63;
		public static final int View_transformPivotX = 53;
		public static final int View_transformPivotY = 54;
		public static final int View_verticalScrollbarPosition = 60;

		/**
		 * Controls whether the view's window should keep the screen on while visible. 
		 * @attr ref android.R.styleable#View_keepScreenOn
		 */
		public static final int View_keepScreenOn = 41;
		/**
		 * Sets the drawing cache quality of the view. This property is only
		 * used when drawing cache is enabled on the view.
		 * <p>
		 * Indicates that the view should use the default quality. When
		 * {@link #setDrawingCacheEnabled(boolean) drawing cache} is enabled,
		 * the default quality is <code>low</code>.
		 * </p>
		 * <p>
		 * Indicates that the view has a low quality drawing cache. The
		 * <code>low</code> drawing cache uses less memory.
		 * </p>
		 * <p>
		 * Indicates that the view has a high quality drawing cache. The
		 * <code>high</code> drawing cache uses more memory.
		 * </p>
		 * @attr ref android.R.styleable#View_drawingCacheQuality
		 */
		public static final int View_drawingCacheQuality = 40;
		/**
		 * <p>
		 * Boolean that controls whether a view should have passing touches filtered out if the window
		 * is being obscured by another visible window above it.
		 * </p>
		 * 
		 * @attr ref android.R.styleable#View_filterTouchesWhenObscured
		 */
		public static final int View_filterTouchesWhenObscured = 39;
		public static final int View_saveEnabled = 38;

		/**
		 * <p>Control whether the view can be long pressed and return
		 * true, even if it doesn't handle the long press itself.</p>
		 * 
		 * @attr android.R.styleable#View_longClickable
		 */
		public static final int View_longClickable = 37;

		/** <p>Control whether the view can be pressed and return
		 * true, even if it doesn't handle the press (click) itself.</p>
		 * 
		 * @attr android.R.styleable#View_clickable
		 */
		public static final int View_clickable = 36;

		public static final int View_onClick = 48;

		/**
		 * <p>Defines the description of a view. It is used for accessibility purposes.</p>
		 * 
		 * @attr android.R.styleable#View_contentDescription
		 */
		public static final int View_contentDescription = 47;

		/**
		 * <p>Defines the state of the view, hidden or visible.</p>
		 * 
		 * @attr android.R.styleable#View_visibility
		 */
		public static final int View_visibility = 13;

		/**
		 * <p>Boolean that controls whether a view has sound effects
		 * enabled for events such as clicking and touching.</p>
		 * 
		 * <p>You may wish to disable sound effects for a view if you already
		 * play sounds, for instance, a dial key that plays dtmf tones.</p>
		 *
		 * @attr android.R.styleable#View_soundEffectsEnabled
		 */
		public static final int View_soundEffectsEnabled = 45;
		/**
		 * <p>Boolean that controls whether a view should perform haptic feedback. </p>
		 * <p>You may wish to disable haptic feedback for a view that sets custom touch listeners.</p>
		 * 
		 * @attr android.R.styleable#View_hapticFeedbackEnabled
		 */
		public static final int View_hapticFeedbackEnabled = 46;
		/**
		 * <p>Defines the minimum height of the view. It is not guaranteed
		 * the view will be able to achieve this minimum height (for example,
		 * if its parent layout constrains it with less available height).</p>
		 * 
		 * @attr android.R.styleable#View_minHeight
		 */
		public static final int View_minHeight = 43;
		
		
		/**
		 * <p>Controls whether the view is important for accessibility purposes.</p>
		 * 
		 * @attr android.R.styleable#View_importantForAccessibility
		 */
		public static final int View_importantForAccessibility =  65;

		/**
		 * <p>Defines the minimum width of the view. It is not guaranteed
		 * the view will be able to achieve this minimum width (for example,
		 * if its parent layout constrains it with less available width).</p>
		 * 
		 * @attr android.R.styleable#View_minWidth
		 */
		public static final int View_minWidth = 44;

		/**
		 * Alpha property of the view, as a value between 0 (completely
		 * transparent) and 1 (completely opaque).
		 * 
		 */
		public static final int View_alpha = 50;
		/**
		 * The horizontal translation of this view, in pixels.
		 * 
		 */
		public static final int View_translationX = 51;
		/**
		 * The vertical translation of this view, in pixels.
		 * 
		 */
		public static final int View_translationY = 52;
		/**
		 * The rotation of the view about the pivot point, in degrees. 
		 * 
		 */
		public static final int View_rotation = 55;
		/**
		 * The rotation of the view about the x axis through the pivot point, in degrees.  
		 * 
		 */
		public static final int View_rotationX = 56;
		/**
		 * The rotation of the view about the y axis through the pivot point, in degrees.  
		 * 
		 */
		public static final int View_rotationY = 57;
		/**
		 * The amount to scale the x axis about the pivot point.
		 * 
		 */
		public static final int View_scaleX = 58;
		/**
		 * The amount to scale the y axis about the pivot point.
		 * 
		 */
		public static final int View_scaleY = 59;
		public static final int[] autoScrollHeight = { 2130772120, 2130772121,
				2130772122, 2130772123, };
		public static final int autoScrollHeight_animDuration = 1;
		public static final int autoScrollHeight_scrollDuration = 2;
		public static final int autoScrollHeight_textColor = 3;
		public static final int autoScrollHeight_textSize = 0;
		public static final int[] com_baidu_mobads_AdView = { 2130772124,
				2130772125 };
		public static final int com_baidu_mobads_AdView_adId = 1;
		public static final int com_baidu_mobads_AdView_adSize = 0;

	}
	
	public static final class xml {
		/**
		 * Widget
		 */
		public static final int app_widget = 0x7f050000;

		public static final int authenticator = 0x7f050001;
		
	}
	
	public static final class style {
		/**
		 * Base theme
		 */
		public static final int AppBaseTheme = 0x7f070000;

		public static final int ActivityNoTitleTransparent = 0x7f070001;

		public static final int AnimationActivity = 0x7f070002;

		public static final int AppTheme = 0x7f070003;

		public static final int AppTheme_FullScreen = 0x7f070004;

		public static final int BookDetailsByGCSStyle = 0x7f070005;

		public static final int BookLibraryCategoryHeaderLL = 0x7f070006;

		public static final int BookLibraryCategoryHeaderLLImage = 0x7f070007;

		public static final int BookLibraryCategoryHeaderLLText = 0x7f070008;

		public static final int BookLibraryDividingLine = 0x7f070009;

		public static final int BookLibraryGridItemImgStyle = 0x7f07000a;

		public static final int BookLibraryGridItemTextStyle = 0x7f07000b;

		public static final int Button_circle_style_for_pf_choice = 0x7f07000c;

		public static final int Button_download = 0x7f07000d;

		public static final int Button_guide = 0x7f07000e;

		public static final int Button_guide_new = 0x7f07000f;

		public static final int Button_login = 0x7f070010;

		public static final int Button_login_qq = 0x7f070011;

		public static final int Button_login_sina = 0x7f070012;

		public static final int Button_normal = 0x7f070013;

		public static final int Button_upload_wifi = 0x7f070014;

		public static final int CustomerSeekbar = 0x7f070015;

		public static final int CustomerSeekbar_2 = 0x7f070016;

		public static final int Edit_text_login = 0x7f070017;

		public static final int Edit_text_normal = 0x7f070018;

		public static final int Edit_text_reg = 0x7f070019;

		public static final int Edit_text_search_for_book_shelf = 0x7f07001a;

		public static final int Global = 0x7f07001b;

		public static final int MyReaderAppTheme = 0x7f07001c;

		public static final int PopupWindowAnimation = 0x7f07001d;

		public static final int PopupWindowAnimation_Top_To_Bottom = 0x7f07001e;

		public static final int PopupWindowAnimation_alpha = 0x7f07001f;

		public static final int ProgressBar = 0x7f070020;

		public static final int ProgressBar_List = 0x7f070021;

		public static final int PunchRuleTextViewStyle = 0x7f070022;

		public static final int RadioButton_Base = 0x7f070023;

		public static final int RadioButton_fragmnet_buy = 0x7f070024;

		public static final int RadioButton_fragmnet_hot = 0x7f070025;

		public static final int RadioButton_fragmnet_hot_v2 = 0x7f070026;

		public static final int RadioButton_reader_setting = 0x7f070027;

		public static final int RatingBar_biger = 0x7f070028;

		public static final int RatingBar_normal = 0x7f070029;

		public static final int TV_BTN_Normal_1 = 0x7f07002a;

		public static final int TV_Base = 0x7f07002b;

		public static final int TV_Book_shelf_top_menu = 0x7f07002c;

		public static final int TV_Book_shelf_top_menu_gary = 0x7f07002d;

		public static final int TV_Book_shelf_top_menu_v1 = 0x7f07002e;

		public static final int TV_Book_shelf_top_menu_white = 0x7f07002f;

		public static final int TV_RechargeRecord = 0x7f070030;

		public static final int TV_User_Reg = 0x7f070031;

		public static final int TV_circle_style = 0x7f070032;

		public static final int TV_layout_reader_style = 0x7f070033;

		public static final int TV_layout_reader_style_row_btn = 0x7f070034;

		public static final int TV_like_radio_button = 0x7f070035;

		public static final int TextView_WeekDay = 0x7f070036;

		public static final int Theme_UMDefault = 0x7f070037;

		public static final int Theme_UMDialog = 0x7f070038;

		public static final int ViewWidthIsWeightStyle = 0x7f070039;

		public static final int customerLoading = 0x7f07003a;

		public static final int driver_text_line = 0x7f07003b;

		public static final int driver_text_line_qian = 0x7f07003c;

		public static final int line_new_for_view = 0x7f07003d;

		public static final int list_driver_common = 0x7f07003e;

		public static final int popup_add_more_for_layout = 0x7f07003f;

		public static final int tv_item_user_row = 0x7f070040;

		public static final int umeng_fb_image_dialog_anim = 0x7f070041;

		public static final int umeng_fb_speech_dialog_style = 0x7f070042;

		public static final int umeng_socialize_action_bar_item_im = 0x7f070043;

		public static final int umeng_socialize_action_bar_item_tv = 0x7f070044;

		public static final int umeng_socialize_action_bar_itemlayout = 0x7f070045;

		public static final int umeng_socialize_dialog_anim_fade = 0x7f070046;

		public static final int umeng_socialize_dialog_animations = 0x7f070047;

		public static final int umeng_socialize_divider = 0x7f070048;

		public static final int umeng_socialize_edit_padding = 0x7f070049;

		public static final int umeng_socialize_list_item = 0x7f07004a;

		public static final int umeng_socialize_popup_dialog = 0x7f07004b;

		public static final int umeng_socialize_popup_dialog_anim = 0x7f07004c;

		public static final int umeng_socialize_shareboard_animation = 0x7f07004d;

	}
}
