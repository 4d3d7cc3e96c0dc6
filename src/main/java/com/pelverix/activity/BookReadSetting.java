/*
 * Lets the reader adjust reading settings for a ReaderStyle passed in through serializable intent
 * data. onCreate takes a snapshot with copyStyle, fills the views from the style and from
 * AppPreferences, and attaches listeners. The seek bars and checkbox write into readerStyle or
 * preferences directly. Font, animation, screen time, speaker and wallpaper choices come back
 * through onActivityResult, keyed by the REQUEST_* codes. On destroy, the screen sends a sync
 * event carrying readerStyle to the reading screen if the style differs from the snapshot,
 * settingsChanged was set, or the stored speech speed differs from the value read at start.
 */
package com.pelverix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.core.sdk.core.ActionBarMenu;
import com.core.sdk.core.BaseEvent;
import com.core.sdk.core.LogUtil;
import com.core.sdk.utils.IOUtil;
import com.core.sdk.utils.ImageUtil;
import com.core.sdk.utils.IntentUtil;
import com.core.sdk.utils.NumberUtil;
import com.core.sdk.utils.ToastUtil;
import com.iflytek.cloud.SpeechUtility;
import com.pelverix.R;
import com.pelverix.base.SupperActivity;
import com.pelverix.base.SupperApplication;
import com.pelverix.core.ReaderStyle;
import com.pelverix.core.ThemeManager;
import com.pelverix.model.FontStyle;
import com.pelverix.model.FontTheme;
import com.pelverix.model.UserCenterItemLine;
import com.pelverix.service.SettingService;
import com.pelverix.util.PathUtil;
import com.pelverix.util.TTSHelper;
import com.pelverix.util.AppPreferences;

import java.util.Map;

import roboguice.inject.InjectView;

import yuku.ambilwarna.AmbilWarnaDialog;

public class BookReadSetting extends SupperActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {


    /**
     * onCreate calls copyStyle on this data without a null check, so a non-null ReaderStyle must
     * be passed.
     */
    public static Intent newIntent(Context context, ReaderStyle readerStyle) {
        Intent intent = new Intent(context, BookReadSetting.class);
        putSerializableData(intent,readerStyle);
        return intent;

    }

    @Override
    protected ActionBarMenu onActionBarCreate() {
        return new ActionBarMenu("更多设置");
    }

    /**
     * Edited in place by every control; onDestroy sends this same object in the sync event.
     */
    ReaderStyle readerStyle;

    /**
     * Taken before any edit so that onDestroy can detect changes with isSameStyle.
     */
    ReaderStyle originalStyle;

    @Override
    protected int getContentView() {
        return R.layout.act_book_setting;
    }

    @InjectView(R.id.act_reader_setting_page_animation_layout)
    ViewGroup pageAnimationLayout;

    @InjectView(R.id.act_reader_setting_page_animation_tv)
    TextView pageAnimationText;

    @InjectView(R.id.act_reader_setting_font_select_layout)
    ViewGroup fontSelectLayout;

    @InjectView(R.id.act_reader_setting_font_select_tv)
    TextView fontSelectText;

    @InjectView(R.id.act_reader_setting_font_color_select_layout)
    ViewGroup fontColorLayout;

    @InjectView(R.id.act_reader_setting_font_color_select_tv)
    TextView fontColorText;

    @InjectView(R.id.act_reader_setting_screen_protected_time_layout)
    ViewGroup screenProtectedTimeLayout;

    @InjectView(R.id.act_reader_setting_screen_protected_time_tv)
    TextView screenProtectedTimeText;

    @InjectView(R.id.act_book_setting_bg_sel)
    TextView bgSelectText;

    @InjectView(R.id.act_reader_setting_sound_control)
    CheckBox soundControl;

    @InjectView(R.id.act_reader_setting_line_space_seekbar)
    SeekBar lineSpaceSeekBar;



    @InjectView(R.id.act_reader_setting_page_space_seekbar)
    SeekBar pageSpaceSeekBar;

    @InjectView(R.id.act_reader_setting_read_speek_seekbar)
    SeekBar readSpeedSeekBar;

    /**
     * Speech speed read from preferences at startup. onDestroy compares it with the stored value,
     * because the speed seek bar writes only to preferences and never to readerStyle.
     */
    int speechSpeed = 0;

    @InjectView(R.id.act_book_setting_tmp_1)
    TextView lineSpaceLabel;

    @InjectView(R.id.act_book_setting_tmp_2)
    TextView pageSpaceLabel;

    @InjectView(R.id.act_book_setting_tmp_3)
    TextView speedLabel;

    @InjectView(R.id.act_reader_setting_speaker_list_layout)
    RelativeLayout speakerListLayout;

    @InjectView(R.id.act_reader_setting_speaker_current_people)
    TextView speakerCurrentText;

    /**
     * These request codes route results in onActivityResult. The pick and crop codes form a chain:
     * a successful pick launches the crop.
     */
    private final int REQUEST_PICK_IMAGE = 1;

    private final int REQUEST_CROP_IMAGE = 2;

    private final int REQUEST_FONT_STYLE = 3;

    private final int REQUEST_ANIMATION = 4;

    private final int REQUEST_SCREEN_TIME = 5;

    private final int REQUEST_SPEAKER = 6;

    /**
     * Set when the wallpaper or text color changes. Those edits go to the shared FontTheme and
     * preferences, so this flag forces the sync event even when readerStyle still compares equal
     * to originalStyle.
     */
    private boolean settingsChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readerStyle = (ReaderStyle) this.getSerializableData();
        originalStyle = readerStyle.copyStyle();
        // Effect codes 4, 5 and 6 all show the same label. Any code not listed leaves the label as
        // the layout set it.
        if(readerStyle.getFlipEffect() == 2) {
            this.pageAnimationText.setText("3D");
        }
        else if(readerStyle.getFlipEffect() == 4) {
            this.pageAnimationText.setText("左右平移");
        }
        else if (readerStyle.getFlipEffect() == 3) {
            this.pageAnimationText.setText("左右滑动");
        }else if (readerStyle.getFlipEffect() == 6) {
            this.pageAnimationText.setText("左右平移");
        }else if (readerStyle.getFlipEffect() == 5) {
            this.pageAnimationText.setText("左右平移");
        }else if (readerStyle.getFlipEffect() == 10) {
            this.pageAnimationText.setText("无动画");
        }
        // The stored font name is looked up in the FontStyle map. A blank label falls back to the
        // text after the last "/", so "fonts/a.ttf" shows "a.ttf". A name missing from the map
        // gives a null FontStyle; the resulting exception is caught and the label is left
        // unchanged.
        try {
            String fontName = readerStyle.getFontStyle();
            Map styleMap = FontStyle.getStyleMap();
            FontStyle fontStyle = (FontStyle) styleMap.get(fontName);
            String text = fontStyle.getLabel();
            if (text == null || text.trim().length() == 0) {
                text = fontName.substring(fontName.lastIndexOf("/") + 1);
            }

            fontSelectText.setText(text);
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.screenProtectedTimeText.setText(readerStyle.getScreenOpenTime() + "分钟");
        this.pageAnimationLayout.setOnClickListener(this);
        this.fontSelectLayout.setOnClickListener(this);
        this.fontColorLayout.setOnClickListener(this);
        this.screenProtectedTimeLayout.setOnClickListener(this);
        this.speakerListLayout.setOnClickListener(this);
        this.bgSelectText.setOnClickListener(this);
        soundControl.setChecked(readerStyle.getUseSoundControl() == 1);
        this.soundControl.setOnCheckedChangeListener(this);
        // The line-space rate is shown as an offset of 0..100 from 1. A rate of 1.35 gives
        // progress 35 and the label "行间距(135)". Out-of-range rates are clamped to the bar's ends.
        int lineSpaceValue = Math.round((readerStyle.getLineSpaceRate() - 1) * 100);
        if (lineSpaceValue > 100) {
            lineSpaceValue = 100;
        } else if (lineSpaceValue < 0) {
            lineSpaceValue = 0;
        }
        lineSpaceSeekBar.setProgress(lineSpaceValue);
        lineSpaceLabel.setText("行间距(" + (100 + lineSpaceValue) + ")");
        lineSpaceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {// 停止滑动
                // The rate is written only when the drag stops, so one drag changes the style once
                // while the label follows every step. The progress is divided by 100, passed to
                // NumberUtil.formatNumber with 1, and then 1 is added.
                int progress = seekBar.getProgress();
                float spaceRate = NumberUtil.formatNumber(progress / 100f, 1) + 1;
                readerStyle.setLineSpaceRate(spaceRate);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {// 开始滑动

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {// 滑动条改变

                lineSpaceLabel.setText("行间距(" + (100 + progress) + ")");
            }
        });

        // The left padding is clamped to 0..100 for display only; readerStyle is changed only when
        // the user moves this bar.
        int paddingLeft = readerStyle.getPaddingLeft();
        int pageSpace = 0;
        if (paddingLeft > 100) {
            pageSpace = 100;
        } else if (paddingLeft < 0) {
            pageSpace = 0;
        } else {
            pageSpace = paddingLeft;
        }
        pageSpaceSeekBar.setProgress(pageSpace);
        pageSpaceLabel.setText("页边距( " + pageSpace + " )");
        pageSpaceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {// 停止滑动
                int progress = seekBar.getProgress();
                // The single margin value sets both left and right padding, so the two stay
                // symmetric.
                readerStyle.setPaddingLeft(progress);
                readerStyle.setPaddingRight(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {// 开始滑动

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {// 滑动条改变

                pageSpaceLabel.setText("页边距( " + progress + " )");
            }
        });

        speechSpeed = AppPreferences.getTtsSpeedNum();
        readSpeedSeekBar.setProgress(speechSpeed);
        speedLabel.setText("语    速( " + speechSpeed + " )");
        readSpeedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {// 停止滑动
                int progress = seekBar.getProgress();
                // Speeds below 10 are saved as 10, although the label can still show the lower
                // value.
                if (progress < 10) {
                    progress = 10;
                }
                AppPreferences.setTtsSpeedNum(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {// 开始滑动

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {// 滑动条改变
                speedLabel.setText("语    速( " + progress + " )");
            }
        });

        try
        {
            // The color preview takes its color from the default theme; any failure is caught and
            // the preview keeps its layout color.
            FontTheme theme = ThemeManager.getDefaultTheme();
            this.fontColorText.setTextColor(theme.getTextColor());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // The two arrays are parallel: index i maps a stored speaker value to its display entry.
        // The speaker result later uses an item id as an index into voiceValues.
        voiceValues = getResources().getStringArray(R.array.voicer_cloud_values);
        voiceEntries = getResources().getStringArray(R.array.voicer_cloud_entries);

        for (int i = 0; i < voiceValues.length; i++) {
            // If no value matches the saved speaker, the current-speaker text keeps its layout
            // default.
            String currentVoiceValue = AppPreferences.getTtsSpeakerName();
            if (voiceValues[i].equals(currentVoiceValue)) {
                this.speakerCurrentText.setText(voiceEntries[i]);
                break;
            }
        }

    }

    @Override
    public void onClick(View v) {
        if (v == fontColorLayout) {
            checkAuthorization();
        } else if (v == bgSelectText) {
            Intent intent = IntentUtil.createPhotoPickerIntent();
            try {
                // If the first photo picker cannot be started, the code falls back to ACTION_PICK
                // on external images. An exception from that fallback is not caught.
                startActivityForResult(intent, REQUEST_PICK_IMAGE);
            } catch (Exception e) {
                e.printStackTrace();
                Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                i.setType("image/*");
                startActivityForResult(i, REQUEST_PICK_IMAGE);
            }
        } else if (v == this.fontSelectLayout) {
            startActivityForResult(FontStyleActivity.buildIntent(this), REQUEST_FONT_STYLE);
        } else if (v == this.pageAnimationLayout) {
            startActivityForResult(SettingForAnimationAndTimeActivity.newAnimationIntent(this), REQUEST_ANIMATION);
        } else if (v == this.screenProtectedTimeLayout) {
            startActivityForResult(SettingForAnimationAndTimeActivity.newScreenProtectedTimeIntent(this), REQUEST_SCREEN_TIME);
        }else if (v==this.speakerListLayout){
            // The speaker list opens only when the speech engine reports available engines;
            // otherwise a download prompt is played.
            String[] offlineSpeakerArray=SpeechUtility.getUtility().queryAvailableEngines();
            if(offlineSpeakerArray!=null&&offlineSpeakerArray.length>0){
                startActivityForResult(SettingForAnimationAndTimeActivity.newSpeakerListIntent(this), REQUEST_SPEAKER);
            }else{
                TTSHelper.playDownloadPrompt(this);
            }


        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results return here, so every branch below assumes data holds a
        // valid result.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_PICK_IMAGE) {
            Uri uri = data.getData();
            // A picked image is resolved to a file path and cropped to screen size into the
            // wallpaper path. An empty path stops the chain with a toast.
            String filePath = ImageUtil.getLocalPathFromUri(uri, this);
            if (filePath == null || filePath.trim().length() == 0) {
                ToastUtil.show(this, "图片路径获取失败");
                return;
            }
            Intent intent = IntentUtil.createPhotoCropIntent(filePath, PathUtil.getWallpaperPath(), SupperApplication.getScreenWidth(), SupperApplication.getScreenHeight());
            startActivityForResult(intent, REQUEST_CROP_IMAGE);
        } else if (requestCode == REQUEST_CROP_IMAGE) {
            LogUtil.d(tag, "裁剪成功");
            FontTheme theme = ThemeManager.getDefaultTheme();
            String wallpaperPath = PathUtil.getWallpaperPath();
            // The theme and preferences are updated only if the cropped file was actually written.
            if (IOUtil.fileExist(wallpaperPath)) {
                theme.setBgLocalPath(wallpaperPath);
                readerStyle.setThemeId(theme.getId());
                settingsChanged = true;
                AppPreferences.setBgLocalPath(theme.getBgLocalPath());
            }
        } else if (requestCode == REQUEST_FONT_STYLE) {
            FontStyle style = (FontStyle) data.getSerializableExtra("data");
            readerStyle.setFontStyle(style.getValue());
            this.fontSelectText.setText(style.getLabel());
        } else if (requestCode == REQUEST_ANIMATION) {
            UserCenterItemLine item = (UserCenterItemLine) data.getSerializableExtra("data");
            readerStyle.setFlipEffect(item.getId());
            this.pageAnimationText.setText(item.getText());

        } else if (requestCode == REQUEST_SCREEN_TIME) {
            UserCenterItemLine item = (UserCenterItemLine) data.getSerializableExtra("data");
            readerStyle.setScreenOpenTime(item.getId());
            this.screenProtectedTimeText.setText(item.getText());
        } else if (requestCode == REQUEST_SPEAKER) {
            UserCenterItemLine item = (UserCenterItemLine) data.getSerializableExtra("data");
            // The returned item's id indexes voiceValues. The static flag on the reading activity
            // tells it that the speaker changed.
            AppPreferences.setTtsSpeakerName(voiceValues[item.getId()]);
            this.speakerCurrentText.setText(item.getText());
            BookReadingActivityNew.speakerChanged=true;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Sound control is stored as 1 when checked and 0 otherwise.
        int v = isChecked ? 1 : 0;
        readerStyle.setUseSoundControl(v);
    }

    private String[] voiceValues = null;

    private String[] voiceEntries = null;

    /**
     * 选择字体颜色<br>
     */
    private void checkAuthorization() {
        final FontTheme theme = ThemeManager.getDefaultTheme();

        AmbilWarnaDialog ambilWarnaDialog = new AmbilWarnaDialog(this, theme.getTextColor(),
                new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        boolean isChanged = theme.getTextColor() != color;
                        if (isChanged)
                            settingsChanged = true;
                        fontColorText.setTextColor(color);
                        theme.setTextColor(color);
                        readerStyle.setThemeId(theme.getId());
                        AppPreferences.setBgTextColor(theme.getTextColor());

                    }

                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {

                    }

                    @Override
                    public void onColorChanged(AmbilWarnaDialog dialog, int color) {

                    }
                });

        ambilWarnaDialog.show();

    }

    @Override
    protected void onDestroy() {
        if (readerStyle != null) {
            int speed = AppPreferences.getTtsSpeedNum();
            // Any one of the three conditions is enough to send the event. This check runs before
            // super.onDestroy.
            if (settingsChanged || !readerStyle.isSameStyle(originalStyle) || speechSpeed != speed) {
                BaseEvent baseEvent = new BaseEvent(BookReadingActivityNew.LOCATION, SettingService.EVENT_SYNC_ID_6);
                baseEvent.setData(readerStyle);
                this.sendEvent(baseEvent);
            }
        }
        super.onDestroy();
    }
}
