/*
 * Lookup tables for custom view attributes in the Android styleable layout. Each int array lists
 * the attribute ids one view reads, and each int constant carrying that view's prefix is the
 * position of one attribute inside that array. In that layout the array is passed to
 * obtainStyledAttributes and the index constant to the returned TypedArray's getters. In every
 * group here the constants run from zero to the array length minus one, so inserting or removing
 * an array entry means renumbering every constant after it.
 */
package ca.evtara.fiberemote;

public final class R$styleable {
    /**
     * Two entries: indicatorDelayInMs reads position 0 and indicatorStyle reads position 1.
     */
    public static final int[] ActivityIndicator = {2130969378, 2130969383};
    public static final int ActivityIndicator_indicatorDelayInMs = 0;
    public static final int ActivityIndicator_indicatorStyle = 1;
    /**
     * Seven ids pair with indices 0 to 6; for example ArtworkView_textSize = 5 selects the sixth
     * entry, 2130970145.
     */
    public static final int[] ArtworkView = {2130969551, 2130969553, 2130969613, 2130969886, 2130970084, 2130970145, 2130970248};
    public static final int ArtworkView_logoHeight = 0;
    public static final int ArtworkView_logoWidth = 1;
    public static final int ArtworkView_maxLines = 2;
    public static final int ArtworkView_scaleTypeLogo = 3;
    public static final int ArtworkView_text = 4;
    public static final int ArtworkView_textSize = 5;
    public static final int ArtworkView_viewColor = 6;
    /**
     * A one-element array has a single constant, and its value is 0.
     */
    public static final int[] BaseSearchCell = {2130969079};
    public static final int BaseSearchCell_display = 0;
    public static final int[] CellView = {2130969081};
    public static final int CellView_displayStyle = 0;
    /**
     * The ids need not be consecutive: position 2 holds 2130968874 and position 3 holds
     * 2130968876, yet the indices are still 2 and 3.
     */
    public static final int[] DropZoneView = {2130968872, 2130968873, 2130968874, 2130968876, 2130968877, 2130968878, 2130968879};
    public static final int DropZoneView_circleFillColor = 0;
    public static final int DropZoneView_circleOffsetTranslationY = 1;
    public static final int DropZoneView_circlePlacement = 2;
    public static final int DropZoneView_circleScale = 3;
    public static final int DropZoneView_circleStrokeColor = 4;
    public static final int DropZoneView_circleStrokeColorHover = 5;
    public static final int DropZoneView_circleStrokeWidth = 6;
    public static final int[] ElevationImageView = {2130968979};
    public static final int ElevationImageView_compat = 0;
    /**
     * EpgEmptyTvView and SwipeableEmptyView hold the same four ids in the same order, so an index
     * from either group picks the same entry in either array.
     */
    public static final int[] EpgEmptyTvView = {16842927, 2130969359, 2130969638, 2130969639};
    public static final int EpgEmptyTvView_android_gravity = 0;
    public static final int EpgEmptyTvView_imageSrc = 1;
    public static final int EpgEmptyTvView_messageSubTitle = 2;
    public static final int EpgEmptyTvView_messageTitle = 3;
    public static final int[] FibePagerSlidingTabStrip = {2130969916, 2130970064};
    public static final int FibePagerSlidingTabStrip_selectedTextColor = 0;
    public static final int FibePagerSlidingTabStrip_tabMinimumWidth = 1;
    public static final int[] NonSwipeableViewPager = {2130970040};
    public static final int NonSwipeableViewPager_swipeable = 0;
    public static final int[] NormalListView = {2130968653};
    public static final int NormalListView_autoExpandHeight = 0;
    public static final int[] OptionsCardListActionView = {2130969998};
    public static final int OptionsCardListActionView_state_actionable = 0;
    public static final int[] ParentalControlHeaderView = {2130969309, 2130969310};
    public static final int ParentalControlHeaderView_headerSubTitle = 0;
    public static final int ParentalControlHeaderView_headerTitle = 1;
    /**
     * Eight entries, android_scaleType at 0 through shadowWidth at 7; the constants follow the
     * order of the ids, which ascend through the array.
     */
    public static final int[] RoundedImageView = {16843037, 2130968711, 2130969015, 2130969713, 2130969747, 2130969875, 2130969920, 2130969921};
    public static final int RoundedImageView_android_scaleType = 0;
    public static final int RoundedImageView_borderColor = 1;
    public static final int RoundedImageView_cornerRadius = 2;
    public static final int RoundedImageView_mutateBackground = 3;
    public static final int RoundedImageView_oval = 4;
    public static final int RoundedImageView_roundedImageViewBorderWidth = 5;
    public static final int RoundedImageView_shadowColor = 6;
    public static final int RoundedImageView_shadowWidth = 7;
    /**
     * SimpleSearchBox_placeholder = 2 selects 2130969786, the third of the four ids.
     */
    public static final int[] SimpleSearchBox = {2130968886, 2130968887, 2130969786, 2130969898};
    public static final int SimpleSearchBox_clearSearchButtonImageTint = 0;
    public static final int SimpleSearchBox_clearSearchButtonSize = 1;
    public static final int SimpleSearchBox_placeholder = 2;
    public static final int SimpleSearchBox_searchImage = 3;
    public static final int[] SwipeableEmptyView = {16842927, 2130969359, 2130969638, 2130969639};
    public static final int SwipeableEmptyView_android_gravity = 0;
    public static final int SwipeableEmptyView_imageSrc = 1;
    public static final int SwipeableEmptyView_messageSubTitle = 2;
    public static final int SwipeableEmptyView_messageTitle = 3;
    /**
     * Seven ids with indices 0 to 6, ordered alphabetically by constant name, with overage first
     * and wheelSize last.
     */
    public static final int[] TbrPackageUsageWheel = {2130969748, 2130969839, 2130970263, 2130970264, 2130970265, 2130970266, 2130970267};
    public static final int TbrPackageUsageWheel_overage = 0;
    public static final int TbrPackageUsageWheel_progressUsagePercentage = 1;
    public static final int TbrPackageUsageWheel_wheelBottomAngleSpace = 2;
    public static final int TbrPackageUsageWheel_wheelFillColor = 3;
    public static final int TbrPackageUsageWheel_wheelOverageColor = 4;
    public static final int TbrPackageUsageWheel_wheelRemainingColor = 5;
    public static final int TbrPackageUsageWheel_wheelSize = 6;
    /**
     * ThreeStatesSeekBar_seekable = 0 picks 2130969910 and ThreeStatesSeekBar_tertiaryProgress = 1
     * picks 2130970083.
     */
    public static final int[] ThreeStatesSeekBar = {2130969910, 2130970083};
    public static final int ThreeStatesSeekBar_seekable = 0;
    public static final int ThreeStatesSeekBar_tertiaryProgress = 1;
    public static final int[] TintedImageView = {2130970180};
    public static final int TintedImageView_tint = 0;
    /**
     * The largest group here, fourteen consecutive ids: TintedStateButton_important = 13 reads the
     * last entry, and any index of 14 or more would fall outside the array.
     */
    public static final int[] TintedStateButton = {2130969361, 2130969362, 2130969363, 2130969364, 2130969365, 2130969366, 2130969367, 2130969368, 2130969369, 2130969370, 2130969371, 2130969372, 2130969373, 2130969374};
    public static final int TintedStateButton_image_disabled_tint = 0;
    public static final int TintedStateButton_image_focused_tint = 1;
    public static final int TintedStateButton_image_pressed_tint = 2;
    public static final int TintedStateButton_image_selected_tint = 3;
    public static final int TintedStateButton_image_size = 4;
    public static final int TintedStateButton_image_src = 5;
    public static final int TintedStateButton_image_subtext = 6;
    public static final int TintedStateButton_image_subtext_color = 7;
    public static final int TintedStateButton_image_subtext_size = 8;
    public static final int TintedStateButton_image_text = 9;
    public static final int TintedStateButton_image_text_color = 10;
    public static final int TintedStateButton_image_text_size = 11;
    public static final int TintedStateButton_image_tint = 12;
    public static final int TintedStateButton_important = 13;
    /**
     * Three entries, with state_tuned at 2, the last position.
     */
    public static final int[] TvEpgChannelView = {2130970000, 2130970013, 2130970014};
    public static final int TvEpgChannelView_state_available = 0;
    public static final int TvEpgChannelView_state_timeshift = 1;
    public static final int TvEpgChannelView_state_tuned = 2;
    /**
     * Six entries whose ids ascend with gaps; state_small_orb at 5 is the last index, one less
     * than the array length of six.
     */
    public static final int[] TvSearchButtonView = {2130969999, 2130970001, 2130970004, 2130970007, 2130970011, 2130970012};
    public static final int TvSearchButtonView_state_assistant = 0;
    public static final int TvSearchButtonView_state_classic = 1;
    public static final int TvSearchButtonView_state_contextual = 2;
    public static final int TvSearchButtonView_state_expanded = 3;
    public static final int TvSearchButtonView_state_orb = 4;
    public static final int TvSearchButtonView_state_small_orb = 5;
}
