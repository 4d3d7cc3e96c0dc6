/*
 * Builds styled text for a book description. setDescription uses a regex to find bracketed titles,
 * can prefix an "@name " mention, and passes the result to highlightKeywords, which attaches one
 * click span per keyword. A click reaches the listener held by an ExpandableSpanTextView, so it
 * does nothing unless the clicked view is that type and has a listener set. The two static helpers
 * stand alone: one gives a keyword a fixed gray, 16dp, non-clickable look, and the other writes a
 * relative or absolute time label for a millisecond timestamp.
 */
package com.pelverix.util;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.core.sdk.utils.ScreenUtil;
import com.core.sdk.utils.StringUtil;
import com.pelverix.R;
import com.pelverix.widget.ExpandableSpanTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DescriptionTextHelper {

    private Context context;

    public DescriptionTextHelper(Context context) {
        this.context = context;
    }

    /**
     * Each keyword is located with indexOf, so only its first occurrence in src gets a span. The
     * spans use flag 0 and turn underlining off.
     */
    private SpannableStringBuilder highlightKeywords(String src, final String url, ArrayList<String> keywordList) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(src);
        if (keywordList == null || keywordList.size() == 0) {
            return builder;
        }
        for (final String keyword : keywordList) {
            int start = src.indexOf(keyword);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (widget == null) {
                        return;
                    }
                    ExpandableSpanTextView expandableSpanTextView = null;
                    if (widget instanceof ExpandableSpanTextView) {
                        expandableSpanTextView = (ExpandableSpanTextView) widget;
                    }
                    if (expandableSpanTextView == null) {
                        return;
                    }
                    ExpandableSpanTextView.OnHighlightTextListener onHighlightTextListener = expandableSpanTextView.getOnHighlightTextListener();
                    if (onHighlightTextListener == null) {
                        return;
                    }
                    // A leading "@" marks the mention added by setDescription. The listener gets
                    // the name without the "@" (its trailing space kept) plus the url, and nothing
                    // fires when url is null. Other keywords, such as "《Title》", are passed whole
                    // with their brackets.
                    if (keyword.startsWith("@")) {
                        if (url != null) {
                            onHighlightTextListener.onHighlight(keyword.substring(1, keyword.length()), url);
                        }

                    } else {
                        onHighlightTextListener.onHighlight(keyword);
                    }

                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            };
            builder.setSpan(clickableSpan, start, start + keyword.length(), 0);
        }
        return builder;
    }

    /**
     * The span's onClick is empty, so it only restyles the text: the color resource, no underline,
     * and a 16dp size converted to pixels for the current screen. Only the first occurrence of
     * keyword is styled.
     */
    public static SpannableStringBuilder buildGrayTextSpan(final Context context, String src,
                                                           final String keyword) {
        int start = src.indexOf(keyword);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(src);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.color_545454));
                ds.setUnderlineText(false);
                ds.setTextSize(ScreenUtil.dip2px(context,16.0F));
            }
        };
        builder.setSpan(clickableSpan, start, start + keyword.length(), 0);
        return builder;
    }

    /**
     * A timestamp later than now leaves textView unchanged. Both instants are formatted as
     * "yyyy-MM-dd,HH:mm" in the default time zone, and year, month and day are cut from fixed
     * offsets of that string.
     */
    public static void setRelativeTimeText(long date, TextView textView) {
        long currentTime = System.currentTimeMillis();
        long timeDiff = currentTime - date;
        if (timeDiff < 0) {
            return;
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd,HH:mm");
        Date dateObject = new Date(date);
        Date nowDateObject = new Date(currentTime);
        String dateString = simpleDateFormat.format(dateObject);
        String nowDateString = simpleDateFormat.format(nowDateObject);

        int dateYear = Integer.parseInt(dateString.substring(0, 4));
        int nowDateYear = Integer.parseInt(nowDateString.substring(0, 4));

        if (nowDateYear - dateYear == 0) {
            // 如果是同一年
            if (timeDiff < 60 * 60 * 1000) {
                // 如果距离当前时间小于1小时
                int timeGap = (int) (timeDiff / 1000 / 60);
                // Whole minutes, truncated. A gap of 150,000 ms gives 150000/1000/60 = 2, shown
                // with the minutes suffix, and a gap under a minute shows 0.
                textView.setText(timeGap + "分钟前");
            } else {
                // 如果距离当前时间大于1小时
                int dateMonth = Integer.parseInt(dateString.substring(5, 7));
                int nowDateMonth = Integer.parseInt(nowDateString.substring(5, 7));
                int dateDay = Integer.parseInt(dateString.substring(8, 10));
                int nowDateDay = Integer.parseInt(nowDateString.substring(8, 10));
                // Past one hour, a different month or day shows "MM-dd", taken from characters 5
                // to 10. On the same day the gap is shown in whole hours, so 9,000,000 ms gives 2.
                if (nowDateMonth - dateMonth != 0 || nowDateDay - dateDay != 0) {
                    // 如果不是同一天
                    textView.setText(dateString.substring(5, 10)); // 显示日期
                } else {
                    // 如果是同一天
                    int timeGap = (int) (timeDiff / 1000 / 60 / 60);
                    textView.setText(timeGap + "小时前");
                }
            }
        } else {
            // An earlier year shows the full "yyyy-MM-dd" date.
            if (nowDateYear - dateYear >= 1) {
                // 如果是一年前
                textView.setText(dateString.substring(0, 10));
            }
        }
    }


    /**
     * An empty src shows a fixed default sentence and skips highlighting.
     */
    public void setDescription(String src, final String url, final String userName,TextView tv) {
        if (StringUtil.isEmpty(src)) {
            tv.setText("好书，值得一看。");
        } else {
            // 查找关键词
            ArrayList<String> keywordList = new ArrayList<>();
            // The classes match 《, | or [ as opener and ], | or 》 as closer, lazily, so "x《A》y[B]"
            // yields "《A》" and "[B]" with brackets. pattern() gives back the same regex string,
            // which collectMatches compiles again.
            collectMatches(keywordList, src, Pattern.compile("[《|\\[](.*?)[\\]|》]").pattern());
            if (StringUtil.isNotEmpty(userName)) {
                // 将昵称加到整个字符串前面
                String nickNameText = "@" + userName + " ";
                keywordList.add(nickNameText);
                // The mention goes first so its span starts at index 0. The bracket keywords are
                // looked up again by indexOf in the longer string, so the shift does not misplace
                // them.
                src = nickNameText + src;
            }
            // The movement method is what delivers touches on the TextView to its ClickableSpans;
            // without it onClick is never called.
            tv.setMovementMethod(ExpandableSpanTextView.HighlightMovementMethod.getInstance());
            tv.setText(highlightKeywords(src, url, keywordList));
        }
    }

    /**
     * Appends every whole match (group 0) in order, duplicates included.
     */
    private void collectMatches(ArrayList<String> results, String text, String regU) {
        Matcher m = Pattern.compile(regU).matcher(text);
        while (m.find()) {
            results.add(m.group(0));
        }
    }
}
