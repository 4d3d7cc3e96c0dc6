/*
 * Flow layout that turns a list of strings into clickable TextView tags, wraps them into rows that
 * fit the view's width, and can centre each row. The constructor reads text size, alignment, style
 * count, padding and margins from attributes. addTagViews then creates one child per string, and
 * initTag colours the children under one of three style modes and attaches click listeners that
 * report each child's index. onMeasure sizes the view from the wrapped rows when it is not given
 * an exact size, and onLayout rebuilds the per-row lists on every pass before placing the
 * children. setTagStyleModel must be called before addTagViews, because colours are only applied
 * there.
 */
package com.pelverix.widget.tagview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelverix.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 标签流式布局
 */
public class TagsView extends ViewGroup {

    // 所有的Tag对象
    private List<String> tags;

    /**
     * Receives the tapped child and its child index; when it is null, taps are ignored.
     */
    private OnTagClickListener listener;
    // 满行时 标记对齐模式   默认居左 true 居中
    private boolean alignmentPattern = false;
    // 标签文字大小
    private int tagTextSize;
    // 所设置标签模式(共三种模式 0、1、2)
    private int styleModel;
    // 每个标签组中包含标签数
    private int tagGroupCount;
    // 标签背景样式个数
    private int tagStyleCount;
    // 随机样式个数(比如1就代表在标签集合以随机获得一个标签作为其他类型风格样式)
    private int randomFontCount;

    /**
     * Fallback when the style-count attribute is outside 1..5, and also the random-tag count that
     * setTagStyleModel passes on.
     */
    private static final int DEFAULT_STYLE_COUNT = 3;
    // 标签样式BackRes 最多五种
    private final int[] styleBackRes ={R.drawable.selector_tag_view,
            R.drawable.selector_tag_view2,
            R.drawable.selector_tag_view3,
            R.drawable.selector_tag_view4,
            R.drawable.selector_tag_view5};
    // 标签样式FontRes 最多五种
    private final int[] styleFontRes = {R.color.tag_view_color,
            R.color.tag_view_color2,
            R.color.tag_view_color3,
            R.color.tag_view_color4,
            R.color.tag_view_color5};

    // 每一行对应View的集合  在layout时初始化
    private List<List<View>> mAllViews = new ArrayList<>();
    // 每一行的高度的集合  在layout时初始化
    private List<Integer> mLineHeight = new ArrayList<>();
    // 每一行的宽度的集合 在layout时初始化
    private List<Integer> mLineWidth = new ArrayList<>();

    // 标签PaddingTop
    private int tagPaddingTop;
    // 标签PaddingLeft
    private int tagPaddingLeft;
    // 标签PaddingRight
    private int tagPaddingRight;
    // 标签PaddingBottom
    private int tagPaddingBottom;
    // 标签MarginTop
    private int tagMarginTop;
    // 标签MarginLeft
    private int tagMarginLeft;
    // 标签MarginRight
    private int tagMarginRight;
    // 标签MarginBottom
    private int tagMarginBottom;

    public void setOnTagClickListener(OnTagClickListener listener){
        this.listener = listener;
    }

    public TagsView(Context context){
        this(context, null);
    }

    public TagsView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public TagsView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        // Attributes are read by index into the TagsView styleable: 0 alignment, 1 text size, 2..6
        // padding (shared value, then each side), 7..11 margins in the same order, and 12 style
        // count.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TagsView, 0, 0);
        alignmentPattern = a.getBoolean(0, false);
        tagTextSize = a.getInt(1, 14);
        tagStyleCount = a.getInt(12, DEFAULT_STYLE_COUNT);
        if(tagStyleCount < 1 || tagStyleCount > 5) tagStyleCount = DEFAULT_STYLE_COUNT;
        // A positive shared padding becomes the default for each side; for example 10 gives 10 to
        // any side not set on its own. Otherwise the sides fall back to raw pixel values of 8
        // vertically and 25 horizontally, because getDimension returns the default unconverted.
        int defPadding = (int) a.getDimension(2, 0);
        if(defPadding > 0) {
            tagPaddingTop = (int) a.getDimension(3, defPadding);
            tagPaddingLeft = (int) a.getDimension(4, defPadding);
            tagPaddingRight = (int) a.getDimension(5, defPadding);
            tagPaddingBottom = (int) a.getDimension(6, defPadding);
        } else{
            tagPaddingTop = (int) a.getDimension(3, 8);
            tagPaddingLeft = (int) a.getDimension(4, 25);
            tagPaddingRight = (int) a.getDimension(5, 25);
            tagPaddingBottom = (int) a.getDimension(6, 8);
        }
        // Same rule for margins, with raw pixel fallbacks of 15 vertically and 20 horizontally.
        int defMargin = (int) a.getDimension(7, 0);
        if(defMargin > 0){
            tagMarginTop = (int) a.getDimension(8, defMargin);
            tagMarginLeft = (int) a.getDimension(9, defMargin);
            tagMarginRight = (int) a.getDimension(10, defMargin);
            tagMarginBottom = (int) a.getDimension(11, defMargin);
        } else{
            tagMarginTop = (int) a.getDimension(8, 15);
            tagMarginLeft = (int) a.getDimension(9, 20);
            tagMarginRight = (int) a.getDimension(10, 20);
            tagMarginBottom = (int) a.getDimension(11, 15);
        }
        a.recycle();
    }

    /**
     * 设置标签风格模式(只有3种风格)
     * 0.顺序依次显示样式
     * 1.随机显示样式
     * 2.其中某几个是随机样式其他是第二种样式
     */
    public void setTagStyleModel(int styleModel){
        this.styleModel = styleModel;
        // Passes 3, which setTagRandomFontCount keeps only when the new mode is 2; a custom count
        // therefore has to be set after this call.
        setTagRandomFontCount(DEFAULT_STYLE_COUNT);
    }

    /**
     * 自定义个数的标签随机样式 在styleMode2下使用
     */
    public void setTagRandomFontCount(int count){
        // Ignored outside mode 2; getRandomFontCount clamps the value later.
        if(styleModel == 2){
            this.randomFontCount = count;
        }
    }

    /**
     * 添加标签集合
     */
    public void addTagViews(List<String> tags){
        // A null or empty list leaves the children and tags unchanged. Children are appended
        // rather than replaced, and initTag then restyles every child, including any from earlier
        // calls.
        if(tags == null||tags.size()==0) return ;
        this.tags = tags;
        for(String s : this.tags){
            TextView tv = new TextView(getContext());
            tv.setClickable(true);
            tv.setText(s);
            tv.setGravity(Gravity.CENTER);
            // Text size is applied as dip, while paddings and margins are pixel values from
            // getDimension.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, tagTextSize);
            tv.setPadding(tagPaddingLeft, tagPaddingTop, tagPaddingRight, tagPaddingBottom);
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins(tagMarginLeft, tagMarginTop, tagMarginRight, tagMarginBottom);
            tv.setLayoutParams(lp);
            addView(tv);
        }
        initTag();
    }

    /**
     * 初始化标签
     */
    private void initTag(){
        // In mode 0, children are walked in groups of 3..6 with a new random size for each group.
        // Each group takes the next style index, wrapping to 0 after tagStyleCount groups; for
        // example, with 3 styles and group sizes 4, 3, 5, 6, the groups get styles 0, 1, 2, 0.
        resetTagGroupCount();
        List<Integer> randomFontList = getRandomFontCount();
        int innerCount = 0;
        int pos = 0;
        for (int i=0; i<getChildCount(); i++){
            TextView child = (TextView) getChildAt(i);
            child.setOnClickListener(new TagClickListener(i));
            if(styleModel == 0){
                if(innerCount == tagGroupCount){
                    pos++;
                    resetTagGroupCount();
                    innerCount = 0;
                }
                // Wraps the index once every style has been used, keeping it below tagStyleCount
                // and so within the five-entry arrays.
                if(pos == tagStyleCount) pos = 0;
                setTagTextBgAndTextColor(child, pos);
                innerCount++;
            } else if(styleModel == 1){
                // Each tag draws its own style in 0..tagStyleCount-1, so neighbouring tags may
                // repeat.
                setTagRandomRankStyle(child);
            } else if(styleModel == 2){
                // Every tag gets the same background; indexes picked by getRandomFontCount get
                // orange text and the rest the normal content colour.
                setTagRandomFontStyle(child, randomFontList, i);
            }
        }
    }

    /**
     * 重置标签所在组总数
     */
    private void resetTagGroupCount(){
        // nextInt(4) yields 0..3, so each group holds 3 to 6 tags.
        this.tagGroupCount = new Random().nextInt(4) + 3;
    }

    /**
     * 设置随机排名风格
     */
    private void setTagRandomRankStyle(TextView child){
        Random r = new Random();
        setTagTextBgAndTextColor(child, r.nextInt(tagStyleCount));
    }

    /**
     * 设置随机标签其他风格
     */
    private void setTagRandomFontStyle(TextView child, List<Integer> randomList, int index){
        int fontColorId = R.color.item_tag_content;
        if(randomList.contains(index)){
            fontColorId = R.color.col_orange;
        }
        child.setBackgroundResource(R.drawable.sh_hot_search_key_bg);
        child.setTextColor(getResources().getColor(fontColorId));
    }

    /**
     * 设置标签文字和背景颜色
     */
    private void setTagTextBgAndTextColor(TextView child, int index){
        // index must stay below 5, the array length; callers keep it below tagStyleCount, which
        // the constructor limits to 1..5.
        child.setBackgroundResource(styleBackRes[index]);
        child.setTextColor(getResources().getColor(styleFontRes[index]));
    }

    /**
     * 获取随机个索引不重复集合
     */
    private List<Integer> getRandomFontCount(){
        // Picks randomFontCount distinct indexes in 0..tags.size()-1, drawing again on repeats. A
        // count that is negative or not below the tag count is rewritten to 3 when there are more
        // than 3 tags, otherwise to one less than the tag count. For example, 2 tags with a count
        // of 3 give one index, and 1 tag gives none; outside mode 2 the count stays 0 and the list
        // is empty.
        int allCount = tags.size();
        if(randomFontCount >= allCount || randomFontCount < 0){
            randomFontCount = allCount > 3 ? 3 : (allCount-1);
        }
        List<Integer> list = new ArrayList<>(randomFontCount);
        int startCount = 0;
        while (startCount != randomFontCount){
            double random = Math.random() * (allCount);
            int tempIndex = (int) random;
            if(list.contains(tempIndex)){
                continue;
            }
            list.add(tempIndex);
            startCount++;
        }
        return list;
    }

    /**
     * 获得所有的Tag对象
     */
    public List<String> getTags(){
        return tags;
    }

    /**
     * 与当前ViewGroup对应的LayoutParams
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs){
        // Gives children declared in XML margin-aware params, which onMeasure and onLayout cast to
        // MarginLayoutParams.
        return new MarginLayoutParams(getContext(), attrs);
    }

    /**
     * 测量
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        // Each child's size includes its margins. A child that would push the current row past the
        // width starts a new row; totalHeight sums the row heights and totalWidth keeps the widest
        // row. For example, with width 300 and children 120, 120 and 100 wide, the third gives
        // 240+100 > 300, so the rows are 240 and 100 and the width is 240.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        // 自适应的总高度/总宽度
        int totalHeight = 0;
        int totalWidth = 0;
        int cCount = getChildCount();
        // 每一行的宽/高 (占子view)
        int lineHeight = 0;
        int lineWidth = 0;
        for(int i=0; i<cCount; i++){
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int cHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // 换行
            if(lineWidth + cWidth > sizeWidth){
                // The widest row so far, the just-closed row or the new child is kept.
                totalWidth = Math.max(totalWidth, Math.max(lineWidth, cWidth));
                totalHeight += lineHeight;
                lineWidth = cWidth;
                lineHeight = cHeight;
            } else{
                lineWidth += cWidth;
                lineHeight = Math.max(lineHeight, cHeight);
            }
            // 处理最后一个子View
            if(i == cCount-1){
                totalWidth = Math.max(totalWidth, lineWidth);
                totalHeight += lineHeight;
            }
        }
        // An exact spec is used as given; any other mode reports the wrapped content size computed
        // above.
        setMeasuredDimension(modeWidth == MeasureSpec.EXACTLY ? sizeWidth : totalWidth,
                modeHeight == MeasureSpec.EXACTLY ? sizeHeight : totalHeight);
    }

    /**
     * 摆放子View
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b){
        // 清除之前所有的参数
        mAllViews.clear();
        mLineHeight.clear();
        mLineWidth.clear();
        // Rows are rebuilt from getWidth and the measured sizes with the same wrap rule as
        // onMeasure. A first child wider than the view still triggers a break, which records an
        // empty row of height 0 before it.
        int width = getWidth();
        int lineWidth = 0;
        int lineHeight = 0;
        // 存储每一行的所有的childView
        List<View> lineViews = new ArrayList<>();
        int cCount = getChildCount();
        for(int i=0; i<cCount; i++){
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cWidth = child.getMeasuredWidth();
            int cHeight = child.getMeasuredHeight();
            // 如果需要换行
            if(cWidth + lp.leftMargin + lp.rightMargin + lineWidth > width){
                // 记录LineHeight
                mLineHeight.add(lineHeight);
                // 记录当前行的Views
                mAllViews.add(lineViews);
                // 记录当前行的width
                mLineWidth.add(lineWidth);
                // 重置 lineWidth (lineHeight 保留为已有各行的最大值)
                lineWidth = 0;
                lineViews = new ArrayList<>();
            }
            lineWidth += cWidth + lp.leftMargin + lp.rightMargin;
            lineHeight = Math.max(lineHeight, cHeight + lp.topMargin + lp.bottomMargin);
            lineViews.add(child);
        }
        // 记录最后一行
        mLineHeight.add(lineHeight);
        mLineWidth.add(lineWidth);
        mAllViews.add(lineViews);

        // 设置子View的位置
        int left = 0;
        int top = 0;
        // 获取所有的行数
        int lineNums = mAllViews.size();
        for(int i=0; i<lineNums; i++){
            // 遍历每一行中的子view
            lineViews = mAllViews.get(i);
            lineHeight = mLineHeight.get(i);
            int currentLineWidth = this.mLineWidth.get(i);
            // 居中模式
            int initLeft = alignmentPattern ? (width - currentLineWidth)/2 : 0;
            int currentLeft = 0;
            for(int j=0; j<lineViews.size(); j++){
                View child = lineViews.get(j);
                // 判断子View是否消失
                if(child.getVisibility() == View.GONE) continue;
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int lc = left + currentLeft + lp.leftMargin + initLeft;
                int tc = top + lp.topMargin;
                int rc = lc + child.getMeasuredWidth();
                int bc = tc + child.getMeasuredHeight();
                child.layout(lc, tc, rc, bc);
                currentLeft += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }
            // Each row moves top down by its recorded height, which includes vertical margins.
            top += lineHeight;
        }
    }

    private class TagClickListener implements OnClickListener{

        /**
         * Fixed in initTag as the child's index at that time.
         */
        private int position;

        public TagClickListener(int position){
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            if(listener != null){
                listener.onTagClick(view, position);
            }
        }
    }

    public interface OnTagClickListener{
        void onTagClick(View view, int position);
    }
}
