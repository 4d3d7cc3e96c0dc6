package com.pelverix;

/**
 * Numeric resource identifiers. The nested id class maps view and widget resource names to their
 * numeric identifiers.
 */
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
	public static final class menu {
        public static final int activity_main = 2131558400;
    
	}
	public static final class string {
        public static final int UMUpdateCheck = 2131296319;
        public static final int act_name = 2131296320;
        public static final int action_login = 2131296321;
        public static final int app_name = 2131296322;
        public static final int bind_phone_tips = 2131296323;
        public static final int com_facebook_loading = 2131296324;
        public static final int cur_package_name = 2131296325;
        public static final int menu_settings = 2131296326;
        public static final int password = 2131296327;
        public static final int pop_disclaimer_msg = 2131296328;
        public static final int pull_to_refresh_pull_label = 2131296329;
        public static final int pull_to_refresh_refreshing_label = 2131296330;
        public static final int pull_to_refresh_release_label = 2131296331;
        public static final int pull_to_refresh_tap_label = 2131296332;
        public static final int recharge_tips_for_select_pay_type = 2131296333;
        public static final int repeat_verificationcode = 2131296334;
        public static final int retry_tips = 2131296335;
        public static final int scan_text = 2131296336;
        public static final int tb_munion_tip_download_prefix = 2131296337;
        public static final int umeng_app_name = 2131296338;
        public static final int umeng_common_icon = 2131296339;
        public static final int umeng_example_home_btn_plus = 2131296340;
        public static final int umeng_socialize_back = 2131296341;
        public static final int umeng_socialize_cancel_btn_str = 2131296342;
        public static final int umeng_socialize_comment = 2131296343;
        public static final int umeng_socialize_comment_detail = 2131296344;
        public static final int umeng_socialize_content_hint = 2131296345;
        public static final int umeng_socialize_friends = 2131296346;
        public static final int umeng_socialize_img_des = 2131296347;
        public static final int umeng_socialize_login = 2131296348;
        public static final int umeng_socialize_login_qq = 2131296349;
        public static final int umeng_socialize_msg_hor = 2131296350;
        public static final int umeng_socialize_msg_min = 2131296351;
        public static final int umeng_socialize_msg_sec = 2131296352;
        public static final int umeng_socialize_near_At = 2131296353;
        public static final int umeng_socialize_network_break_alert = 2131296354;
        public static final int umeng_socialize_send = 2131296355;
        public static final int umeng_socialize_send_btn_str = 2131296356;
        public static final int umeng_socialize_share = 2131296357;
        public static final int umeng_socialize_share_content = 2131296358;
        public static final int umeng_socialize_text_add_custom_platform = 2131296359;
        public static final int umeng_socialize_text_authorize = 2131296360;
        public static final int umeng_socialize_text_choose_account = 2131296361;
        public static final int umeng_socialize_text_comment_hint = 2131296362;
        public static final int umeng_socialize_text_douban_key = 2131296363;
        public static final int umeng_socialize_text_friend_list = 2131296364;
        public static final int umeng_socialize_text_loading_message = 2131296365;
        public static final int umeng_socialize_text_login_fail = 2131296366;
        public static final int umeng_socialize_text_qq_key = 2131296367;
        public static final int umeng_socialize_text_qq_zone_key = 2131296368;
        public static final int umeng_socialize_text_renren_key = 2131296369;
        public static final int umeng_socialize_text_sina_key = 2131296370;
        public static final int umeng_socialize_text_tencent_key = 2131296371;
        public static final int umeng_socialize_text_tencent_no_connection = 2131296372;
        public static final int umeng_socialize_text_tencent_no_install = 2131296373;
        public static final int umeng_socialize_text_tencent_oauth_login_fail = 2131296374;
        public static final int umeng_socialize_text_tencent_version_no_match = 2131296375;
        public static final int umeng_socialize_text_ucenter = 2131296376;
        public static final int umeng_socialize_text_unauthorize = 2131296377;
        public static final int umeng_socialize_text_visitor = 2131296378;
        public static final int umeng_socialize_text_waitting = 2131296379;
        public static final int umeng_socialize_text_waitting_message = 2131296380;
        public static final int umeng_socialize_text_waitting_qq = 2131296381;
        public static final int umeng_socialize_text_waitting_qzone = 2131296382;
        public static final int umeng_socialize_text_waitting_redirect = 2131296383;
        public static final int umeng_socialize_text_waitting_share = 2131296384;
        public static final int umeng_socialize_text_waitting_weixin = 2131296385;
        public static final int umeng_socialize_text_waitting_weixin_circle = 2131296386;
        public static final int umeng_socialize_text_waitting_yixin = 2131296387;
        public static final int umeng_socialize_text_waitting_yixin_circle = 2131296388;
        public static final int umeng_socialize_text_weixin_circle_key = 2131296389;
        public static final int umeng_socialize_text_weixin_key = 2131296390;
        public static final int umeng_socialize_tip_blacklist = 2131296391;
        public static final int umeng_socialize_tip_loginfailed = 2131296392;
        public static final int umeng_socialize_ucenter_login_title_guide = 2131296393;
        public static final int umeng_socialize_ucenter_login_title_platform = 2131296394;
        public static final int url_for_mian_zhe_sheng_ming = 2131296395;
        public static final int user_name = 2131296396;
        public static final int UMAppUpdate = 2131296256;
        public static final int UMBreak_Network = 2131296257;
        public static final int UMDialog_InstallAPK = 2131296258;
        public static final int UMGprsCondition = 2131296259;
        public static final int UMIgnore = 2131296260;
        public static final int UMNewVersion = 2131296261;
        public static final int UMNotNow = 2131296262;
        public static final int UMTargetSize = 2131296263;
        public static final int UMToast_IsUpdating = 2131296264;
        public static final int UMUpdateContent = 2131296265;
        public static final int UMUpdateNow = 2131296266;
        public static final int UMUpdateSize = 2131296267;
        public static final int UMUpdateTitle = 2131296268;
        public static final int umeng_common_action_cancel = 2131296269;
        public static final int umeng_common_action_continue = 2131296270;
        public static final int umeng_common_action_info_exist = 2131296271;
        public static final int umeng_common_action_pause = 2131296272;
        public static final int umeng_common_download_failed = 2131296273;
        public static final int umeng_common_download_finish = 2131296274;
        public static final int umeng_common_download_notification_prefix = 2131296275;
        public static final int umeng_common_info_interrupt = 2131296276;
        public static final int umeng_common_network_break_alert = 2131296277;
        public static final int umeng_common_patch_finish = 2131296278;
        public static final int umeng_common_pause_notification_prefix = 2131296279;
        public static final int umeng_common_silent_download_finish = 2131296280;
        public static final int umeng_common_start_download_notification = 2131296281;
        public static final int umeng_common_start_patch_notification = 2131296282;
        public static final int umeng_fb_back = 2131296283;
        public static final int umeng_fb_change_contact_title = 2131296284;
        public static final int umeng_fb_contact_email = 2131296285;
        public static final int umeng_fb_contact_info = 2131296286;
        public static final int umeng_fb_contact_info_hint = 2131296287;
        public static final int umeng_fb_contact_key_email = 2131296288;
        public static final int umeng_fb_contact_key_other = 2131296289;
        public static final int umeng_fb_contact_key_phone = 2131296290;
        public static final int umeng_fb_contact_key_qq = 2131296291;
        public static final int umeng_fb_contact_other = 2131296292;
        public static final int umeng_fb_contact_phone = 2131296293;
        public static final int umeng_fb_contact_qq = 2131296294;
        public static final int umeng_fb_contact_save = 2131296295;
        public static final int umeng_fb_count_down = 2131296296;
        public static final int umeng_fb_feedback = 2131296297;
        public static final int umeng_fb_no_record_permission = 2131296298;
        public static final int umeng_fb_notification_content_formatter_multiple_msg = 2131296299;
        public static final int umeng_fb_notification_content_formatter_single_msg = 2131296300;
        public static final int umeng_fb_notification_ticker_text = 2131296301;
        public static final int umeng_fb_please_select_picture = 2131296302;
        public static final int umeng_fb_press_speech = 2131296303;
        public static final int umeng_fb_record_fail = 2131296304;
        public static final int umeng_fb_record_time_short = 2131296305;
        public static final int umeng_fb_release_cancel = 2131296306;
        public static final int umeng_fb_release_send = 2131296307;
        public static final int umeng_fb_reply_content_default = 2131296308;
        public static final int umeng_fb_send = 2131296309;
        public static final int umeng_fb_send_fail = 2131296310;
        public static final int umeng_fb_sending = 2131296311;
        public static final int umeng_fb_slide_up_cancel = 2131296312;
        public static final int umeng_fb_time_minutes_ago = 2131296313;
        public static final int umeng_fb_time_pre_year_format = 2131296314;
        public static final int umeng_fb_time_right_now = 2131296315;
        public static final int umeng_fb_time_this_year_format = 2131296316;
        public static final int umeng_fb_title = 2131296317;
        public static final int umeng_fb_write_contact_title = 2131296318;
    
	}
	public static final class raw {
        public static final int beep = 2131099648;
        public static final int realm_properties = 2131099649;
    
	}
	public static final class layout {
        public static final int act_about = 0x7f030000;
        public static final int act_batch_download = 0x7f030001;
        public static final int act_bindtel = 0x7f030002;
        public static final int act_bindtel_dialog_theme = 0x7f030003;
        public static final int act_bk_recomm_dation = 0x7f030004;
        public static final int act_book_club = 0x7f030005;
        public static final int act_book_club_by_create = 0x7f030006;
        public static final int act_book_club_issue_seek = 0x7f030007;
        public static final int act_book_club_refresh_list_layout = 0x7f030008;
        public static final int act_book_club_special = 0x7f030009;
        public static final int act_book_club_special_details = 0x7f03000a;
        public static final int act_book_club_special_list_header = 0x7f03000b;
        public static final int act_book_detail = 0x7f03000c;
        public static final int act_book_list_by_fg = 0x7f03000d;
        public static final int act_book_list_special_detail_header = 0x7f03000e;
        public static final int act_book_note_add = 0x7f03000f;
        public static final int act_book_reading = 0x7f030010;
        public static final int act_book_review = 0x7f030011;
        public static final int act_book_review_detail = 0x7f030012;
        public static final int act_book_search = 0x7f030013;
        public static final int act_book_search_his_head = 0x7f030014;
        public static final int act_book_search_look_more_key = 0x7f030015;
        public static final int act_book_search_new = 0x7f030016;
        public static final int act_book_setting = 0x7f030017;
        public static final int act_buy_book = 0x7f030018;
        public static final int act_comments_add = 0x7f030019;
        public static final int act_comments_list = 0x7f03001a;
        public static final int act_edit_personal_data = 0x7f03001b;
        public static final int act_experience_layout = 0x7f03001c;
        public static final int act_feedbook = 0x7f03001d;
        public static final int act_file_browser = 0x7f03001e;
        public static final int act_font_style = 0x7f03001f;
        public static final int act_goldcoin_recharge = 0x7f030020;
        public static final int act_goldcoin_rechargerecord = 0x7f030021;
        public static final int act_guide = 0x7f030022;
        public static final int act_hot_tags = 0x7f030023;
        public static final int act_intent_search_webview = 0x7f030024;
        public static final int act_login = 0x7f030025;
        public static final int act_login_history = 0x7f030026;
        public static final int act_msg_center = 0x7f030027;
        public static final int act_newpwd_writ = 0x7f030028;
        public static final int act_pay_type = 0x7f030029;
        public static final int act_pdf_viewer = 0x7f03002a;
        public static final int act_pf_choice = 0x7f03002b;
        public static final int act_phone_reg = 0x7f03002c;
        public static final int act_preference_list = 0x7f03002d;
        public static final int act_punch_out = 0x7f03002e;
        public static final int act_rank_list = 0x7f03002f;
        public static final int act_reg = 0x7f030030;
        public static final int act_setting = 0x7f030031;
        public static final int act_signle_buy = 0x7f030032;
        public static final int act_special = 0x7f030033;
        public static final int act_special_book_add_by_search = 0x7f030034;
        public static final int act_special_book_add_by_shelf = 0x7f030035;
        public static final int act_special_book_create = 0x7f030036;
        public static final int act_special_book_details = 0x7f030037;
        public static final int act_special_book_granted = 0x7f030038;
        public static final int act_special_book_issue = 0x7f030039;
        public static final int act_submit_sms_code = 0x7f03003a;
        public static final int act_tabhost = 0x7f03003b;
        public static final int act_tabhost_new = 0x7f03003c;
        public static final int act_task_center_new = 0x7f03003d;
        public static final int act_task_list = 0x7f03003e;
        public static final int act_tc_share = 0x7f03003f;
        public static final int act_tc_share_footview = 0x7f030040;
        public static final int act_tc_sign = 0x7f030041;
        public static final int act_tc_sign_header = 0x7f030042;
        public static final int act_translation = 0x7f030043;
        public static final int act_user_cloud_bf_search = 0x7f030044;
        public static final int act_user_cloud_book_shelf = 0x7f030045;
        public static final int act_user_cloud_book_shelf_category = 0x7f030046;
        public static final int act_user_friend = 0x7f030047;
        public static final int act_user_friend_apply = 0x7f030048;
        public static final int act_user_home_page = 0x7f030049;
        public static final int act_user_notes = 0x7f03004a;
        public static final int act_user_notes_detail = 0x7f03004b;
        public static final int act_user_upload = 0x7f03004c;
        public static final int act_user_upload_new = 0x7f03004d;
        public static final int act_user_wait_upload = 0x7f03004e;
        public static final int act_verificationcode = 0x7f03004f;
        public static final int act_vip_exclusive_category = 0x7f030050;
        public static final int act_vip_open = 0x7f030051;
        public static final int act_vip_zone = 0x7f030052;
        public static final int act_webview = 0x7f030053;
        public static final int act_wxpay_result = 0x7f030054;
        public static final int activity_capture = 0x7f030055;
        public static final int activity_title = 0x7f030056;
        public static final int ambilwarna_dialog = 0x7f030057;
        public static final int ambilwarna_pref_widget = 0x7f030058;
        public static final int book_club_list_header = 0x7f030059;
        public static final int dialog_add_friend_prompt = 0x7f03005a;
        public static final int dialog_bindcode = 0x7f03005b;
            public static final int dialog_punch_desc_layout = 0x7f03005c;
            public static final int dialog_punch_penance_layout = 0x7f03005d;
            public static final int dialog_task_center_update_nick = 0x7f03005e;
            public static final int dialog_user_auto_upload = 0x7f03005f;
            public static final int dialog_user_edit_data_change_tel = 0x7f030060;
            public static final int dialog_user_login_bind_tel = 0x7f030061;
            public static final int dialog_user_update_gender = 0x7f030062;
            public static final int dialog_vip_pay = 0x7f030063;
            public static final int feedback_left_item = 0x7f030064;
            public static final int feedback_right_item = 0x7f030065;
            public static final int fg_advert = 0x7f030066;
            public static final int fg_book_hot_child = 0x7f030067;
            public static final int fg_book_hot_tab = 0x7f030068;
            public static final int fg_book_library = 0x7f030069;
            public static final int fg_book_library_classify = 0x7f03006a;
            public static final int fg_book_library_rank = 0x7f03006b;
            public static final int fg_book_list_all = 0x7f03006c;
            public static final int fg_book_list_only = 0x7f03006d;
            public static final int fg_book_list_special = 0x7f03006e;
            public static final int fg_book_shelf = 0x7f03006f;
            public static final int fg_category_special_new = 0x7f030070;
            public static final int fg_dir_book_mark_note = 0x7f030071;
            public static final int fg_guide = 0x7f030072;
            public static final int fg_pf_choice = 0x7f030073;
            public static final int fg_user_center = 0x7f030074;
            public static final int fg_user_new = 0x7f030075;
            public static final int header_book_shelf = 0x7f030076;
            public static final int item_act_main_task_list = 0x7f030077;
            public static final int item_advert_location_item = 0x7f030078;
            public static final int item_batch_down_child = 0x7f030079;
            public static final int item_batch_down_group = 0x7f03007a;
            public static final int item_book_club_list = 0x7f03007b;
            public static final int item_book_club_my_comment_list = 0x7f03007c;
            public static final int item_book_club_replies_list = 0x7f03007d;
            public static final int item_book_club_special_list = 0x7f03007e;
            public static final int item_book_comment_group = 0x7f03007f;
            public static final int item_book_comments = 0x7f030080;
            public static final int item_book_everybody_look_list = 0x7f030081;
            public static final int item_book_hot_list = 0x7f030082;
            public static final int item_book_hot_style_01_layout = 0x7f030083;
            public static final int item_book_hot_style_1_layout = 0x7f030084;
            public static final int item_book_hot_style_2_layout_1 = 0x7f030085;
            public static final int item_book_hot_style_2_layout_2 = 0x7f030086;
            public static final int item_book_list = 0x7f030087;
            public static final int item_book_mark = 0x7f030088;
            public static final int item_book_related = 0x7f030089;
            public static final int item_book_review_list = 0x7f03008a;
            public static final int item_book_search = 0x7f03008b;
            public static final int item_book_search_history = 0x7f03008c;
            public static final int item_book_search_lenovo = 0x7f03008d;
            public static final int item_book_search_new = 0x7f03008e;
            public static final int item_book_shelf = 0x7f03008f;
            public static final int item_book_special_list = 0x7f030090;
            public static final int item_book_special_list_new = 0x7f030091;
            public static final int item_buy_record = 0x7f030092;
            public static final int item_category_list = 0x7f030093;
            public static final int item_chapter_info = 0x7f030094;
            public static final int item_common_row = 0x7f030095;
            public static final int item_date_picker = 0x7f030096;
            public static final int item_download = 0x7f030097;
            public static final int item_fg_book_lib_classify_grid = 0x7f030098;
            public static final int item_fg_book_lib_rank_list = 0x7f030099;
            public static final int item_fg_book_library_classify_list = 0x7f03009a;
            public static final int item_file_browser = 0x7f03009b;
            public static final int item_font_theme = 0x7f03009c;
            public static final int item_gallery_layout = 0x7f03009d;
            public static final int item_group_list = 0x7f03009e;
            public static final int item_hot_0 = 0x7f03009f;
            public static final int item_hot_1 = 0x7f0300a0;
            public static final int item_hot_2 = 0x7f0300a1;
            public static final int item_hot_3 = 0x7f0300a2;
            public static final int item_hot_4 = 0x7f0300a3;
            public static final int item_hot_5 = 0x7f0300a4;
            public static final int item_hot_6 = 0x7f0300a5;
            public static final int item_hot_7 = 0x7f0300a6;
            public static final int item_hot_8 = 0x7f0300a7;
            public static final int item_login_choose_country_list = 0x7f0300a8;
            public static final int item_login_history_list = 0x7f0300a9;
            public static final int item_msg_center_list = 0x7f0300aa;
            public static final int item_note = 0x7f0300ab;
            public static final int item_pay_type = 0x7f0300ac;
            public static final int item_punch_out_list = 0x7f0300ad;
            public static final int item_rank_list = 0x7f0300ae;
            public static final int item_rank_list_ver = 0x7f0300af;
            public static final int item_recharge = 0x7f0300b0;
            public static final int item_rechargerecord = 0x7f0300b1;
            public static final int item_row_list = 0x7f0300b2;
            public static final int item_search = 0x7f0300b3;
            public static final int item_share_panel = 0x7f0300b4;
            public static final int item_special_book_add_by_shelf = 0x7f0300b5;
            public static final int item_special_book_granted_list = 0x7f0300b6;
            public static final int item_special_book_granted_list2 = 0x7f0300b7;
            public static final int item_tab = 0x7f0300b8;
            public static final int item_tab_category_and_special = 0x7f0300b9;
            public static final int item_tab_custom = 0x7f0300ba;
            public static final int item_tag_list = 0x7f0300bb;
            public static final int item_tc_list_layout = 0x7f0300bc;
            public static final int item_tc_reward_list_layout = 0x7f0300bd;
            public static final int item_tc_share_panel = 0x7f0300be;
            public static final int item_user_center = 0x7f0300bf;
            public static final int item_user_center_1 = 0x7f0300c0;
            public static final int item_user_center_new_header_2 = 0x7f0300c1;
            public static final int item_user_cloud_bf_category_list = 0x7f0300c2;
            public static final int item_user_cloud_bf_list = 0x7f0300c3;
            public static final int item_user_collect_list_layout = 0x7f0300c4;
            public static final int item_user_experience = 0x7f0300c5;
            public static final int item_user_friend_apply_list_layout = 0x7f0300c6;
            public static final int item_user_friend_list_layout = 0x7f0300c7;
            public static final int item_user_hp_list_item = 0x7f0300c8;
            public static final int item_user_notes_detail_list = 0x7f0300c9;
            public static final int item_user_notes_list = 0x7f0300ca;
            public static final int item_user_upload_list = 0x7f0300cb;
            public static final int item_vip_permisson_ver = 0x7f0300cc;
            public static final int item_vip_recharge = 0x7f0300cd;
            public static final int item_vip_zone_card1 = 0x7f0300ce;
            public static final int layout_act_user_notes_detail_header = 0x7f0300cf;
            public static final int layout_actionbar = 0x7f0300d0;
            public static final int layout_actionbar_search = 0x7f0300d1;
            public static final int layout_bk_search_result_header = 0x7f0300d2;
            public static final int layout_book_lib_classify_header = 0x7f0300d3;
            public static final int layout_book_shelf_top = 0x7f0300d4;
            public static final int layout_category_header = 0x7f0300d5;
            public static final int layout_circle_image = 0x7f0300d6;
            public static final int layout_date_picker = 0x7f0300d7;
            public static final int layout_detail_ad = 0x7f0300d8;
            public static final int layout_empty_view = 0x7f0300d9;
            public static final int layout_flow_ad = 0x7f0300da;
            public static final int layout_global_bg = 0x7f0300db;
            public static final int layout_hot_header = 0x7f0300dc;
            public static final int layout_progress_bar = 0x7f0300dd;
            public static final int layout_reader_bottom_menu = 0x7f0300de;
            public static final int layout_reader_search = 0x7f0300df;
            public static final int layout_reader_style = 0x7f0300e0;
            public static final int layout_reader_yuyin = 0x7f0300e1;
            public static final int layout_screen_ad = 0x7f0300e2;
            public static final int layout_septor = 0x7f0300e3;
            public static final int layout_share_panel = 0x7f0300e4;
            public static final int layout_special_add_book_pop = 0x7f0300e5;
            public static final int layout_special_book_list_details_header = 0x7f0300e6;
            public static final int layout_special_book_swipe_list_empty = 0x7f0300e7;
            public static final int layout_special_book_swipe_list_header = 0x7f0300e8;
            public static final int layout_special_for_dialog = 0x7f0300e9;
            public static final int layout_user_center_act_header = 0x7f0300ea;
            public static final int layout_user_center_header = 0x7f0300eb;
            public static final int layout_user_home_header = 0x7f0300ec;
            public static final int layout_user_home_tab_header = 0x7f0300ed;
            public static final int layout_vip_card_type2 = 0x7f0300ee;
            public static final int layout_vip_header = 0x7f0300ef;
            public static final int menu_edit_book_list = 0x7f0300f0;
            public static final int my_widget_layout = 0x7f0300f1;
            public static final int pop_user_home_bk_detail = 0x7f0300f2;
            public static final int popup_add_book_group = 0x7f0300f3;
            public static final int popup_book_mark_edit = 0x7f0300f4;
            public static final int popup_book_note_tips = 0x7f0300f5;
            public static final int popup_book_reading_action = 0x7f0300f6;
            public static final int popup_book_reading_menu = 0x7f0300f7;
            public static final int popup_book_shelf_add = 0x7f0300f8;
            public static final int popup_book_sort = 0x7f0300f9;
            public static final int popup_book_sort_v2 = 0x7f0300fa;
            public static final int popup_country_code = 0x7f0300fb;
            public static final int popup_diclaimer_layout = 0x7f0300fc;
            public static final int popup_edit_user_icon = 0x7f0300fd;
            public static final int popup_list_book_group = 0x7f0300fe;
            public static final int popup_translation_lv_item = 0x7f0300ff;
            public static final int popup_translation_way = 0x7f030100;
            public static final int popup_upload_wifi = 0x7f030101;
            public static final int refresh_footer = 0x7f030102;
            public static final int refresh_head = 0x7f030103;
            public static final int special_book_issue_footer = 0x7f030104;
            public static final int special_book_issue_header = 0x7f030105;
            public static final int tb_munion_aditem = 0x7f030106;
            public static final int tb_munion_adview = 0x7f030107;
            public static final int test_recycler_header = 0x7f030108;
            public static final int test_recycler_item = 0x7f030109;
            // umeng
            public static final int umeng_bak_at_list = 0x7f03010a;
            public static final int umeng_bak_at_list_item = 0x7f03010b;
            public static final int umeng_bak_platform_item_simple = 0x7f03010c;
            public static final int umeng_bak_platform_selector_dialog = 0x7f03010d;

            public static final int umeng_common_download_notification = 0x7f03010e;
            public static final int umeng_fb_activity_conversation = 0x7f03010f;
            public static final int umeng_fb_audio_dialog = 0x7f030110;
            public static final int umeng_fb_contact = 0x7f030111;
            public static final int umeng_fb_contact_spinner = 0x7f030112;
            public static final int umeng_fb_fragment = 0x7f030113;
            public static final int umeng_fb_image_dialog = 0x7f030114;
            public static final int umeng_fb_input_contact = 0x7f030115;
            public static final int umeng_fb_input_conversation = 0x7f030116;
            public static final int umeng_fb_input_conversation_audio = 0x7f030117;
            public static final int umeng_fb_reply_item_audio = 0x7f030118;
            public static final int umeng_fb_reply_item_image = 0x7f030119;
            public static final int umeng_fb_reply_item_text = 0x7f03011a;
            public static final int umeng_fb_welcome_item = 0x7f03011b;
            public static final int umeng_socialize_at_item = 0x7f03011c;
            public static final int umeng_socialize_at_overlay = 0x7f03011d;
            public static final int umeng_socialize_at_view = 0x7f03011e;
            public static final int umeng_socialize_base_alert_dialog = 0x7f03011f;
            public static final int umeng_socialize_base_alert_dialog_button = 0x7f030120;
            public static final int umeng_socialize_bind_select_dialog = 0x7f030121;
            public static final int umeng_socialize_composer_header = 0x7f030122;
            public static final int umeng_socialize_failed_load_page = 0x7f030123;
            public static final int umeng_socialize_full_alert_dialog = 0x7f030124;
            public static final int umeng_socialize_full_alert_dialog_item = 0x7f030125;
            public static final int umeng_socialize_full_curtain = 0x7f030126;
            public static final int umeng_socialize_oauth_dialog = 0x7f030127;
            public static final int umeng_socialize_post_share = 0x7f030128;
            public static final int umeng_socialize_shareboard_item = 0x7f030129;
            public static final int umeng_socialize_simple_spinner_item = 0x7f03012a;
            public static final int umeng_socialize_titile_bar = 0x7f03012b;
            public static final int umeng_update_dialog = 0x7f03012c;
            public static final int widget_buy_view = 0x7f03012d;
    
	}
	public static final class id {
        public static final int SWIPE_CONTENT_VIEW_ID = 0x7f0c0000;
        public static final int SWIPE_MENU_VIEW_ID = 0x7f0c0001;
        public static final int about_version_code = 0x7f0c0002;
        public static final int accordion = 0x7f0c0021;
        public static final int act_about_app_version_name_and_code = 0x7f0c0055;
        public static final int act_about_icon_iv = 0x7f0c0054;
        public static final int act_about_local_machine_id = 0x7f0c0057;
        public static final int act_about_url_tv = 0x7f0c0056;
        public static final int act_act_book_club_special_indicator = 0x7f0c008a;
        public static final int act_act_book_club_special_line = 0x7f0c008b;
        public static final int act_batch_download_bottom_layout = 0x7f0c005f;
        public static final int act_batch_download_bottom_top_1 = 0x7f0c0060;
        public static final int act_batch_download_btn_start_download = 0x7f0c0064;
        public static final int act_batch_download_chapter_no_selected_tv = 0x7f0c0065;
        public static final int act_batch_download_chapter_selected_total_price = 0x7f0c0062;
        public static final int act_batch_download_chapter_selected_total_price_old = 0x7f0c0063;
        public static final int act_batch_download_expand_lv = 0x7f0c0067;
        public static final int act_batch_download_normal_lv = 0x7f0c0066;
        public static final int act_batch_download_radio_button_10 = 0x7f0c005a;
        public static final int act_batch_download_radio_button_100 = 0x7f0c005c;
        public static final int act_batch_download_radio_button_40 = 0x7f0c005b;
        public static final int act_batch_download_radio_button_XX = 0x7f0c005d;
        public static final int act_batch_download_radio_button_custom = 0x7f0c005e;
        public static final int act_batch_download_radio_group_layout = 0x7f0c0059;
        public static final int act_batch_download_tmp_123 = 0x7f0c0061;
        public static final int act_batch_download_top_layout = 0x7f0c0058;
        public static final int act_bcicb_edit = 0x7f0c0083;
        public static final int act_bcsd_book_label = 0x7f0c0094;
        public static final int act_bcsd_book_label2 = 0x7f0c0093;
        public static final int act_bcsd_delete_img_new = 0x7f0c0091;
        public static final int act_bcsd_layout_container = 0x7f0c008e;
        public static final int act_bcsd_list = 0x7f0c0096;
        public static final int act_bcsd_praise_iv = 0x7f0c0092;
        public static final int act_bcsd_quick_reply = 0x7f0c008f;
        public static final int act_bcsd_search_txt_new = 0x7f0c0090;
        public static final int act_bcsd_send_reply = 0x7f0c0095;
        public static final int act_bcsl_content = 0x7f0c009d;
        public static final int act_bcsl_data_is_empty = 0x7f0c00a9;
        public static final int act_bcsl_date = 0x7f0c009a;
        public static final int act_bcsl_detail = 0x7f0c009e;
        public static final int act_bcsl_dividing_line = 0x7f0c00a7;
        public static final int act_bcsl_icon = 0x7f0c0098;
        public static final int act_bcsl_praise_ll = 0x7f0c00a5;
        public static final int act_bcsl_praise_rl = 0x7f0c00a4;
        public static final int act_bcsl_praise_text = 0x7f0c00a6;
        public static final int act_bcsl_rating = 0x7f0c009b;
        public static final int act_bcsl_reply_count_number = 0x7f0c00a8;
        public static final int act_bcsl_review_book_author = 0x7f0c00a1;
        public static final int act_bcsl_review_book_cover = 0x7f0c009f;
        public static final int act_bcsl_review_book_title = 0x7f0c00a0;
        public static final int act_bcsl_review_collect = 0x7f0c00a2;
        public static final int act_bcsl_review_free = 0x7f0c00a3;
        public static final int act_bcsl_sign = 0x7f0c009c;
        public static final int act_bcsl_top_layout = 0x7f0c0097;
        public static final int act_bcsl_user_name = 0x7f0c0099;
        public static final int act_bindtel_choose_country = 0x7f0c0068;
        public static final int act_bindtel_dialog_theme_bind = 0x7f0c0072;
        public static final int act_bindtel_dialog_theme_choose_country = 0x7f0c0073;
        public static final int act_bindtel_dialog_theme_close = 0x7f0c006e;
        public static final int act_bindtel_dialog_theme_container = 0x7f0c006d;
        public static final int act_bindtel_dialog_theme_getCode = 0x7f0c0071;
        public static final int act_bindtel_dialog_theme_go_login = 0x7f0c0076;
        public static final int act_bindtel_dialog_theme_middle_alpha_tv = 0x7f0c006b;
        public static final int act_bindtel_dialog_theme_phone = 0x7f0c0074;
        public static final int act_bindtel_dialog_theme_tip = 0x7f0c006f;
        public static final int act_bindtel_dialog_theme_top = 0x7f0c006c;
        public static final int act_bindtel_dialog_theme_verCode = 0x7f0c0075;
        public static final int act_bindtel_tmp_right_layout = 0x7f0c0070;
        public static final int act_bk_rd_every_body_look_layout = 0x7f0c007f;
        public static final int act_bk_rd_every_body_look_title_layout = 0x7f0c007e;
        public static final int act_bk_rd_go_book_city = 0x7f0c0078;
        public static final int act_bk_rd_go_book_review = 0x7f0c0079;
        public static final int act_bk_rd_grid = 0x7f0c0080;
    
        public static final int act_bk_rd_share_qq = 2131492986;
        public static final int act_bk_rd_share_wechat = 2131492987;
        public static final int act_bk_rd_share_wxcircle = 2131492988;
        public static final int act_bk_rd_share_sina = 2131492989;
        public static final int act_bk_rd_status = 2131492983;
        public static final int act_book_club_create_expand_lv = 2131492994;
        public static final int act_book_club_issue_login_layout = 2131492996;
        public static final int act_book_club_issue_sxLogin = 2131492997;
        public static final int act_book_club_issue_xlLogin = 2131492998;
        public static final int act_book_club_issue_wxLogin = 2131492999;
        public static final int act_book_club_issue_qqLogin = 2131493000;
        public static final int act_book_club_list = 2131492993;
        public static final int act_book_club_list_view = 2131493001;
        public static final int act_book_club_special_viewPager = 2131493004;
        public static final int act_book_club_special_llLayout = 2131493005;
        public static final int act_book_detail_coin_act_tips_tv = 2131493035;
        public static final int act_book_detail_content_ll = 2131493034;
        public static final int act_book_detail_iv = 2131493036;
        public static final int act_book_detail_iv_vip_flag = 2131493037;
        public static final int act_book_detail_book_name = 2131493038;
        public static final int act_book_detail_author = 2131493039;
        public static final int act_book_detail_size = 2131493040;
        public static final int act_book_detail_rating_bar = 2131493041;
        public static final int act_book_detail_download = 2131493043;
        public static final int act_book_detail_task_list_iv = 2131493044;
        public static final int act_book_detail_vip_privilege = 2131493045;
        public static final int act_book_detail_gratuity = 2131493046;
        public static final int act_book_detail_collect = 2131493047;
        public static final int act_book_detail_share = 2131493048;
        public static final int act_book_detail_desc = 2131493049;
        public static final int act_book_detail_pattern_tv = 2131493050;
        public static final int act_book_detail_bookList_layout = 2131493051;
        public static final int act_book_detail_start_to_comments = 2131493052;
        public static final int act_book_detail_comments_linear_layout = 2131493053;
        public static final int act_book_detail_look_more = 2131493054;
        public static final int act_book_detail_tag_layout = 2131493055;
        public static final int act_book_detail_tag_gv = 2131493056;
        public static final int act_book_detail_everybody_look_layout = 2131493057;
        public static final int act_book_detail_everybody_look_horizontal_list = 2131493058;
        public static final int act_book_detail_user_like_layout = 2131493059;
        public static final int act_book_detail_related_lv = 2131493060;
        public static final int act_book_detail_pub_info = 2131493061;
        public static final int act_tabhost_bottom_llLayout = 2131493062;
        public static final int act_book_note_add_original_text = 2131493065;
        public static final int act_book_note_add_remarks_text = 2131493066;
        public static final int act_book_reading_banner = 2131493067;
        public static final int act_book_reading_banner_ad_container = 2131493068;
        public static final int act_book_reading_close_banner_ad = 2131493069;
        public static final int act_book_reading_layout = 2131493070;
        public static final int act_book_reading_tmp_layout = 2131493071;
        public static final int act_read_sel_canvas_sv = 2131493072;
        public static final int act_read_sel_start_iv = 2131493073;
        public static final int act_read_sel_end_iv = 2131493074;
        public static final int act_book_reading_battery_tv = 2131493075;
        public static final int act_book_reading_cur_time_tv = 2131493076;
        public static final int act_book_reading_grobal_progress_tv = 2131493077;
        public static final int act_book_reading_progress_loading = 2131493078;
        public static final int act_book_review_list = 2131493079;
        public static final int act_book_search_start_layout = 2131493091;
        public static final int act_book_search_advert_layout = 2131493092;
        public static final int act_book_search_advert_gv = 2131493093;
        public static final int act_book_search_his_head_layout = 2131493095;
        public static final int act_book_search_hot_look_more_key_gv = 2131493096;
        public static final int act_book_search_back_new = 2131493097;
        public static final int act_book_search_result_msg = 2131493835;
        public static final int act_book_search_all_intent_search = 2131493836;
        public static final int act_book_search_guess_like = 2131493837;
        public static final int act_book_search_lenovo_list = 2131493101;
        public static final int act_book_search_result_list = 2131493102;
        public static final int act_book_search_hot_key_layout = 2131493103;
        public static final int act_book_search_keyword_parent_layout = 2131493104;
        public static final int act_book_search_change_new_keyword_tmp = 2131493105;
        public static final int act_book_search_history_title = 2131493106;
        public static final int act_book_search_history_list = 2131493107;
        public static final int act_reader_setting_page_animation_layout = 2131493108;
        public static final int act_reader_setting_page_animation_tv = 2131493109;
        public static final int act_reader_setting_sound_control = 2131493110;
        public static final int act_reader_setting_font_select_layout = 2131493111;
        public static final int act_reader_setting_font_select_tv = 2131493112;
        public static final int act_reader_setting_font_color_select_layout = 2131493113;
        public static final int act_reader_setting_font_color_select_tv = 2131493114;
        public static final int act_book_setting_bg_sel = 2131493115;
        public static final int act_book_setting_tmp_3 = 2131493116;
        public static final int act_reader_setting_read_speek_seekbar = 2131493117;
        public static final int act_reader_setting_speaker_list_layout = 2131493118;
        public static final int act_reader_setting_speaker_current_people = 2131493119;
        public static final int act_reader_setting_screen_protected_time_layout = 2131493120;
        public static final int act_reader_setting_screen_protected_time_tv = 2131493121;
        public static final int act_book_setting_tmp_1 = 2131493122;
        public static final int act_reader_setting_line_space_seekbar = 2131493123;
        public static final int act_book_setting_tmp_2 = 2131493124;
        public static final int act_reader_setting_page_space_seekbar = 2131493125;
        public static final int act_buy_book_gold_num_tv = 2131493126;
        public static final int act_buy_book_radio_group_layout = 2131493127;
        public static final int act_buy_book_radio_button_0 = 2131493128;
        public static final int act_buy_book_radio_button_10 = 2131493129;
        public static final int act_buy_book_radio_button_40 = 2131493130;
        public static final int act_buy_book_radio_button_100 = 2131493131;
        public static final int act_buy_book_tag_layout_all = 2131493132;
        public static final int act_buy_book_tag_layout_0 = 2131493133;
        public static final int act_buy_book_tag_layout_10 = 2131493134;
        public static final int act_buy_book_tag_layout_40 = 2131493135;
        public static final int act_buy_book_tag_layout_100 = 2131493136;
        public static final int act_book_buy_tmp_1 = 2131493137;
        public static final int act_book_buy_chapter_start = 2131493138;
        public static final int act_book_buy_tmp_2 = 2131493139;
        public static final int act_book_buy_chapter_end = 2131493140;
        public static final int act_book_buy_tmp_3 = 2131493141;
        public static final int act_book_buy_use_price_tv = 2131493142;
        public static final int act_book_buy_use_price_tv_discount = 2131493143;
        public static final int act_book_buy_auto_buy_check_box = 2131493144;
        public static final int act_buy_book_buy_btn = 2131493145;
        public static final int act_comments_add_rating_bar = 2131493146;
        public static final int act_comments_add_tmp_top = 2131493147;
        public static final int act_comments_add_et_content = 2131493148;
        public static final int act_comments_add_view = 2131493149;
        public static final int act_comments_add_sxLogin = 2131493150;
        public static final int act_comments_add_xlLogin = 2131493151;
        public static final int act_comments_add_wxLogin = 2131493152;
        public static final int act_comments_add_qqLogin = 2131493153;
        public static final int act_comments_list_add_comments = 2131493154;
        public static final int act_comments_list_tmp_line = 2131493155;
        public static final int act_comments_listview = 2131493156;
        public static final int act_edit_personal_data_change_account = 2131493157;
        public static final int act_edit_personal_user_icon = 2131493158;
        public static final int act_edit_personal_nickname = 2131493159;
        public static final int act_tv_personal_sex = 2131493160;
        public static final int act_edit_personal_signature = 2131493161;
        public static final int act_tv_personal_tel = 2131493162;
        public static final int act_tc_personal_bind_tel = 2131493163;
        public static final int act_experience_back = 2131493164;
        public static final int act_experience_title = 2131493165;
        public static final int act_experience_share = 2131493166;
        public static final int act_experience_share_top = 2131493167;
        public static final int act_experience_user_icon = 2131493168;
        public static final int act_experience_user_describe = 2131493169;
        public static final int act_experience_grid = 2131493170;
        public static final int act_feedbook_et_content = 2131493171;
        public static final int act_feedbook_et_qq = 2131493172;
        public static final int act_feedbook_et_tel_phone = 2131493173;
        public static final int act_feedbook_is_empty = 2131493174;
        public static final int act_feedbook_reply_list = 2131493175;
        public static final int act_file_browser_radio_group_layout = 2131493176;
        public static final int act_file_browser_radio_group = 2131493177;
        public static final int act_file_browser_radio_auto_scan = 2131493178;
        public static final int act_file_browser_button_browser_local_book = 2131493179;
        public static final int act_file_browser_bottom_layout = 2131493180;
        public static final int act_file_browser_import_tv = 2131493181;
        public static final int act_file_browser_lv = 2131493182;
        public static final int act_file_browser_layout_dir = 2131493183;
        public static final int act_file_browser_cur_file_path_tv = 2131493184;
        public static final int act_file_browser_lv_for_dir = 2131493185;
        public static final int act_font_style_list_lv = 2131493186;
        public static final int act_goldcoin_recharge_pay_type_sgv = 2131493187;
        public static final int act_goldcoin_recharge_phone_number_layout = 2131493188;
        public static final int act_goldcoin_recharge_phone_number_change_tv = 2131493189;
        public static final int act_goldcoin_recharge_phone_number_value_tv = 2131493190;
        public static final int act_goldcoin_recharge_lv = 2131493191;
        public static final int act_goldcoin_recharge_tips = 2131493192;
        public static final int act_goldcoin_rechargerecord_listview = 2131493193;
        public static final int act_guide_content_layout = 2131493194;
        public static final int act_guide_show_iv_img = 2131493195;
        public static final int act_guide_show_ad = 2131493196;
        public static final int act_guide_show_iv_bottom = 2131493197;
        public static final int act_guide_viewpager_layout = 2131493198;
        public static final int act_guide_view_pager = 2131493199;
        public static final int act_guide_dots_layout = 2131493200;
        public static final int act_hot_tags_view = 2131493201;
        public static final int act_intent_search_top_layout = 2131493202;
        public static final int act_intent_search_back = 2131493203;
        public static final int act_intent_search_disclaimer = 2131493204;
        public static final int act_intent_search_download_list = 2131493205;
        public static final int act_bottom_msg_intent_layout = 2131493207;
        public static final int act_bottom_msg_intent_tv = 2131493208;
        public static final int act_bottom_close_intent_iv = 2131493209;
        public static final int act_bottom_tool_intent_back = 2131493210;
        public static final int act_bottom_tool_intent_refresh = 2131493211;
        public static final int act_bottom_tool_intent_forward = 2131493212;
        public static final int act_bottom_tool_intent_commit = 2131493213;
        public static final int act_login_action_bar = 2131493214;
        public static final int act_login_action_bar_icon_left = 2131493215;
        public static final int act_login_title = 2131493216;
        public static final int act_login_cut = 2131493217;
        public static final int act_login_content_layout = 2131493218;
        public static final int act_login_choose_country = 2131493219;
        public static final int act_login_account = 2131493220;
        public static final int act_login_btn_next_step = 2131493221;
        public static final int act_login_user_register_fast = 2131493222;
        public static final int act_login_other_platform_layout = 2131493223;
        public static final int act_login_platform_sina = 2131493224;
        public static final int act_login_platform_wx = 2131493225;
        public static final int act_login_platform_qq = 2131493226;
        public static final int act_login_platform_reader = 2131493227;
        public static final int act_login_reader_login_layout = 2131493228;
        public static final int act_login_forgot_password = 2131493232;
        public static final int act_login_history_listView = 2131493233;
        public static final int act_msg_center_without_data = 2131493234;
        public static final int act_msg_center_list = 2131493235;
        public static final int act_pay_type_lv = 2131493239;
        public static final int act_pay_type_tmp_abc = 2131493240;
        public static final int act_pdf_viewer_layout_back = 2131493245;
        public static final int act_pdf_viewer_title = 2131493246;
        public static final int act_pf_choice_body_layout = 2131493252;
        public static final int act_pf_choice_temp_tv = 2131493253;
        public static final int act_pf_choice_checkbox_layout = 2131493254;
        public static final int act_pf_choice_woman_img = 2131493255;
        public static final int act_pf_choice_publish_img = 2131493256;
        public static final int act_pf_choice_man_img = 2131493257;
        public static final int act_pf_choice_normal = 2131493258;
        public static final int act_pf_choice_btn_bobby_select_ok = 2131493259;
        public static final int act_phone_reg_username = 2131493260;
        public static final int act_phone_reg_password = 2131493261;
        public static final int act_phone_reg_et_authcode = 2131493262;
        public static final int act_phone_reg_get_code = 2131493263;
        public static final int act_phone_reg_register = 2131493264;
        public static final int act_pf_list_btn_download_all = 2131493265;
        public static final int act_pf_list = 2131493266;
        public static final int act_punch_reward_list = 2131493267;
        public static final int act_punch_grid_view = 2131493268;
        public static final int act_punch_tip = 2131493269;
        public static final int act_punch_button = 2131493270;
        public static final int act_punch_gold_rule = 2131493271;
        public static final int act_punch_qdcg_transparent = 2131493272;
        public static final int act_punch_color_light_bg = 2131493273;
        public static final int act_punch_qdcg_bg = 2131493274;
        public static final int act_punch_qdcg_wb = 2131493275;
        public static final int act_punch_qdcg_center_img = 2131493276;
        public static final int act_punch_qdcg_tie = 2131493277;
        public static final int act_punch_qdcg_tip = 2131493278;
        public static final int act_punch_qdcg_words = 2131493279;
        public static final int act_punch_qdcg_get_gold = 2131493280;
        public static final int act_rank_list_page_indicator = 2131493281;
        public static final int act_rank_list_viewPager = 2131493282;
        public static final int act_reg_username = 2131493283;
        public static final int act_reg_nickname = 2131493284;
        public static final int act_reg_password1 = 2131493285;
        public static final int act_reg_password2 = 2131493286;
        public static final int act_reg_email = 2131493287;
        public static final int act_reg_et_authcode = 2131493288;
        public static final int act_reg_img_authcode = 2131493289;
        public static final int act_reg_img_refresh = 2131493290;
        public static final int act_reg_register = 2131493291;
        public static final int act_reg_reset = 2131493292;
        public static final int act_setting_push_enable_cb = 2131493293;
        public static final int act_setting_feedback = 2131493294;
        public static final int act_setting_tu_chao = 2131493295;
        public static final int act_setting_check_update = 2131493296;
        public static final int act_setting_change_user_hobby = 2131493297;
        public static final int act_setting_about = 2131493298;
        public static final int act_setting_about_tv_id = 2131493299;
        public static final int act_setting_clear_cache = 2131493300;
        public static final int act_setting_change_account = 2131493301;
        public static final int act_setting_book_change_to_tmp_account = 2131493302;
        public static final int act_setting_book_download_dir = 2131493303;
        public static final int act_signle_buy_root_layout = 2131493304;
        public static final int act_signle_buy_left_iv = 2131493305;
        public static final int act_signle_buy_batch_buy_tv = 2131493306;
        public static final int act_signle_buy_center_title_tv = 2131493307;
        public static final int act_special_lv = 2131493308;
        public static final int act_special_babs_listLL = 2131493309;
        public static final int act_sblab_search_txt_new = 2131493310;
        public static final int act_sblab_search_iv = 2131493311;
        public static final int act_sblab_swipe_listView = 2131493312;
        public static final int act_special_book_detail_add_to_self = 2131493316;
        public static final int act_special_book_detail_lv = 2131493317;
        public static final int act_special_book_detail_grant_total_layout = 2131493318;
        public static final int act_special_book_detail_grant_total_goldnum_tv = 2131493319;
        public static final int act_special_book_detail_grant_tv = 2131493320;
        public static final int act_special_book_detail_grant_list_view = 2131493321;
        public static final int act_special_book_detail_grant_total_people_count_tv = 2131493322;
        public static final int act_special_granted_header = 2131493323;
        public static final int act_special_granted_user_nick_name = 2131493325;
        public static final int act_special_granted_total_gold_num = 2131493326;
        public static final int act_special_granted_total_people_count = 2131493327;
        public static final int act_special_create_desc = 2131493315;
        public static final int act_special_create_name = 2131493314;
        public static final int act_special_bla_listView = 2131493328;
        public static final int act_sbli_add_book_top = 2131493329;
        public static final int act_sbli_swipe_listView = 2131493330;
        public static final int act_submit_sms_code_val_et = 2131493331;
        public static final int act_submit_sms_code_btn_ok = 2131493332;
        public static final int act_tabhost_viewpager = 2131492867;
        public static final int act_tabhost_bottom_layout = 2131493333;
        public static final int act_tabhost_tips_layout = 2131493334;
        public static final int act_tabhost_back_layout = 2131493335;
        public static final int act_tabhost_bar_title = 2131493336;
        public static final int act_tc_new_list = 2131493337;
        public static final int act_task_list_listView = 2131493338;
        public static final int act_task_list_empty = 2131493339;
        public static final int act_tc_share_list = 2131493340;
        public static final int act_tc_share_qr_code_img = 2131493341;
        public static final int act_tc_sign_list = 2131493342;
        public static final int act_tc_sign_header_bg = 2131493343;
        public static final int act_tc_sign_header_iv = 2131493344;
        public static final int act_tc_sign_header_status = 2131493345;
        public static final int act_tc_sign_header_describe = 2131493346;
        public static final int act_tc_sign_header_pro = 2131493347;
        public static final int act_translation_web = 2131493348;
        public static final int act_user_cloud_bf_book_num = 2131493355;
        public static final int act_user_cloud_bf_book_list = 2131493356;
        public static final int act_user_cloud_back = 2131493357;
        public static final int act_user_cloud_title = 2131493358;
        public static final int act_user_cloud_search = 2131493359;
        public static final int act_user_cloud_bf_category_list = 2131493360;
        public static final int act_user_friend_list_view = 2131493361;
        public static final int act_user_friend_apply_list_view = 2131493362;
        public static final int act_user_home_page_list2 = 2131493363;
        public static final int act_user_home_page_top_book_shelf_layout = 2131493364;
        public static final int act_user_home_page_top_book_shelf = 2131493365;
        public static final int act_user_notes_num = 2131493366;
        public static final int act_user_notes_refresh = 2131493367;
        public static final int act_user_notes_list = 2131493369;
        public static final int act_user_notes_list_synchronous_btn = 2131493371;
        public static final int act_user_notes_list_last_time = 2131493372;
        public static final int act_user_notes_detail_list = 2131493373;
        public static final int act_user_upload_list_view = 2131493374;
        public static final int act_user_upload_back = 2131493375;
        public static final int act_user_upload_change = 2131493376;
        public static final int act_user_upload_list_new_view = 2131493377;
        public static final int act_user_wait_upload_num = 2131493378;
        public static final int act_user_wait_upload_list_view = 2131493380;
        public static final int act_user_wait_upload_describe_up_layout = 2131493381;
        public static final int act_user_wait_upload_describe_up = 2131493382;
        public static final int act_book_dir_list_lv = 2131493500;
        public static final int act_user_center_head_view_icon = 2131493946;
        public static final int act_user_center_head_view_nickName = 2131493947;
        public static final int act_user_center_head_view_signature = 2131493948;
        public static final int act_user_home_page_header = 2131493960;
        public static final int act_user_home_user_layout = 2131493961;
        public static final int act_user_home_page_icon = 2131493962;
        public static final int act_user_home_user_nick_layout = 2131493964;
        public static final int act_user_home_page_center_book_shelf = 2131493966;
        public static final int act_user_notes_detail_header_icon = 2131493818;
        public static final int act_user_notes_detail_header_title = 2131493819;
        public static final int act_user_notes_detail_header_author = 2131493820;
        public static final int act_user_notes_detail_header_bottom_layout = 2131493821;
        public static final int act_user_notes_detail_header_send_email = 2131493822;
        public static final int act_user_notes_detail_header_delete_notes = 2131493823;
        public static final int act_user_notes_detail_header_cut_line1 = 2131493824;
        public static final int act_user_notes_detail_header_notes_num_layout = 2131493825;
        public static final int act_user_notes_detail_header_notes_num = 2131493826;
        public static final int act_user_notes_detail_refresh = 2131493827;
    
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
    
        public static final int slide_in=0x7f0c001b;
        public static final int software=0x7f0c003f;
        public static final int special_bld_header_desc=0x7f0c0434;
        public static final int special_bld_header_icon=0x7f0c042d;
        public static final int special_bld_header_special_book_title=0x7f0c042e;
        public static final int special_bli_header_add=0x7f0c0497;
        public static final int special_bli_header_desc=0x7f0c0499;
        public static final int special_bli_header_icon=0x7f0c0496;
        public static final int special_bli_header_title=0x7f0c0498;
        public static final int special_book_issue_footer_iv=0x7f0c0495;
        public static final int split=0x7f0c0007;
        public static final int stack=0x7f0c0028;
        public static final int standard=0x7f0c001c;
        public static final int status_msg=0x7f0c049d;
        public static final int tablet=0x7f0c0029;
        public static final int tag_first=0x7f0c0008;
        public static final int tag_second=0x7f0c0009;
        public static final int temp_cut_line=0x7f0c01f8;
        public static final int test_recycler_item_tv=0x7f0c049f;
        public static final int textEnd=0x7f0c0048;
        public static final int textStart=0x7f0c0049;
        public static final int textview_title=0x7f0c0223;
        public static final int tilt=0x7f0c001d;
        public static final int twirl=0x7f0c001e;
        public static final int title=0x7f0c04d8;
        public static final int tmp_act_goldcoin_rechrage_gold_desc=0x7f0c034d;
        public static final int tmp_act_goldcoin_rechrage_gold_numer=0x7f0c034c;
        public static final int tmp_act_goldcoin_rechrage_gold_price=0x7f0c034b;
        public static final int tmp_act_goldcoin_rechrage_vip_ze_song=0x7f0c034e;
        public static final int tmp_seekbar_left=0x7f0c0412;
        public static final int tmp_seekbar_right=0x7f0c0413;
        public static final int toolshow=0x7f0c017b;
        public static final int topshow=0x7f0c017c;
        public static final int totlepage=0x7f0c0182;
        public static final int tv_act_verification_code_countdown=0x7f0c020a;
        public static final int tv_act_verification_code_repeat=0x7f0c020b;
        public static final int tv_dialog_bindcode_phone=0x7f0c0238;
        public static final int tv_dialog_bindtel_notes=0x7f0c0239;
        public static final int tv_item_tc_list_arrow=0x7f0c036e;
        public static final int tv_item_tc_list_cut_line=0x7f0c036c;
        public static final int tv_item_tc_list_description=0x7f0c036b;
        public static final int tv_item_tc_list_status=0x7f0c036d;
        public static final int tv_item_tc_list_task_title=0x7f0c036a;
        public static final int tv_item_tc_list_title=0x7f0c0367;
        public static final int tv_item_tc_reward_list_describe=0x7f0c0370;
        public static final int tv_item_tc_reward_list_user_name=0x7f0c036f;
        public static final int tv_item_uf_apply_list_describe=0x7f0c0394;
        public static final int tv_item_uf_apply_list_user_name=0x7f0c0393;
        public static final int tv_item_uf_apply_status=0x7f0c0397;
        public static final int tv_item_uf_list_signature=0x7f0c039a;
        public static final int tv_item_uf_list_user_name=0x7f0c0399;
        public static final int tv_item_user_experience_layout=0x7f0c038d;
        public static final int tv_item_user_experience_ling_h=0x7f0c0391;
        public static final int tv_item_user_experience_ling_v=0x7f0c0390;
        public static final int tv_item_user_experience_number=0x7f0c038e;
        public static final int tv_item_user_experience_title=0x7f0c038f;
        public static final int tv_my_widget_last=0x7f0c0464;
        public static final int tv_my_widget_no_wifi=0x7f0c0456;
        public static final int tv_my_widget_refresh=0x7f0c0455;
        public static final int tv_tab=0x7f0c0364;
        public static final int tv_user_cloud_bf_without_data=0x7f0c01ea;
        public static final int txt_act_verification_code_tel=0x7f0c0208;
        public static final int txt_act_verification_code_title=0x7f0c0207;
        public static final int txt_my_widget_four=0x7f0c045c;
        public static final int txt_my_widget_one=0x7f0c0459;
        public static final int txt_my_widget_three=0x7f0c045b;
        public static final int txt_my_widget_two=0x7f0c045a;
        public static final int umeng_common_icon_view=0x7f0c04ae;
        public static final int umeng_common_notification=0x7f0c04b2;
        public static final int umeng_common_notification_controller=0x7f0c04af;
        public static final int umeng_common_progress_bar=0x7f0c04b5;
        public static final int umeng_common_progress_text=0x7f0c04b4;
        public static final int umeng_common_rich_notification_cancel=0x7f0c04b1;
        public static final int umeng_common_rich_notification_continue=0x7f0c04b0;
        public static final int umeng_common_title=0x7f0c04b3;
        public static final int umeng_fb_action_collapse=0x7f0c04bc;
        public static final int umeng_fb_audio_dialog_count_down_tag_tv=0x7f0c04ba;
        public static final int umeng_fb_audio_dialog_count_down_tv=0x7f0c04b8;
        public static final int umeng_fb_audio_dialog_count_tv=0x7f0c04b9;
        public static final int umeng_fb_audio_dialog_layout=0x7f0c04b7;
        public static final int umeng_fb_contact_spinner=0x7f0c04c5;
        public static final int umeng_fb_contact_title=0x7f0c04bb;
        public static final int umeng_fb_container=0x7f0c04b6;
        public static final int umeng_fb_image_detail_imageview=0x7f0c04c1;
        public static final int umeng_fb_input_layout=0x7f0c04c2;
        public static final int umeng_fb_keyboard_tag_btn=0x7f0c04cc;
        public static final int umeng_fb_plus_btn=0x7f0c04c9;
        public static final int umeng_fb_record_btn=0x7f0c04cd;
        public static final int umeng_fb_record_tag_btn=0x7f0c04c8;
        public static final int umeng_fb_reply_audio_duration=0x7f0c04d1;
        public static final int umeng_fb_reply_audio_layout=0x7f0c04cf;
        public static final int umeng_fb_reply_audio_play_anim=0x7f0c04d0;
        public static final int umeng_fb_reply_content=0x7f0c04d4;
        public static final int umeng_fb_reply_content_layout=0x7f0c04ce;
        public static final int umeng_fb_reply_date=0x7f0c04d2;
        public static final int umeng_fb_reply_image=0x7f0c04d5;
        public static final int umeng_fb_reply_item_view_line=0x7f0c04c4;
        public static final int umeng_fb_reply_item_view_tag=0x7f0c04c3;
        public static final int umeng_fb_reply_list=0x7f0c04c0;
        public static final int umeng_fb_resend=0x7f0c04d3;
        public static final int umeng_fb_send_btn=0x7f0c04c6;
        public static final int umeng_fb_send_content=0x7f0c04c7;
        public static final int umeng_fb_send_layout=0x7f0c04be;
        public static final int umeng_fb_spinnerTarget=0x7f0c04bd;
        public static final int umeng_fb_swipe_container=0x7f0c04bf;
        public static final int umeng_fb_welcome_info=0x7f0c04d6;
        public static final int umeng_socialize_alert_body=0x7f0c04df;
        public static final int umeng_socialize_alert_button=0x7f0c04e1;
        public static final int umeng_socialize_alert_footer=0x7f0c04e0;
        public static final int umeng_socialize_avatar_imv=0x7f0c04a5;
        public static final int umeng_socialize_bind_cancel=0x7f0c04e8;
        public static final int umeng_socialize_bind_douban=0x7f0c04e6;
        public static final int umeng_socialize_bind_no_tip=0x7f0c04e7;
        public static final int umeng_socialize_bind_qzone=0x7f0c04e2;
        public static final int umeng_socialize_bind_renren=0x7f0c04e5;
        public static final int umeng_socialize_bind_sina=0x7f0c04e4;
        public static final int umeng_socialize_bind_tel=0x7f0c04e3;
        public static final int umeng_socialize_first_area=0x7f0c04ec;
        public static final int umeng_socialize_first_area_title=0x7f0c04eb;
        public static final int umeng_socialize_follow=0x7f0c04f1;
        public static final int umeng_socialize_follow_check=0x7f0c04f2;
        public static final int umeng_socialize_follow_layout=0x7f0c04f8;
        public static final int umeng_socialize_full_alert_dialog_divider=0x7f0c04ef;
        public static final int umeng_socialize_full_alert_dialog_item_icon=0x7f0c04a7;
        public static final int umeng_socialize_full_alert_dialog_item_status=0x7f0c04a9;
        public static final int umeng_socialize_full_alert_dialog_item_text=0x7f0c04a8;
        public static final int umeng_socialize_line_serach=0x7f0c04d9;
        public static final int umeng_socialize_list_fds=0x7f0c04a2;
        public static final int umeng_socialize_list_fds_root=0x7f0c04a4;
        public static final int umeng_socialize_list_progress=0x7f0c04a3;
        public static final int umeng_socialize_list_recently_fds_root=0x7f0c04a1;
        public static final int umeng_socialize_location_ic=0x7f0c04fa;
        public static final int umeng_socialize_location_progressbar=0x7f0c04fb;
        public static final int umeng_socialize_platforms_lv=0x7f0c04ac;
        public static final int umeng_socialize_platforms_lv_second=0x7f0c04ad;
        public static final int umeng_socialize_post_fetch_image=0x7f0c0502;
        public static final int umeng_socialize_progress=0x7f0c04dd;
        public static final int umeng_socialize_second_area=0x7f0c04ee;
        public static final int umeng_socialize_second_area_title=0x7f0c04ed;
        public static final int umeng_socialize_share_at=0x7f0c04fc;
        public static final int umeng_socialize_share_bottom_area=0x7f0c04f7;
        public static final int umeng_socialize_share_edittext=0x7f0c0500;
        public static final int umeng_socialize_share_info=0x7f0c04ab;
        public static final int umeng_socialize_share_location=0x7f0c04f9;
        public static final int umeng_socialize_share_previewImg=0x7f0c04fd;
        public static final int umeng_socialize_share_previewImg_progressbar=0x7f0c04ff;
        public static final int umeng_socialize_share_previewImg_remove=0x7f0c04fe;
        public static final int umeng_socialize_share_root=0x7f0c04f5;
        public static final int umeng_socialize_share_titlebar=0x7f0c04f6;
        public static final int umeng_socialize_share_word_num=0x7f0c0501;
        public static final int umeng_socialize_shareboard_image=0x7f0c0503;
        public static final int umeng_socialize_shareboard_pltform_name=0x7f0c0504;
        public static final int umeng_socialize_spinner_img=0x7f0c0505;
        public static final int umeng_socialize_spinner_txt=0x7f0c0506;
        public static final int umeng_socialize_switcher=0x7f0c04a0;
        public static final int umeng_socialize_text_view=0x7f0c04a6;
        public static final int umeng_socialize_tipinfo=0x7f0c04de;
        public static final int umeng_socialize_title=0x7f0c04aa;
        public static final int umeng_socialize_title_bar_leftBt=0x7f0c0507;
        public static final int umeng_socialize_title_bar_middleTv=0x7f0c0508;
        public static final int umeng_socialize_title_bar_middle_tab=0x7f0c0509;
        public static final int umeng_socialize_title_bar_rightBt=0x7f0c050c;
        public static final int umeng_socialize_title_bar_rightBt_progress=0x7f0c050d;
        public static final int umeng_socialize_title_middle_left=0x7f0c050a;
        public static final int umeng_socialize_title_middle_right=0x7f0c050b;
        public static final int umeng_socialize_titlebar=0x7f0c04f0;
        public static final int umeng_update_content=0x7f0c0511;
        public static final int umeng_update_frame=0x7f0c050e;
        public static final int umeng_update_id_cancel=0x7f0c0514;
        public static final int umeng_update_id_check=0x7f0c0512;
        public static final int umeng_update_id_close=0x7f0c0510;
        public static final int umeng_update_id_ignore=0x7f0c0515;
        public static final int umeng_update_id_ok=0x7f0c0513;
        public static final int umeng_update_wifi_indicator=0x7f0c050f;
        public static final int umeng_xp_ScrollView=0x7f0c04ea;
        public static final int viewEnd=0x7f0c004a;
        public static final int viewStart=0x7f0c004b;
        public static final int viewfinder_view=0x7f0c0220;
        public static final int vertical=0x7f0c0030;
        public static final int visible=0x7f0c002e;
        public static final int wave=0x7f0c001f;
        public static final int webView=0x7f0c04f3;
        public static final int webview=0x7f0c000a;
        public static final int widget_buy_view_auto_check_box=0x7f0c051a;
        public static final int widget_buy_view_buy_tips_tv=0x7f0c0517;
        public static final int widget_buy_view_chapter_btn=0x7f0c051b;
        public static final int widget_buy_view_chapter_name_tv=0x7f0c0516;
        public static final int widget_buy_view_coin_tv=0x7f0c0519;
        public static final int widget_buy_view_for_batch_tv=0x7f0c051c;
        public static final int widget_buy_view_for_openvip_tv=0x7f0c051d;
        public static final int widget_buy_view_for_yaoqing_friend=0x7f0c051e;
        public static final int widget_buy_view_price_tv=0x7f0c0518;
        public static final int yes=0x7f0c004d;
        public static final int zipper=0x7f0c0020;
        public static final int zoomin=0x7f0c002a;
        public static final int zoomout=0x7f0c002b;
    
			public static final int normal = 0x7f0c000d;
		public static final int multipleChoice = 0x7f0c000e;
		public static final int multipleChoiceModal = 0x7f0c000f;
		public static final int none = 0x7f0c0010;
		public static final int singleChoice = 0x7f0c0011;
		public static final int reverse_fly = 0x7f0c001a;
		public static final int rotatedown = 0x7f0c0026;
		public static final int rotateup = 0x7f0c0027;
		public static final int outsideInset = 0x7f0c0033;
		public static final int outsideOverlay = 0x7f0c0034;
		public static final int low = 0x7f0c0037;
		public static final int never = 0x7f0c003a;
		public static final int left = 0x7f0c003c;
		public static final int right = 0x7f0c003d;
		public static final int locale = 0x7f0c0041;
		public static final int ltr = 0x7f0c0042;
		public static final int rtl = 0x7f0c0043;
		public static final int no = 0x7f0c004c;
		public static final int scrolling = 0x7f0c0050;
		public static final int item_date_picker_tv = 0x7f0c0301;
		public static final int item_tab_body_layout = 0x7f0c0362;
		public static final int iv_tab = 0x7f0c0363;
		public static final int item_tab_red_point = 0x7f0c0365;
		public static final int layout_detail_line = 0x7f0c03e4;
		public static final int layout_detail_rl = 0x7f0c03e5;
		public static final int layout_detail_bottom_line = 0x7f0c03e6;
		public static final int layout_detail_image = 0x7f0c03e7;
		public static final int layout_detail_extension = 0x7f0c03e8;
		public static final int layout_detail_desc = 0x7f0c03e9;
		public static final int layout_detail_title = 0x7f0c03ea;
		public static final int layout_flow_ad_iv = 0x7f0c03ee;
		public static final int layout_flow_ad_title = 0x7f0c03ef;
		public static final int layout_flow_ad_desc = 0x7f0c03f0;
		public static final int layout_flow_ad_tip = 0x7f0c03f1;
		public static final int layout_progress_bar_pb_loading = 0x7f0c03f3;
		public static final int layout_progress_bar_tv_loading = 0x7f0c03f4;
		public static final int layout_txkp_ad_img_container = 0x7f0c0423;
		public static final int layout_txkp_ad_header = 0x7f0c0424;
		public static final int layout_txkp_ad_image = 0x7f0c0425;
		public static final int layout_txkp_ad_title = 0x7f0c0426;
		public static final int layout_txkp_ad_btn = 0x7f0c0427;
		public static final int layout_txkp_ad_jump = 0x7f0c0428;
		public static final int item_chapter_info_tv = 0x7f0c051f;
		public static final int item_fg_blc_gridView = 0x7f0c0520;
		public static final int item_fg_blc_hobby_select = 0x7f0c0521;
		public static final int item_fg_blc_title = 0x7f0c0522;
		public static final int item_fg_book_lib_classify_entry = 0x7f0c0523;
		public static final int item_fg_book_lib_classify_icon = 0x7f0c0524;
		public static final int item_fg_book_lib_classify_line = 0x7f0c0525;
		public static final int item_fg_book_lib_rank_list_childCase = 0x7f0c0526;
		public static final int item_fg_book_lib_rank_list_childTitle = 0x7f0c0527;
		public static final int item_fg_book_lib_rank_list_icon = 0x7f0c0528;
		public static final int item_fg_book_lib_rank_list_inner_line = 0x7f0c0529;
		public static final int item_fg_book_lib_rank_list_parentTitle = 0x7f0c052a;
		public static final int item_fg_book_lib_rank_list_parent_line = 0x7f0c052b;
		public static final int item_file_browser_cb = 0x7f0c052c;
		public static final int item_file_browser_imported = 0x7f0c052d;
		public static final int item_file_browser_iv = 0x7f0c052e;
		public static final int item_file_browser_iv_right_arrow = 0x7f0c052f;
		public static final int item_file_browser_tv = 0x7f0c0530;
		public static final int item_fotn_theme_circle_image_view = 0x7f0c0531;
		public static final int item_fotn_theme_circle_text_view = 0x7f0c0532;
		public static final int item_group_list_tv = 0x7f0c0533;
		public static final int item_hot_0_iv_1 = 0x7f0c0534;
		public static final int item_hot_0_iv_2 = 0x7f0c0535;
		public static final int item_hot_0_iv_3 = 0x7f0c0536;
		public static final int item_hot_0_title_1 = 0x7f0c0537;
		public static final int item_hot_0_title_2 = 0x7f0c0538;
		public static final int item_hot_0_title_3 = 0x7f0c0539;
		public static final int item_hot_1_author = 0x7f0c053a;
		public static final int item_hot_1_desc = 0x7f0c053b;
		public static final int item_hot_1_title = 0x7f0c053c;
		public static final int item_hot_2_iv_1 = 0x7f0c053d;
		public static final int item_hot_2_iv_2 = 0x7f0c053e;
		public static final int item_hot_2_iv_3 = 0x7f0c053f;
		public static final int item_hot_2_iv_4 = 0x7f0c0540;
		public static final int item_hot_3_title_tv = 0x7f0c0541;
		public static final int item_hot_3_tv_more = 0x7f0c0542;
		public static final int item_hot_4_author = 0x7f0c0543;
		public static final int item_hot_4_desc = 0x7f0c0544;
		public static final int item_hot_4_iv = 0x7f0c0545;
		public static final int item_hot_4_title = 0x7f0c0546;
		public static final int item_hot_6_author = 0x7f0c0547;
		public static final int item_hot_6_desc = 0x7f0c0548;
		public static final int item_hot_6_iv = 0x7f0c0549;
		public static final int item_hot_6_title = 0x7f0c054a;
		public static final int item_hot_8_author = 0x7f0c054b;
		public static final int item_hot_8_desc = 0x7f0c054c;
		public static final int item_hot_8_title = 0x7f0c054d;
		public static final int item_login_choose_country_list_alpha = 0x7f0c054e;
		public static final int item_login_choose_country_list_country = 0x7f0c054f;
		public static final int item_login_history_icon = 0x7f0c0550;
		public static final int item_login_history_money = 0x7f0c0551;
		public static final int item_login_history_userName = 0x7f0c0552;
		public static final int item_mc_list_label_img = 0x7f0c0553;
		public static final int item_mc_list_label_title = 0x7f0c0554;
		public static final int item_mc_list_title = 0x7f0c0555;
		public static final int item_note_chapter_title = 0x7f0c0556;
		public static final int item_note_create_time = 0x7f0c0557;
		public static final int item_note_original_text = 0x7f0c0558;
		public static final int item_note_remarks_layout = 0x7f0c0559;
		public static final int item_note_remarks_text = 0x7f0c055a;
		public static final int item_pay_type_iv = 0x7f0c055b;
		public static final int item_pay_type_tv = 0x7f0c055c;
		public static final int item_punch_out_list_gold = 0x7f0c055d;
		public static final int item_punch_out_list_icon = 0x7f0c055e;
		public static final int item_punch_out_list_rl = 0x7f0c055f;
		public static final int item_punch_out_list_week = 0x7f0c0560;
		public static final int item_rechargerecord_create_time = 0x7f0c0561;
		public static final int item_rechargerecord_gold_num = 0x7f0c0562;
		public static final int item_rechargerecord_status_tv = 0x7f0c0563;
		public static final int item_row_list_iv = 0x7f0c0564;
		public static final int item_row_list_tv_desc = 0x7f0c0565;
		public static final int item_row_list_tv_line = 0x7f0c0566;
		public static final int item_row_list_tv_name = 0x7f0c0567;
		public static final int item_row_list_tv_tip = 0x7f0c0568;
		public static final int item_search_tv = 0x7f0c0569;
		public static final int item_share_iv = 0x7f0c056a;
		public static final int item_share_tv = 0x7f0c056b;
		public static final int item_special_appreciate_goldNum = 0x7f0c056c;
		public static final int item_special_appreciate_name = 0x7f0c056d;
		public static final int item_special_appreciate_words = 0x7f0c056e;
		public static final int item_special_babs_author = 0x7f0c056f;
		public static final int item_special_babs_check = 0x7f0c0570;
		public static final int item_special_babs_icon = 0x7f0c0571;
		public static final int item_special_babs_name = 0x7f0c0572;
		public static final int item_special_grant_intro_tv = 0x7f0c0573;
		public static final int item_tag_name_tv = 0x7f0c0574;
		public static final int item_tc_share_iv = 0x7f0c0575;
		public static final int item_tc_share_tv = 0x7f0c0576;
		public static final int item_uc_bf_ca_list_iv = 0x7f0c0577;
		public static final int item_uc_bf_ca_list_tv_desc = 0x7f0c0578;
		public static final int item_uc_bf_ca_list_tv_line = 0x7f0c0579;
		public static final int item_uc_bf_ca_list_tv_name = 0x7f0c057a;
		public static final int item_uc_list_book_author = 0x7f0c057b;
		public static final int item_uc_list_book_describe = 0x7f0c057c;
		public static final int item_uc_list_book_icon = 0x7f0c057d;
		public static final int item_uc_list_book_level = 0x7f0c057e;
		public static final int item_uc_list_book_name = 0x7f0c057f;
		public static final int item_user_center_body_layout = 0x7f0c0580;
		public static final int item_user_center_iv = 0x7f0c0581;
		public static final int item_user_center_new_header_2_book_count_tv = 0x7f0c0582;
		public static final int item_user_center_new_header_2_sort_method = 0x7f0c0583;
		public static final int item_user_center_new_header_2_sync_time = 0x7f0c0584;
		public static final int item_user_center_new_sync_layout = 0x7f0c0585;
		public static final int item_user_center_right_iv = 0x7f0c0586;
		public static final int item_user_center_right_tv = 0x7f0c0587;
		public static final int item_user_center_row_arrow_right = 0x7f0c0588;
		public static final int item_user_center_row_tv = 0x7f0c0589;
		public static final int item_user_center_tv = 0x7f0c058a;
		public static final int item_user_center_tv_empty_line = 0x7f0c058b;
		public static final int item_user_center_tv_right = 0x7f0c058c;
		public static final int item_user_cloud_bf_list_author = 0x7f0c058d;
		public static final int item_user_cloud_bf_list_desc = 0x7f0c058e;
		public static final int item_user_cloud_bf_list_download = 0x7f0c058f;
		public static final int item_user_cloud_bf_list_iv = 0x7f0c0590;
		public static final int item_user_cloud_bf_list_title = 0x7f0c0591;
		public static final int item_user_hp_grid_book_icon = 0x7f0c0592;
		public static final int item_user_hp_grid_book_tag = 0x7f0c0593;
		public static final int item_user_hp_grid_book_title = 0x7f0c0594;
		public static final int item_user_notes_detail_list_content = 0x7f0c0595;
		public static final int item_user_notes_detail_list_date = 0x7f0c0596;
		public static final int item_user_notes_detail_list_delete = 0x7f0c0597;
		public static final int item_user_notes_detail_list_note = 0x7f0c0598;
		public static final int item_user_notes_detail_list_share = 0x7f0c0599;
		public static final int item_user_notes_detail_note_layout = 0x7f0c059a;
		public static final int item_user_notes_list_author = 0x7f0c059b;
		public static final int item_user_notes_list_icon = 0x7f0c059c;
		public static final int item_user_notes_list_num = 0x7f0c059d;
		public static final int item_user_notes_list_title = 0x7f0c059e;
		public static final int item_user_upload_list_check_img = 0x7f0c059f;
		public static final int item_user_upload_list_err_tips = 0x7f0c05a0;
		public static final int item_user_upload_list_format = 0x7f0c05a1;
		public static final int item_user_upload_list_iv = 0x7f0c05a2;
		public static final int item_user_upload_list_progressBar = 0x7f0c05a3;
		public static final int item_user_upload_list_time = 0x7f0c05a4;
		public static final int item_user_upload_list_title = 0x7f0c05a5;
		public static final int item_vip_permisson_iv = 0x7f0c05a6;
		public static final int item_vip_permisson_tv = 0x7f0c05a7;
		public static final int item_vip_recharge_day_num = 0x7f0c05a8;
		public static final int item_vip_recharge_line_for_septor = 0x7f0c05a9;
		public static final int item_vip_recharge_new_price = 0x7f0c05aa;
		public static final int item_vip_recharge_old_price = 0x7f0c05ab;
		public static final int item_vip_zone_card1_content_container = 0x7f0c05ac;
		public static final int item_vip_zone_card1_hobby = 0x7f0c05ad;
		public static final int item_vip_zone_card1_more = 0x7f0c05ae;
		public static final int iv_item_tc_list_icon = 0x7f0c05af;
		public static final int iv_item_uf_apply_list_icon = 0x7f0c05b0;
		public static final int iv_item_uf_list_icon = 0x7f0c05b1;
		public static final int iv_user_cloud_bf_back = 0x7f0c05b2;
		public static final int iv_user_cloud_bf_delete_content = 0x7f0c05b3;
		public static final int iv_user_cloud_bf_search = 0x7f0c05b4;
		public static final int layout_actionbar_delete_search_img_new = 0x7f0c05b5;
		public static final int layout_actionbar_search_iv = 0x7f0c05b6;
		public static final int layout_actionbar_search_txt_new = 0x7f0c05b7;
		public static final int layout_book_lib_classify_header_all = 0x7f0c05b8;
		public static final int layout_book_lib_classify_header_tag = 0x7f0c05b9;
		public static final int layout_book_lib_classify_header_top_tag = 0x7f0c05ba;
		public static final int layout_category_header_gv = 0x7f0c05bb;
		public static final int layout_hot_header_view_pager = 0x7f0c05bc;
		public static final int layout_item_tc_list_task = 0x7f0c05bd;
		public static final int layout_item_uf_apply_operation = 0x7f0c05be;
		public static final int layout_special_book_list_details_header_collect_count_tv = 0x7f0c05bf;
		public static final int layout_special_book_list_details_header_create_time = 0x7f0c05c0;
		public static final int layout_special_book_list_details_header_create_user_icon = 0x7f0c05c1;
		public static final int layout_special_book_list_details_header_create_user_name = 0x7f0c05c2;
		public static final int layout_special_book_list_details_header_is_collect_cb = 0x7f0c05c3;
		public static final int layout_special_for_dialog_balance = 0x7f0c05c4;
		public static final int layout_special_for_dialog_cancel = 0x7f0c05c5;
		public static final int layout_special_for_dialog_dice = 0x7f0c05c6;
		public static final int layout_special_for_dialog_editNum = 0x7f0c05c7;
		public static final int layout_special_for_dialog_submit = 0x7f0c05c8;
		public static final int layout_special_pop_local = 0x7f0c05c9;
		public static final int layout_special_pop_search = 0x7f0c05ca;
		public static final int layout_user_notes_list_sync = 0x7f0c05cb;
		public static final int layout_vip_card_type2_gridView = 0x7f0c05cc;
		public static final int layout_vip_card_type2_listView = 0x7f0c05cd;
		public static final int layout_vip_header_btn = 0x7f0c05ce;
		public static final int layout_vip_header_gv = 0x7f0c05cf;
		public static final int layout_vip_header_tv = 0x7f0c05d0;
		public static final int list_user_cloud_bf_result = 0x7f0c05d1;
		public static final int pop_disclaimer_know = 0x7f0c05d2;
		public static final int pop_translation_way_lv = 0x7f0c05d3;
		public static final int pop_uh_bk_title = 0x7f0c05d4;
		public static final int popup_act_login_btn_ok = 0x7f0c05d5;
		public static final int popup_act_login_password = 0x7f0c05d6;
		public static final int popup_act_login_user_name = 0x7f0c05d7;
		public static final int popup_add_book_group_btn_cancel = 0x7f0c05d8;
		public static final int popup_add_book_group_btn_ok = 0x7f0c05d9;
		public static final int popup_add_book_group_et_name = 0x7f0c05da;
		public static final int popup_book_mark_edit_del_tv = 0x7f0c05db;
		public static final int popup_book_mark_edit_start_to_tv = 0x7f0c05dc;
		public static final int popup_book_note_tips_remarks = 0x7f0c05dd;
		public static final int popup_book_reading_action_copy = 0x7f0c05de;
		public static final int popup_book_reading_action_delete = 0x7f0c05df;
		public static final int popup_book_reading_action_dict = 0x7f0c05e0;
		public static final int popup_book_reading_action_high = 0x7f0c05e1;
		public static final int popup_book_reading_action_notes = 0x7f0c05e2;
		public static final int popup_book_reading_action_share = 0x7f0c05e3;
		public static final int popup_book_shelf_add_download_more = 0x7f0c05e4;
		public static final int popup_book_shelf_add_import_local = 0x7f0c05e5;
		public static final int popup_book_shelf_add_wifi_upload_2 = 0x7f0c05e6;
		public static final int popup_book_sort_tv_sort_author = 0x7f0c05e7;
		public static final int popup_book_sort_tv_sort_download_list = 0x7f0c05e8;
		public static final int popup_book_sort_tv_sort_download_time = 0x7f0c05e9;
		public static final int popup_book_sort_tv_sort_edit_book_shelf = 0x7f0c05ea;
		public static final int popup_book_sort_tv_sort_readed_time = 0x7f0c05eb;
		public static final int popup_book_sort_tv_sort_title = 0x7f0c05ec;
		public static final int popup_book_sort_tv_sort_wifi_upload = 0x7f0c05ed;
		public static final int popup_country_code_country_guide = 0x7f0c05ee;
		public static final int popup_country_code_country_list = 0x7f0c05ef;
		public static final int popup_country_code_out_alpha = 0x7f0c05f0;
		public static final int popup_country_code_overlay = 0x7f0c05f1;
		public static final int popup_list_book_group_lv = 0x7f0c05f2;
		public static final int popup_translation_item_tv = 0x7f0c05f3;
		public static final int popup_upload_wifi_btn_cancel = 0x7f0c05f4;
		public static final int popup_upload_wifi_tv_address = 0x7f0c05f5;
		public static final int popup_user_icon_local = 0x7f0c05f6;
		public static final int popup_user_icon_photo = 0x7f0c05f7;
}
	public static final class drawable {
        public static final int ad_background=0x7f020000;
        public static final int ad_bg2=0x7f020001;
        public static final int ad_button=0x7f020002;
        public static final int ad_button2=0x7f020003;
        public static final int ad_detail_shadow=0x7f020004;
        public static final int ad_frame2=0x7f020005;
        public static final int ad_header2=0x7f020006;
        public static final int ad_inner_frame=0x7f020007;
        public static final int ad_inner_header=0x7f020008;
        public static final int add_blue=0x7f020009;
        public static final int add_gray2=0x7f02000a;
        public static final int add_to_book_shelf=0x7f02000b;
        public static final int add_white=0x7f02000c;
        public static final int ambilwarna_arrow_right=0x7f02000d;
        public static final int ambilwarna_cursor=0x7f02000e;
        public static final int ambilwarna_hue=0x7f02000f;
        public static final int ambilwarna_target=0x7f020010;
        public static final int app_icon_shuxiang=0x7f020011;
        public static final int arrow_bottom_blue=0x7f020012;
        public static final int arrow_down_bottom_grey=0x7f020013;
        public static final int arrow_down_right_grey=0x7f020014;
        public static final int arrow_right_black=0x7f020015;
        public static final int arrow_right_blue=0x7f020016;
        public static final int back_arrow_ffffff=0x7f020017;
        public static final int back_arrow_white=0x7f020018;
        public static final int balloon_l=0x7f020019;
        public static final int balloon_l_pressed=0x7f02001a;
        public static final int balloon_l_selector=0x7f02001b;
        public static final int balloon_r=0x7f02001c;
        public static final int balloon_r_pressed=0x7f02001d;
        public static final int balloon_r_selector=0x7f02001e;
        public static final int bg_date_picker_gridview=0x7f02001f;
        public static final int bg_date_picker_item=0x7f020020;
        public static final int bg_edit_text_no_border=0x7f020021;
        public static final int bg_for_granted_list=0x7f020022;
        public static final int book_club_big_praise=0x7f020023;
        public static final int book_club_big_praised=0x7f020024;
        public static final int book_club_comment=0x7f020025;
        public static final int book_club_edit=0x7f020026;
        public static final int book_club_fancy=0x7f020027;
        public static final int book_club_help=0x7f020028;
        public static final int book_club_small_praise=0x7f020029;
        public static final int book_shelf_msg_entry=0x7f02002a;
        public static final int book_shelf_popup_free_download=0x7f02002b;
        public static final int book_shelf_popup_import_local_book=0x7f02002c;
        public static final int book_shelf_popup_wifi_upload=0x7f02002d;
        public static final int book_shelf_sort2=0x7f02002e;
        public static final int book_shelf_sort_select=0x7f02002f;
        public static final int bookfolder=0x7f020030;
        public static final int bookshelf__add_book_view_bg=0x7f020031;
        public static final int cb_checked=0x7f020032;
        public static final int cb_checked_2=0x7f020033;
        public static final int cb_normal=0x7f020034;
        public static final int cb_normal_2=0x7f020035;
        public static final int check_box_for_book1=0x7f020036;
        public static final int check_box_for_download=0x7f020037;
        public static final int check_box_for_eye=0x7f020038;
        public static final int check_box_for_guide=0x7f020039;
        public static final int checkbox_off=0x7f02003a;
        public static final int checkbox_on=0x7f02003b;
        public static final int cover_default_epub=0x7f02003c;
        public static final int cover_default_pdf=0x7f02003d;
        public static final int cover_default_txt=0x7f02003e;
        public static final int delete_new=0x7f02003f;
        public static final int discount_7=0x7f020040;
        public static final int discount_8=0x7f020041;
        public static final int discount_9=0x7f020042;
        public static final int dots_high=0x7f020225;
        public static final int dots_normal=0x7f020226;
        public static final int driver_for_list_view_gary_2x2=0x7f020043;
        public static final int edit_for_comments=0x7f020044;
        public static final int eye_normal=0x7f020045;
        public static final int eye_selected=0x7f020046;
        public static final int fast_scroll_bar_by_list=0x7f020047;
        public static final int free_collect_selector=0x7f020048;
        public static final int free_trial_selector=0x7f020049;
        public static final int guide_top_1=0x7f02004a;
        public static final int guide_top_2=0x7f02004b;
        public static final int guide_top_3=0x7f02004c;
        public static final int ic_ad_close=0x7f02004d;
        public static final int ic_all_classify=0x7f02004e;
        public static final int ic_arrow_refresh=0x7f02004f;
        public static final int ic_arrow_right_black_2=0x7f020050;
        public static final int ic_book_collect=0x7f020051;
        public static final int ic_book_collect_selected=0x7f020052;
        public static final int ic_book_default=0x7f020053;
        public static final int ic_book_default_hor=0x7f020054;
        public static final int ic_book_mark=0x7f020055;
        public static final int ic_book_update_flag=0x7f020056;
        public static final int ic_bookshelf_nor=0x7f020057;
        public static final int ic_bookshelf_pressed=0x7f020058;
        public static final int ic_camera=0x7f020059;
        public static final int ic_change_reflush=0x7f02005a;
        public static final int ic_circle_arrow_left_nor=0x7f02005b;
        public static final int ic_circle_arrow_left_sel=0x7f02005c;
        public static final int ic_circle_arrow_right_nor=0x7f02005d;
        public static final int ic_circle_arrow_right_sel=0x7f02005e;
        public static final int ic_delete_book_search=0x7f02005f;
        public static final int ic_dice=0x7f020060;
        public static final int ic_granted=0x7f020061;
        public static final int ic_hot_nor=0x7f020062;
        public static final int ic_hot_pressed=0x7f020063;
        public static final int ic_hot_tag=0x7f020064;
        public static final int ic_line_septor_high=0x7f020065;
        public static final int ic_line_septor_nor=0x7f020066;
        public static final int ic_my_book_mark_nor=0x7f020067;
        public static final int ic_my_book_mark_sel=0x7f020068;
        public static final int ic_my_dir_nor=0x7f020069;
        public static final int ic_my_dir_sel=0x7f02006a;
        public static final int ic_my_note_nor=0x7f02006b;
        public static final int ic_my_note_sel=0x7f02006c;
        public static final int ic_note_tag=0x7f02006d;
        public static final int ic_notification=0x7f02006e;
        public static final int ic_personal_nor=0x7f02006f;
        public static final int ic_personal_pressed=0x7f020070;
        public static final int ic_picture=0x7f020071;
        public static final int ic_progress_blue_outer=0x7f020072;
        public static final int ic_rank_more=0x7f020073;
        public static final int ic_recommand_nor=0x7f020074;
        public static final int ic_recommand_pressed=0x7f020075;
        public static final int ic_refresh_white=0x7f020076;
        public static final int ic_return_top=0x7f020077;
        public static final int ic_row_book_scan_code=0x7f020078;
        public static final int ic_row_book_seek=0x7f020079;
        public static final int ic_row_shu_ping=0x7f02007a;
        public static final int ic_row_special_book=0x7f02007b;
        public static final int ic_row_vip=0x7f02007c;
        public static final int ic_sel_end=0x7f02007d;
        public static final int ic_sel_start=0x7f02007e;
        public static final int ic_set_hobby=0x7f02007f;
        public static final int ic_share_small=0x7f020080;
        public static final int ic_share_small_gray=0x7f020081;
        public static final int ic_share_small_white=0x7f020082;
        public static final int ic_special_book=0x7f020083;
        public static final int ic_sync_yun=0x7f020084;
        public static final int ic_tab_driver_black_true=0x7f020085;
        public static final int ic_tabwidget_driver_blue_1=0x7f020086;
        public static final int ic_tabwidget_driver_gray=0x7f020087;
        public static final int ic_tabwidget_driver_white=0x7f020088;
        public static final int ic_uc_bf_download=0x7f020089;
        public static final int ic_uc_bf_upload=0x7f02008a;
        public static final int ic_uc_f_arrow_right=0x7f02008b;
        public static final int ic_uc_f_collect_n=0x7f02008c;
        public static final int ic_uc_f_collect_s=0x7f02008d;
        public static final int ic_uc_f_collect_selector=0x7f02008e;
        public static final int ic_uc_f_experience_n=0x7f02008f;
        public static final int ic_uc_f_experience_s=0x7f020090;
        public static final int ic_uc_f_experience_selector=0x7f020091;
        public static final int ic_uc_f_notes_n=0x7f020092;
        public static final int ic_uc_f_notes_s=0x7f020093;
        public static final int ic_uc_f_notes_selector=0x7f020094;
        public static final int ic_uc_upload=0x7f020095;
        public static final int ic_upload_bg=0x7f020096;
        public static final int ic_user_center_feed_back=0x7f020097;
        public static final int ic_user_center_setting=0x7f020098;
        public static final int ic_user_center_vip=0x7f020099;
        public static final int ic_user_chrage=0x7f02009a;
        public static final int ic_user_cloud_bf=0x7f02009b;
        public static final int ic_user_da_li_bao=0x7f02009c;
        public static final int ic_user_default=0x7f02009d;
        public static final int ic_user_game=0x7f02009e;
        public static final int ic_user_hp_man=0x7f02009f;
        public static final int ic_user_mi_ri_yi_jian=0x7f0200a0;
        public static final int ic_user_sync=0x7f0200a1;
        public static final int ic_user_taskcenter=0x7f0200a2;
        public static final int ic_user_upload=0x7f0200a3;
        public static final int ic_vip_discount=0x7f0200a4;
        public static final int ic_vip_flag=0x7f0200a5;
        public static final int ic_vip_free_area=0x7f0200a6;
    
        public static final int ic_vip_free_punch = 0x7f0200a7;
        public static final int ic_vip_no_advert = 0x7f0200a8;
        public static final int ic_vip_other_permiss = 0x7f0200a9;
        public static final int ic_vip_zhun_gui_shen_feng = 0x7f0200aa;
        public static final int ic_web_left = 0x7f0200ab;
        public static final int ic_web_right = 0x7f0200ac;
        public static final int ic_yuyin_pause = 0x7f0200ad;
        public static final int ic_yuyin_start = 0x7f0200ae;
        public static final int ic_yuyin_stop = 0x7f0200af;
        public static final int ic_znz_normal = 0x7f0200b0;
        public static final int ic_znz_pressed = 0x7f0200b1;
        public static final int icon_appwidget_logo = 0x7f0200b2;
        public static final int icon_baidu_active = 0x7f0200b3;
        public static final int icon_baidu_normal = 0x7f0200b4;
        public static final int icon_baidu_tl_selector = 0x7f0200b5;
        public static final int icon_bing_active = 0x7f0200b6;
        public static final int icon_bing_normal = 0x7f0200b7;
        public static final int icon_bing_tl_selector = 0x7f0200b8;
        public static final int icon_book_shelf_bg2 = 0x7f0200b9;
        public static final int icon_delete = 0x7f0200ba;
        public static final int icon_ex_read = 0x7f0200bb;
        public static final int icon_ex_read_complete = 0x7f0200bc;
        public static final int icon_ex_read_day = 0x7f0200bd;
        public static final int icon_ex_read_time = 0x7f0200be;
        public static final int icon_frame = 0x7f0200bf;
        public static final int icon_google_active = 0x7f0200c0;
        public static final int icon_google_normal = 0x7f0200c1;
        public static final int icon_google_tl_selector = 0x7f0200c2;
        public static final int icon_guide_bottom = 0x7f0200c3;
        public static final int icon_login_pwd = 0x7f0200c4;
        public static final int icon_login_user = 0x7f0200c5;
        public static final int icon_msg_campaign = 0x7f0200c6;
        public static final int icon_msg_extend = 0x7f0200c7;
        public static final int icon_msg_firm_limit = 0x7f0200c8;
        public static final int icon_msg_heavy = 0x7f0200c9;
        public static final int icon_msg_hot = 0x7f0200ca;
        public static final int icon_msg_new_bk = 0x7f0200cb;
        public static final int icon_msg_no_data = 0x7f0200cc;
        public static final int icon_msg_notice = 0x7f0200cd;
        public static final int icon_sign_n = 0x7f0200ce;
        public static final int icon_sign_s = 0x7f0200cf;
        public static final int icon_sort_method_arrow = 0x7f0200d0;
        public static final int icon_tc_invite = 0x7f0200d1;
        public static final int icon_tc_recharge = 0x7f0200d2;
        public static final int icon_tc_save = 0x7f0200d3;
        public static final int icon_tc_share = 0x7f0200d4;
        public static final int icon_tc_sign = 0x7f0200d5;
        public static final int icon_tc_wexin = 0x7f0200d6;
        public static final int icon_wikipedia_active = 0x7f0200d7;
        public static final int icon_wikipedia_normal = 0x7f0200d8;
        public static final int icon_wikipedia_tl_selector = 0x7f0200d9;
        public static final int icon_youdao_active = 0x7f0200da;
        public static final int icon_youdao_normal = 0x7f0200db;
        public static final int icon_youdao_tl_selector = 0x7f0200dc;
        public static final int img_close_black = 0x7f0200dd;
        public static final int img_download4 = 0x7f0200de;
        public static final int img_gray_close = 0x7f0200df;
        public static final int img_search_close_white = 0x7f0200e0;
        public static final int img_search_disclaimer = 0x7f0200e1;
        public static final int img_search_disclaimer_blue = 0x7f0200e2;
        public static final int iv_more_right = 0x7f0200e3;
        public static final int kai_pin = 0x7f0200e4;
        public static final int layer_list_bg_rating_bar = 0x7f0200e5;
        public static final int layer_list_bg_rating_bar_comments = 0x7f0200e6;
        public static final int layer_list_read_loading_progress = 0x7f0200e7;
        public static final int line_space_big_nor = 0x7f0200e8;
        public static final int line_space_big_sel = 0x7f0200e9;
        public static final int line_space_mid_nor = 0x7f0200ea;
        public static final int line_space_mid_sel = 0x7f0200eb;
        public static final int line_space_small_nor = 0x7f0200ec;
        public static final int line_space_small_sel = 0x7f0200ed;
        public static final int login_qq = 0x7f0200ee;
        public static final int login_sina = 0x7f0200ef;
        public static final int login_sx = 0x7f0200f0;
        public static final int login_wx = 0x7f0200f1;
        public static final int mm_title_back_btn = 0x7f0200f2;
        public static final int mm_title_back_focused = 0x7f0200f3;
        public static final int mm_title_back_normal = 0x7f0200f4;
        public static final int mm_title_back_pressed = 0x7f0200f5;
        public static final int mmtitle_bg_alpha = 0x7f0200f6;
        public static final int pay_alipay = 0x7f0200f7;
        public static final int pay_paypal = 0x7f0200f8;
        public static final int pay_sms = 0x7f0200f9;
        public static final int peach_hollow = 0x7f0200fa;
        public static final int pf_choice_bg = 0x7f0200fb;
        public static final int pf_img_choice_bg = 0x7f0200fc;
        public static final int pf_img_man_normal = 0x7f0200fd;
        public static final int pf_img_man_select = 0x7f0200fe;
        public static final int pf_img_publish_normal = 0x7f0200ff;
        public static final int pf_img_publish_select = 0x7f020100;
        public static final int pf_img_woman_normal = 0x7f020101;
        public static final int pf_img_woman_select = 0x7f020102;
        public static final int plaint = 0x7f020103;
        public static final int point_tab_high = 0x7f020104;
        public static final int point_tab_normal = 0x7f020105;
        public static final int progress_bg_blue = 0x7f020106;
        public static final int progress_bg_blue_2 = 0x7f020107;
        public static final int progress_bg_dim = 0x7f020108;
        public static final int progress_bg_dim_2 = 0x7f020109;
        public static final int progress_loading = 0x7f02010a;
        public static final int progress_readrecord = 0x7f02010b;
        public static final int progress_small = 0x7f02010c;
        public static final int progress_spinner = 0x7f02010d;
        public static final int punch_circle_gold_bg = 0x7f02010e;
        public static final int punch_color_light = 0x7f02010f;
        public static final int punch_gold_gray = 0x7f020110;
        public static final int punch_gold_yellow = 0x7f020111;
        public static final int punch_gray_background = 0x7f020112;
        public static final int punch_green_background = 0x7f020113;
        public static final int punch_penance = 0x7f020114;
        public static final int punch_prize_pkg = 0x7f020115;
        public static final int punch_qdcg = 0x7f020116;
        public static final int punch_qdcg_frame = 0x7f020117;
        public static final int punch_qdcg_tie = 0x7f020118;
        public static final int punch_shadow = 0x7f020119;
        public static final int punch_sign = 0x7f02011a;
        public static final int radio_button_checked_high = 0x7f020227;
        public static final int radio_button_checked_high_1 = 0x7f020228;
        public static final int radio_button_checked_high_2 = 0x7f020229;
        public static final int radio_button_checked_high_3 = 0x7f02022a;
        public static final int radio_button_checked_nor = 0x7f02022b;
        public static final int radio_button_checked_nor_1 = 0x7f02022c;
        public static final int radio_button_checked_nor_2 = 0x7f02022d;
        public static final int radio_button_checked_nor_3 = 0x7f02022e;
        public static final int reading_bottom_menu_comments_nor = 0x7f02011b;
        public static final int reading_bottom_menu_comments_sel = 0x7f02011c;
        public static final int reading_bottom_menu_nav_dir_nor = 0x7f02011d;
        public static final int reading_bottom_menu_nav_dir_sel = 0x7f02011e;
        public static final int reading_bottom_menu_nav_night_nor = 0x7f02011f;
        public static final int reading_bottom_menu_nav_night_sel = 0x7f020120;
        public static final int reading_bottom_menu_nav_options_nor = 0x7f020121;
        public static final int reading_bottom_menu_nav_options_sel = 0x7f020122;
        public static final int reading_bottom_menu_nav_voice_nor = 0x7f020123;
        public static final int reading_bottom_menu_nav_voice_sel = 0x7f020124;
        public static final int rg_bg_high = 0x7f020125;
        public static final int rg_bg_nor = 0x7f020126;
        public static final int search_blue_42x42 = 0x7f020127;
        public static final int search_gary = 0x7f020128;
        public static final int search_white = 0x7f020129;
        public static final int seekbar_style = 0x7f02012a;
        public static final int seekbar_style_2 = 0x7f02012b;
        public static final int seelbar_left = 0x7f02012c;
        public static final int seelbar_right = 0x7f02012d;
        public static final int selector_tag_view = 0x7f02012e;
        public static final int selector_tag_view2 = 0x7f02012f;
        public static final int selector_tag_view3 = 0x7f020130;
        public static final int selector_tag_view4 = 0x7f020131;
        public static final int selector_tag_view5 = 0x7f020132;
        public static final int sh_ad_detail_extension_bg = 0x7f020133;
        public static final int sh_ad_screen_jump_bg = 0x7f020134;
        public static final int sh_bk_search_all_intent_bg = 0x7f020135;
        public static final int sh_blue_point = 0x7f020136;
        public static final int sh_book_detail_comment = 0x7f020137;
        public static final int sh_book_detail_comment_blue = 0x7f020138;
        public static final int sh_book_detail_comment_gary = 0x7f020139;
        public static final int sh_book_detail_comment_white = 0x7f02013a;
        public static final int sh_book_detail_comment_yellow = 0x7f02013b;
        public static final int sh_book_review_item_tv_bg = 0x7f02013c;
        public static final int sh_button_bk_end = 0x7f02013d;
        public static final int sh_button_download = 0x7f02013e;
        public static final int sh_button_guide = 0x7f02013f;
        public static final int sh_button_guide_new = 0x7f020140;
        public static final int sh_button_login = 0x7f020141;
        public static final int sh_button_login_qq = 0x7f020142;
        public static final int sh_button_login_sina = 0x7f020143;
        public static final int sh_circle = 0x7f020144;
        public static final int sh_dialog_bindcode_bg = 0x7f020145;
        public static final int sh_dialog_bindcode_btntxt_selector = 0x7f020146;
        public static final int sh_dialog_chang_tel_btntxt_selector = 0x7f020147;
        public static final int sh_edit_text_login = 0x7f020148;
        public static final int sh_edit_text_no_corners = 0x7f020149;
        public static final int sh_edit_text_nor = 0x7f02014a;
        public static final int sh_edit_text_nor2 = 0x7f02014b;
        public static final int sh_edit_text_rect_20dp = 0x7f02014c;
        public static final int sh_eye_bg = 0x7f02014d;
        public static final int sh_free_button_nor = 0x7f02014e;
        public static final int sh_free_button_nor2 = 0x7f02014f;
        public static final int sh_free_button_nor3 = 0x7f020150;
        public static final int sh_free_button_nor4 = 0x7f020151;
        public static final int sh_gray_point = 0x7f020152;
        public static final int sh_hot_search_key_bg = 0x7f020153;
        public static final int sh_item_notes_detail_content_bg = 0x7f020154;
        public static final int sh_item_notes_detail_note_bg = 0x7f020155;
        public static final int sh_layout_book_search_new_gv_item_selector = 0x7f020156;
        public static final int sh_layout_border_only_5dp = 0x7f020157;
        public static final int sh_layout_recharge_border_only = 0x7f020158;
        public static final int sh_layout_recharge_border_only_selected = 0x7f020159;
        public static final int sh_layout_rect_border_only = 0x7f02015a;
        public static final int sh_layout_rect_border_only_buy = 0x7f02015b;
        public static final int sh_layout_vip_border_only = 0x7f02015c;
        public static final int sh_msg_center_item_bg = 0x7f02015d;
        public static final int sh_msg_center_label_bg_blue = 0x7f02015e;
        public static final int sh_my_widget_bg = 0x7f02015f;
        public static final int sh_pf_choice_circle = 0x7f020160;
        public static final int sh_popup_book_reading_bg = 0x7f020161;
        public static final int sh_prompt_bg = 0x7f020162;
        public static final int sh_punch_btn_bg = 0x7f020163;
        public static final int sh_punch_btn_unactive = 0x7f020164;
        public static final int sh_punch_desc_dialog_bg = 0x7f020165;
        public static final int sh_punch_dialog_bg = 0x7f020166;
        public static final int sh_punch_dialog_btn_bg = 0x7f020167;
        public static final int sh_read_point = 0x7f020168;
        public static final int sh_search_for_find = 0x7f020169;
        public static final int sh_search_for_find_w = 0x7f02016a;
        public static final int sh_special_pop_bg = 0x7f02016b;
        public static final int sh_tag_view_style = 0x7f02016c;
        public static final int sh_tag_view_style2 = 0x7f02016d;
        public static final int sh_tag_view_style3 = 0x7f02016e;
        public static final int sh_tag_view_style4 = 0x7f02016f;
        public static final int sh_tag_view_style5 = 0x7f020170;
        public static final int sh_tag_view_style_pressed = 0x7f020171;
        public static final int sh_tc_item_bg = 0x7f020172;
        public static final int sh_tv_bk_end = 0x7f020173;
        public static final int sh_tv_search_change = 0x7f020174;
        public static final int sh_user_upload_btn_selector = 0x7f020175;
        public static final int share_white = 0x7f020176;
        public static final int shared_epub = 0x7f020177;
        public static final int shared_folder = 0x7f020178;
        public static final int shared_txt = 0x7f020179;
        public static final int sl_back_bg = 0x7f02017a;
        public static final int sl_back_bg_gary = 0x7f02017b;
        public static final int sl_layout_reader_style_row_btn = 0x7f02017c;
        public static final int sl_line_space_big = 0x7f02017d;
        public static final int sl_line_space_middle = 0x7f02017e;
        public static final int sl_line_space_small = 0x7f02017f;
        public static final int sl_my_book_mark = 0x7f020180;
        public static final int sl_my_dir = 0x7f020181;
        public static final int sl_my_note = 0x7f020182;
        public static final int sl_pf_man_bg = 0x7f020183;
        public static final int sl_pf_publish_bg = 0x7f020184;
        public static final int sl_pf_woman_bg = 0x7f020185;
        public static final int sl_radio_button_buy_bg_left = 0x7f020186;
        public static final int sl_radio_button_buy_bg_middle = 0x7f020187;
        public static final int sl_radio_button_buy_bg_right = 0x7f020188;
        public static final int sl_radio_button_reader_setting_bg_left = 0x7f020189;
        public static final int sl_radio_button_reader_setting_bg_middle = 0x7f02018a;
        public static final int sl_radio_button_reader_setting_bg_right = 0x7f02018b;
        public static final int sl_radio_button_text_color = 0x7f02018c;
        public static final int sl_radio_group_bg = 0x7f02018d;
        public static final int sl_reading_bottom_menu_comments_bg = 0x7f02018e;
        public static final int sl_reading_bottom_menu_dir_bg = 0x7f02018f;
        public static final int sl_reading_bottom_menu_night_bg = 0x7f020190;
        public static final int sl_reading_bottom_menu_options_bg = 0x7f020191;
        public static final int sl_reading_bottom_menu_voice_bg = 0x7f020192;
        public static final int sl_reading_bottom_progress_left = 0x7f020193;
        public static final int sl_reading_bottom_progress_right = 0x7f020194;
        public static final int sl_retry_view_bg = 0x7f020195;
        public static final int sl_tab_dots = 0x7f020196;
        public static final int sl_tab_nav_item_bookshelf_res = 0x7f020197;
        public static final int sl_tab_nav_item_hot_res = 0x7f020198;
        public static final int sl_tab_nav_item_recommand_res = 0x7f020199;
        public static final int sl_tab_nav_item_usercenter_res = 0x7f02019a;
        public static final int sl_tab_nav_item_znz_res = 0x7f02019b;
        public static final int sl_user_center_row_item_bg = 0x7f02019c;
        public static final int splash_1 = 0x7f02019d;
        public static final int star_blue_20x20 = 0x7f02019e;
        public static final int star_comments_high = 0x7f02019f;
        public static final int star_comments_nor = 0x7f0201a0;
        public static final int star_gray_20x20 = 0x7f0201a1;
        public static final int tab_bookstore_text_high = 0x7f02022f;
        public static final int tab_nav_text_high = 0x7f020230;
        public static final int tab_nav_text_normal = 0x7f020231;
        public static final int tab_search_white = 0x7f0201a2;
        public static final int tab_search_yellow = 0x7f0201a3;
        public static final int tb_munion_icon = 0x7f0201a4;
        public static final int tb_munion_item_selector = 0x7f0201a5;
        public static final int themebg_d_1 = 0x7f0201a6;
        public static final int themebg_d_2 = 0x7f0201a7;
        public static final int themebg_d_3 = 0x7f0201a8;
        public static final int themebg_dark = 0x7f0201a9;
        public static final int themebg_dn_1 = 0x7f0201aa;
        public static final int themebg_dn_2 = 0x7f0201ab;
        public static final int themebg_huyan1 = 0x7f0201ac;
        public static final int themebg_huyan2 = 0x7f0201ad;
        public static final int themebg_huyan3 = 0x7f0201ae;
        public static final int themebg_lightyellow = 0x7f0201af;
        public static final int themebg_old = 0x7f0201b0;
        public static final int themebg_stars_2 = 0x7f0201b1;
        public static final int themebg_white = 0x7f0201b2;
        public static final int themebg_yellow = 0x7f0201b3;
        public static final int thumb = 0x7f0201b4;
        public static final int thumb_2 = 0x7f0201b5;
        public static final int umeng_common_gradient_green = 0x7f0201b6;
        public static final int umeng_common_gradient_orange = 0x7f0201b7;
        public static final int umeng_common_gradient_red = 0x7f0201b8;
        public static final int umeng_fb_action_replay = 0x7f0201b9;
        public static final int umeng_fb_arrow_right = 0x7f0201ba;
        public static final int umeng_fb_audio_dialog_cancel = 0x7f0201bb;
        public static final int umeng_fb_audio_dialog_content = 0x7f0201bc;
        public static final int umeng_fb_audio_play_01 = 0x7f0201bd;
        public static final int umeng_fb_audio_play_02 = 0x7f0201be;
        public static final int umeng_fb_audio_play_03 = 0x7f0201bf;
        public static final int umeng_fb_audio_play_bg = 0x7f0201c0;
        public static final int umeng_fb_keyboard = 0x7f0201c1;
        public static final int umeng_fb_plus = 0x7f0201c2;
        public static final int umeng_fb_record = 0x7f0201c3;
        public static final int umeng_socialize_action_back = 0x7f0201c4;
        public static final int umeng_socialize_action_back_normal = 0x7f0201c5;
        public static final int umeng_socialize_action_back_selected = 0x7f0201c6;
        public static final int umeng_socialize_at_button = 0x7f0201c7;
        public static final int umeng_socialize_at_normal = 0x7f0201c8;
        public static final int umeng_socialize_at_selected = 0x7f0201c9;
        public static final int umeng_socialize_bind_bg = 0x7f0201ca;
        public static final int umeng_socialize_button_blue = 0x7f0201cb;
        public static final int umeng_socialize_button_grey = 0x7f0201cc;
        public static final int umeng_socialize_button_grey_blue = 0x7f0201cd;
        public static final int umeng_socialize_button_login = 0x7f0201ce;
        public static final int umeng_socialize_button_login_normal = 0x7f0201cf;
        public static final int umeng_socialize_button_login_pressed = 0x7f0201d0;
        public static final int umeng_socialize_button_red = 0x7f0201d1;
        public static final int umeng_socialize_button_red_blue = 0x7f0201d2;
        public static final int umeng_socialize_button_white = 0x7f0201d3;
        public static final int umeng_socialize_button_white_blue = 0x7f0201d4;
        public static final int umeng_socialize_default_avatar = 0x7f0201d5;
        public static final int umeng_socialize_fetch_image = 0x7f0201d6;
        public static final int umeng_socialize_follow_check = 0x7f0201d7;
        public static final int umeng_socialize_follow_off = 0x7f0201d8;
        public static final int umeng_socialize_follow_on = 0x7f0201d9;
        public static final int umeng_socialize_light_bar_bg = 0x7f0201da;
        public static final int umeng_socialize_light_bar_bg_pad = 0x7f0201db;
        public static final int umeng_socialize_location_ic = 0x7f0201dc;
        public static final int umeng_socialize_location_off = 0x7f0201dd;
        public static final int umeng_socialize_location_on = 0x7f0201de;
        public static final int umeng_socialize_nav_bar_bg = 0x7f0201df;
        public static final int umeng_socialize_nav_bar_bg_pad = 0x7f0201e0;
        public static final int umeng_socialize_oauth_check = 0x7f0201e1;
        public static final int umeng_socialize_oauth_check_off = 0x7f0201e2;
        public static final int umeng_socialize_oauth_check_on = 0x7f0201e3;
        public static final int umeng_socialize_qq_off = 0x7f0201e4;
        public static final int umeng_socialize_qq_on = 0x7f0201e5;
        public static final int umeng_socialize_qzone_off = 0x7f0201e6;
        public static final int umeng_socialize_qzone_on = 0x7f0201e7;
        public static final int umeng_socialize_refersh = 0x7f0201e8;
        public static final int umeng_socialize_search_icon = 0x7f0201e9;
        public static final int umeng_socialize_shape_solid_black = 0x7f0201ea;
        public static final int umeng_socialize_shape_solid_grey = 0x7f0201eb;
        public static final int umeng_socialize_share_music = 0x7f0201ec;
        public static final int umeng_socialize_share_pic = 0x7f0201ed;
        public static final int umeng_socialize_share_to_button = 0x7f0201ee;
        public static final int umeng_socialize_share_transparent_corner = 0x7f0201ef;
        public static final int umeng_socialize_share_video = 0x7f0201f0;
        public static final int umeng_socialize_shareboard_item_background = 0x7f0201f1;
        public static final int umeng_socialize_shua_xiang = 0x7f0201f2;
        public static final int umeng_socialize_sidebar_normal = 0x7f0201f3;
        public static final int umeng_socialize_sidebar_selected = 0x7f0201f4;
        public static final int umeng_socialize_sidebar_selector = 0x7f0201f5;
        public static final int umeng_socialize_sina_off = 0x7f0201f6;
        public static final int umeng_socialize_sina_on = 0x7f0201f7;
        public static final int umeng_socialize_title_back_bt = 0x7f0201f8;
        public static final int umeng_socialize_title_back_bt_normal = 0x7f0201f9;
        public static final int umeng_socialize_title_back_bt_selected = 0x7f0201fa;
        public static final int umeng_socialize_title_right_bt = 0x7f0201fb;
        public static final int umeng_socialize_title_right_bt_normal = 0x7f0201fc;
        public static final int umeng_socialize_title_right_bt_selected = 0x7f0201fd;
        public static final int umeng_socialize_title_tab_button_left = 0x7f0201fe;
        public static final int umeng_socialize_title_tab_button_right = 0x7f0201ff;
        public static final int umeng_socialize_title_tab_left_normal = 0x7f020200;
        public static final int umeng_socialize_title_tab_left_pressed = 0x7f020201;
    
        public static final int umeng_socialize_title_tab_right_normal=0x7f020202;		public static final int umeng_socialize_title_tab_right_pressed=0x7f020203;		public static final int umeng_socialize_tx_off=0x7f020204;		public static final int umeng_socialize_tx_on=0x7f020205;		public static final int umeng_socialize_wechat=0x7f020206;		public static final int umeng_socialize_wechat_gray=0x7f020207;		public static final int umeng_socialize_window_shadow_pad=0x7f020208;		public static final int umeng_socialize_wxcircle=0x7f020209;		public static final int umeng_socialize_wxcircle_gray=0x7f02020a;		public static final int umeng_socialize_x_button=0x7f02020b;		public static final int umeng_update_btn_check_off_focused_holo_light=0x7f02020c;		public static final int umeng_update_btn_check_off_holo_light=0x7f02020d;		public static final int umeng_update_btn_check_off_pressed_holo_light=0x7f02020e;		public static final int umeng_update_btn_check_on_focused_holo_light=0x7f02020f;		public static final int umeng_update_btn_check_on_holo_light=0x7f020210;		public static final int umeng_update_btn_check_on_pressed_holo_light=0x7f020211;		public static final int umeng_update_button_cancel_bg_focused=0x7f020212;		public static final int umeng_update_button_cancel_bg_normal=0x7f020213;		public static final int umeng_update_button_cancel_bg_selector=0x7f020214;		public static final int umeng_update_button_cancel_bg_tap=0x7f020215;		public static final int umeng_update_button_check_selector=0x7f020216;		public static final int umeng_update_button_close_bg_selector=0x7f020217;		public static final int umeng_update_button_ok_bg_focused=0x7f020218;		public static final int umeng_update_button_ok_bg_normal=0x7f020219;		public static final int umeng_update_button_ok_bg_selector=0x7f02021a;		public static final int umeng_update_button_ok_bg_tap=0x7f02021b;		public static final int umeng_update_close_bg_normal=0x7f02021c;		public static final int umeng_update_close_bg_tap=0x7f02021d;		public static final int umeng_update_dialog_bg=0x7f02021e;		public static final int umeng_update_title_bg=0x7f02021f;		public static final int umeng_update_wifi_disable=0x7f020220;		public static final int user_vip_high=0x7f020221;		public static final int user_vip_normal=0x7f020222;		public static final int vip_zesong_2=0x7f020223;		public static final int wifi_enable=0x7f020224;
	
	}
	public static final class dimen {
        public static final int alphabet_size=0x7f0b0000;		public static final int ambilwarna_hsvHeight=0x7f0b0001;		public static final int ambilwarna_hsvWidth=0x7f0b0002;		public static final int ambilwarna_hueWidth=0x7f0b0003;		public static final int ambilwarna_spacer=0x7f0b0004;		public static final int button_height_normal=0x7f0b0005;		public static final int corners_dp=0x7f0b0006;		public static final int corners_dp_20=0x7f0b0007;		public static final int corners_dp_normal=0x7f0b0008;		public static final int fontsize_11dp=0x7f0b0009;		public static final int fontsize_12dp=0x7f0b000a;		public static final int fontsize_13dp=0x7f0b000b;		public static final int fontsize_14dp=0x7f0b000c;		public static final int fontsize_15dp=0x7f0b000d;		public static final int fontsize_larger=0x7f0b000e;		public static final int fontsize_normal=0x7f0b000f;		public static final int fontsize_normal_14=0x7f0b0010;		public static final int fontsize_normal_18=0x7f0b0011;		public static final int fontsize_smaller=0x7f0b0012;		public static final int guide_dots_height=0x7f0b0013;		public static final int guide_dots_height_ban=0x7f0b0014;		public static final int img_wh_for_arrow=0x7f0b0015;		public static final int item_touch_helper_max_drag_scroll_per_frame=0x7f0b0016;		public static final int layout_reader_style_row_height=0x7f0b0017;		public static final int layout_reader_style_row_height_high=0x7f0b0018;		public static final int line_space_for_desc=0x7f0b0019;		public static final int page_padding_default=0x7f0b001a;		public static final int textview_height_normal=0x7f0b001b;		public static final int umeng_fb_item_content_size=0x7f0b001c;		public static final int umeng_fb_item_height=0x7f0b001d;		public static final int umeng_fb_item_line_height=0x7f0b001e;		public static final int umeng_fb_item_time_size=0x7f0b001f;		public static final int umeng_fb_record_btn_text_size=0x7f0b0020;		public static final int umeng_fb_spinner_padding_left=0x7f0b0021;		public static final int umeng_socialize_pad_window_height=0x7f0b0022;		public static final int umeng_socialize_pad_window_width=0x7f0b0023;
	
	}
	public static final class color {
        public static final int bg_window=0x7f0a0000;		public static final int black=0x7f0a0001;		public static final int blue=0x7f0a0002;		public static final int border_normal=0x7f0a0003;		public static final int col_18B0F4=0x7f0a0004;		public static final int col_525252=0x7f0a0005;		public static final int col_565656=0x7f0a0006;		public static final int col_595959=0x7f0a0007;		public static final int col_686868=0x7f0a0008;		public static final int col_7e7e7e=0x7f0a0009;		public static final int col_999999=0x7f0a000a;		public static final int col_A1A1A1=0x7f0a000b;		public static final int col_AAAAAA=0x7f0a000c;		public static final int col_CECECE=0x7f0a000d;		public static final int col_ECECEC=0x7f0a000e;		public static final int col_EEEEEE=0x7f0a000f;		public static final int col_FCFCFC=0x7f0a0010;		public static final int col_act_book_setting=0x7f0a0011;		public static final int col_action_bar=0x7f0a0012;		public static final int col_background=0x7f0a0013;		public static final int col_blue_high=0x7f0a0014;		public static final int col_blue_normal=0x7f0a0015;		public static final int col_cut_line=0x7f0a0016;		public static final int col_f3f3f3=0x7f0a0017;		public static final int col_f6f6f6=0x7f0a0018;		public static final int col_f8f8f8=0x7f0a0019;		public static final int col_f9f9f9=0x7f0a001a;		public static final int col_gary=0x7f0a001b;		public static final int col_gary_for_sl_back_bg=0x7f0a001c;		public static final int col_green=0x7f0a001d;		public static final int col_guide_2=0x7f0a001e;		public static final int col_mc_item_campaign=0x7f0a001f;		public static final int col_mc_item_extend=0x7f0a0020;		public static final int col_mc_item_free_limit=0x7f0a0021;		public static final int col_mc_item_hand=0x7f0a0022;		public static final int col_mc_item_heavy=0x7f0a0023;		public static final int col_mc_item_hot=0x7f0a0024;		public static final int col_mc_item_new_book=0x7f0a0025;		public static final int col_mc_item_notice=0x7f0a0026;		public static final int col_orange=0x7f0a0027;		public static final int col_press_checked_sel_bg=0x7f0a0028;		public static final int col_txt=0x7f0a0029;		public static final int color_1e1e1e=0x7f0a002a;		public static final int color_24a7fC=0x7f0a002b;		public static final int color_24a7fc=0x7f0a002c;		public static final int color_434343=0x7f0a002d;		public static final int color_454545=0x7f0a002e;		public static final int color_545454=0x7f0a002f;		public static final int color_57bcff=0x7f0a0030;		public static final int color_626262=0x7f0a0031;		public static final int color_868686=0x7f0a0032;		public static final int color_949494=0x7f0a0033;		public static final int color_989898=0x7f0a0034;		public static final int color_EEEEEE=0x7f0a0035;		public static final int color_c8c8c8=0x7f0a0036;		public static final int color_d5d5d5=0x7f0a0037;		public static final int color_d8d8d8=0x7f0a0038;		public static final int color_eaeaea=0x7f0a0039;		public static final int color_f4f4f4=0x7f0a003a;		public static final int color_f6f6f6=0x7f0a003b;		public static final int color_ff9423=0x7f0a003c;		public static final int date_picker_bg_border=0x7f0a003d;		public static final int date_picker_enable_false=0x7f0a003e;		public static final int date_picker_enable_true=0x7f0a003f;		public static final int gary_2=0x7f0a0040;		public static final int green=0x7f0a0041;		public static final int holo_blue=0x7f0a0042;		public static final int holo_blue_light=0x7f0a0043;		public static final int holo_green_dark=0x7f0a0044;		public static final int holo_orange_dark=0x7f0a0045;		public static final int item_card_title=0x7f0a0046;		public static final int item_list_content=0x7f0a0047;		public static final int item_list_title=0x7f0a0048;		public static final int item_tag_content=0x7f0a0049;		public static final int possible_result_points=0x7f0a004a;		public static final int radio_button_checked_nor_4=0x7f0a004b;		public static final int red=0x7f0a004c;		public static final int result_view=0x7f0a004d;		public static final int sl_book_dir_radio_group_text_color=0x7f0a0074;		public static final int sl_book_dir_radio_group_text_color_v2=0x7f0a0075;		public static final int sl_book_dir_radio_group_text_color_v3=0x7f0a0076;		public static final int sl_book_review_btn_text_color=0x7f0a0077;		public static final int sl_book_shelf_footer_text_color=0x7f0a0078;		public static final int sl_button_text_color_guide_new=0x7f0a0079;		public static final int sl_radio_button_text_color_fg_buy=0x7f0a007a;		public static final int sl_radio_button_text_color_fg_hot=0x7f0a007b;		public static final int sl_radio_button_text_color_reader_setting=0x7f0a007c;		public static final int sl_tab_nav_item_all_text_color=0x7f0a007d;		public static final int tab_nav_item_bg=0x7f0a004e;		public static final int tab_nav_item_bg_bottom=0x7f0a004f;		public static final int tag_view_color=0x7f0a0050;		public static final int tag_view_color2=0x7f0a0051;		public static final int tag_view_color3=0x7f0a0052;		public static final int tag_view_color4=0x7f0a0053;		public static final int tag_view_color5=0x7f0a0054;		public static final int tb_munion_item_force=0x7f0a0055;		public static final int text_normal=0x7f0a0056;		public static final int trans_black_30=0x7f0a0057;		public static final int trans_black_50=0x7f0a0058;		public static final int trans_black_70=0x7f0a0059;		public static final int trans_black_80=0x7f0a005a;		public static final int trans_black_90=0x7f0a005b;		public static final int trans_black_reader_style=0x7f0a005c;		public static final int trans_white_50=0x7f0a005d;		public static final int transparent=0x7f0a005e;		public static final int umeng_fb_audo_dialog_bg=0x7f0a005f;		public static final int umeng_fb_gray=0x7f0a0060;		public static final int umeng_fb_lightblue=0x7f0a0061;		public static final int umeng_fb_line=0x7f0a0062;		public static final int umeng_fb_secondary_text_light=0x7f0a0063;		public static final int umeng_fb_white=0x7f0a0064;		public static final int umeng_socialize_color_group=0x7f0a0065;		public static final int umeng_socialize_comments_bg=0x7f0a0066;		public static final int umeng_socialize_divider=0x7f0a0067;		public static final int umeng_socialize_edit_bg=0x7f0a0068;		public static final int umeng_socialize_grid_divider_line=0x7f0a0069;		public static final int umeng_socialize_list_item_bgcolor=0x7f0a006a;		public static final int umeng_socialize_list_item_textcolor=0x7f0a006b;		public static final int umeng_socialize_text_friends_list=0x7f0a006c;		public static final int umeng_socialize_text_share_content=0x7f0a006d;		public static final int umeng_socialize_text_time=0x7f0a006e;		public static final int umeng_socialize_text_title=0x7f0a006f;		public static final int umeng_socialize_text_ucenter=0x7f0a0070;		public static final int umeng_socialize_ucenter_bg=0x7f0a0071;		public static final int viewfinder_mask=0x7f0a0072;		public static final int white=0x7f0a0073;
	
	}
	public static final class attr {
        public static final int absListViewStyle=0x7f010000;		public static final int accessibilityFocusable=0x7f010083;		public static final int adId=0x7f01009d;		public static final int adSize=0x7f01009c;		public static final int addStatesFromChildren=0x7f01008b;		public static final int alignmentPattern=0x7f010034;		public static final int alpha=0x7f010073;		public static final int alwaysDrawnWithCache=0x7f01008a;		public static final int animDuration=0x7f010099;		public static final int animateLayoutChanges=0x7f010084;		public static final int animationCache=0x7f010088;		public static final int border_color=0x7f01000e;		public static final int border_width=0x7f01000d;		public static final int cacheColorHint=0x7f010008;		public static final int choiceMode=0x7f01000b;		public static final int clickable=0x7f010065;		public static final int clipChildren=0x7f010085;		public static final int clipToPadding=0x7f010086;		public static final int contentDescription=0x7f010070;		public static final int corner_radius=0x7f01002d;		public static final int defaultLineCount=0x7f010011;		public static final int descendantFocusability=0x7f01008c;		public static final int dividerHeight=0x7f01001b;		public static final int drawSelectorOnTop=0x7f010003;		public static final int drawingCacheQuality=0x7f010069;		public static final int duplicateParentState=0x7f01006b;		public static final int effect=0x7f010012;		public static final int fadeEnabled2=0x7f010018;		public static final int fadeScrollbars=0x7f010053;		public static final int fadingEdge=0x7f01005d;		public static final int fadingEdgeLength=0x7f01005f;		public static final int fastScrollAlwaysVisible=0x7f01000c;		public static final int fastScrollEnabled=0x7f010009;		public static final int filterTouchesWhenObscured=0x7f010068;		public static final int fitsSystemWindows=0x7f01004f;		public static final int focusable=0x7f01004c;		public static final int focusableInTouchMode=0x7f01004d;		public static final int footerDividersEnabled=0x7f01001d;		public static final int hapticFeedbackEnabled=0x7f01006f;		public static final int hasStickyHeaders=0x7f010032;		public static final int headerDividersEnabled=0x7f01001c;		public static final int id=0x7f010041;		public static final int importantForAccessibility=0x7f010082;		public static final int indicatorBackground=0x7f010092;		public static final int isDrawingListUnderStickyHeader=0x7f010033;		public static final int isScrollContainer=0x7f010052;		public static final int is_oval=0x7f010031;		public static final int keepScreenOn=0x7f01006a;		public static final int layerType=0x7f01007e;		public static final int layoutAnimation=0x7f010087;		public static final int layoutDirection=0x7f01007f;		public static final int layoutManager=0x7f010029;		public static final int listSelector=0x7f010002;		public static final int listViewStyle=0x7f010001;		public static final int longClickable=0x7f010066;		public static final int max_velocity=0x7f010016;		public static final int minHeight=0x7f01006c;		public static final int minWidth=0x7f01006d;		public static final int nextFocusDown=0x7f010063;		public static final int nextFocusForward=0x7f010064;		public static final int nextFocusLeft=0x7f010060;		public static final int nextFocusRight=0x7f010061;		public static final int nextFocusUp=0x7f010062;		public static final int onClick=0x7f010071;		public static final int only_animate_fling=0x7f010014;		public static final int only_animate_new_items=0x7f010013;		public static final int outlineColor=0x7f01001a;		public static final int outlineEnabled=0x7f010019;		public static final int overScrollFooter=0x7f01001f;		public static final int overScrollHeader=0x7f01001e;		public static final int overScrollMode=0x7f010072;		public static final int padding=0x7f010045;		public static final int paddingBottom=0x7f010049;		public static final int paddingEnd=0x7f01004b;		public static final int paddingLeft=0x7f010046;		public static final int paddingRight=0x7f010048;		public static final int paddingStart=0x7f01004a;		public static final int paddingTop=0x7f010047;		public static final int persistentDrawingCache=0x7f010089;		public static final int plaColumnNumber=0x7f010020;		public static final int plaColumnPaddingLeft=0x7f010022;		public static final int plaColumnPaddingRight=0x7f010023;		public static final int plaLandscapeColumnNumber=0x7f010021;		public static final int ptrArrowMarginRight=0x7f010026;		public static final int ptrHeight=0x7f010024;		public static final int ptrLastUpdateTextSize=0x7f010028;		public static final int ptrSpinnerMarginRight=0x7f010025;		public static final int ptrTextSize=0x7f010027;		public static final int requiresFadingEdge=0x7f01005e;		public static final int reverseLayout=0x7f01002b;		public static final int rotation=0x7f010078;		public static final int rotationX=0x7f010079;		public static final int rotationY=0x7f01007a;		public static final int round_background=0x7f010030;		public static final int round_border_color=0x7f01002f;		public static final int round_border_width=0x7f01002e;		public static final int saveEnabled=0x7f010067;		public static final int scaleX=0x7f01007b;		public static final int scaleY=0x7f01007c;		public static final int scrollDuration=0x7f01009a;		public static final int scrollX=0x7f010043;		public static final int scrollY=0x7f010044;		public static final int scrollbarAlwaysDrawHorizontalTrack=0x7f01005b;		public static final int scrollbarAlwaysDrawVerticalTrack=0x7f01005c;		public static final int scrollbarDefaultDelayBeforeFade=0x7f010055;		public static final int scrollbarFadeDuration=0x7f010054;		public static final int scrollbarSize=0x7f010056;		public static final int scrollbarStyle=0x7f010051;		public static final int scrollbarThumbHorizontal=0x7f010057;		public static final int scrollbarThumbVertical=0x7f010058;		public static final int scrollbarTrackHorizontal=0x7f010059;		public static final int scrollbarTrackVertical=0x7f01005a;		public static final int scrollbars=0x7f010050;		public static final int scrollingCache=0x7f010005;		public static final int setExpandable=0x7f01000f;		public static final int setIndicatorBackground=0x7f010093;		public static final int setIndicatorColor=0x7f010091;		public static final int setIndicatorHeight=0x7f010090;		public static final int setIndicatorPaddingBottom=0x7f010097;		public static final int setIndicatorWidth=0x7f01008f;		public static final int setOffTabTextColor=0x7f010096;		public static final int setOnTabTextColor=0x7f010095;		public static final int setShowTabs=0x7f01008e;		public static final int setTabTextSize=0x7f010094;		public static final int setTagMarginBottom=0x7f01003f;		public static final int setTagMarginLeft=0x7f01003d;		public static final int setTagMarginRight=0x7f01003e;		public static final int setTagMarginTop=0x7f01003c;		public static final int setTagMargins=0x7f01003b;		public static final int setTagPadding=0x7f010036;		public static final int setTagPaddingBottom=0x7f01003a;		public static final int setTagPaddingLeft=0x7f010038;		public static final int setTagPaddingRight=0x7f010039;		public static final int setTagPaddingTop=0x7f010037;		public static final int setTagStyleCount=0x7f010040;		public static final int setTagTextSize=0x7f010035;		public static final int simulate_grid_with_list=0x7f010015;		public static final int smoothScrollbar=0x7f01000a;		public static final int soundEffectsEnabled=0x7f01006e;		public static final int spanCount=0x7f01002a;		public static final int splitMotionEvents=0x7f01008d;		public static final int stackFromBottom=0x7f010004;		public static final int stackFromEnd=0x7f01002c;		public static final int style=0x7f010017;		public static final int tag=0x7f010042;		public static final int textAlignment=0x7f010081;		public static final int textColor=0x7f01009b;		public static final int textDirection=0x7f010080;		public static final int textFilterEnabled=0x7f010006;		public static final int textSize=0x7f010098;		public static final int transcriptMode=0x7f010007;		public static final int transformPivotX=0x7f010076;		public static final int transformPivotY=0x7f010077;		public static final int translationX=0x7f010074;		public static final int translationY=0x7f010075;		public static final int trimLines=0x7f010010;		public static final int verticalScrollbarPosition=0x7f01007d;		public static final int visibility=0x7f01004e;
	
	}
	public static final class array {
        public static final int country_code_arrays=0x7f080002;		public static final int jazzy_effects=0x7f080003;		public static final int roboguice_modules=0x7f080004;		public static final int umeng_fb_contact_key_array=0x7f080000;		public static final int umeng_fb_contact_type_array=0x7f080001;		public static final int voicer_cloud_entries=0x7f080005;		public static final int voicer_cloud_values=0x7f080006;
	
	}
	public static final class anim {
        public static final int alpha_in=0x7f040000;		public static final int alpha_out=0x7f040001;		public static final int push_left_in=0x7f040002;		public static final int push_left_out=0x7f040003;		public static final int push_right_in=0x7f040004;		public static final int push_right_out=0x7f040005;		public static final int slide_bottom_to_top_enter=0x7f040006;		public static final int slide_bottom_to_top_enter_2=0x7f040007;		public static final int slide_bottom_to_top_exit=0x7f040008;		public static final int slideleft_in=0x7f040009;		public static final int slideleft_out=0x7f04000a;		public static final int slideright_in=0x7f04000b;		public static final int slideright_out=0x7f04000c;		public static final int translate_top_to_bottom_enter=0x7f04000d;		public static final int translate_top_to_bottom_exit=0x7f04000e;		public static final int umeng_fb_audio_play_anim=0x7f04000f;		public static final int umeng_fb_dialog_enter_anim=0x7f040010;		public static final int umeng_fb_dialog_exit_anim=0x7f040011;		public static final int umeng_socialize_fade_in=0x7f040012;		public static final int umeng_socialize_fade_out=0x7f040013;		public static final int umeng_socialize_shareboard_animation_in=0x7f040014;		public static final int umeng_socialize_shareboard_animation_out=0x7f040015;		public static final int umeng_socialize_slide_in_from_bottom=0x7f040016;		public static final int umeng_socialize_slide_out_from_bottom=0x7f040017;
	
	}
}
