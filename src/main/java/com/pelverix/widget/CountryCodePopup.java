/*
 * Shows a full-screen, focusable drop-down listing country dial codes below an anchor view and
 * reports the chosen code to a listener. The constructor builds everything once through initView:
 * the list and its adapter, a letter guide strip, a header letter that follows scrolling, and an
 * overlay letter that a delayed task hides again. getInstance keeps one shared instance, so later
 * calls return it whatever context and anchor they pass. release clears that shared reference and
 * the window, so the next getInstance builds a new popup.
 */
package com.pelverix.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelverix.R;
import com.pelverix.adapter.CountryCodeAdapter;

public class CountryCodePopup implements AdapterView.OnItemClickListener{

    private final Context context;
    private CountryCodeAdapter adapter;
    private View          popupView;
    private PopupWindow   popupWindow = null;
    private View     anchorView;
    private LayoutInflater  inflater;
    private ListViewGuidePop guideView;
    private ListView          listView;
    private TextView          alphaView;
    /**
     * Set by getInstance and cleared only by release; popups built directly through the public
     * constructor are not tracked here.
     */
    private static CountryCodePopup instance;

    /**
     * One reused task, so each letter touch can cancel the pending hide before posting a new one.
     */
    private HideOverlayTask hideTask = new HideOverlayTask();
    /**
     * Bound to the looper of the thread that constructs the popup, so the hide task runs on that
     * thread, normally the UI thread.
     */
    private Handler         handler  = new Handler();
    private TextView        overlayView;

    /**
     * The context and anchor are used only when no shared instance exists, either on the first
     * call or after release.
     */
    public static CountryCodePopup getInstance(Context context, View anchor){
        if(instance == null){
            instance = new CountryCodePopup(context, anchor);
        }
        return instance;
    }

    public CountryCodePopup(Context context, View anchor){
        this.inflater = LayoutInflater.from(context);
        this.anchorView = anchor;
        this.context = context;
        initView();
    }

    public boolean isShowing(){
        return popupWindow != null && popupWindow.isShowing();
    }

    /**
     * Does nothing after release, because release nulls the window; update re-applies the window's
     * current settings once it is shown.
     */
    public void show(){
        if(popupWindow != null){
            popupWindow.showAsDropDown(anchorView);
            popupWindow.update();
        }
    }

    public void dismiss(){
        if(popupWindow != null && popupWindow.isShowing()){
            popupWindow.dismiss();
        }
    }

    /**
     * Nulls the adapter and window only when the window is still set, then clears the shared
     * instance so getInstance creates a fresh popup.
     */
    public void release(){
        if(popupWindow != null){
            if (adapter!=null) {
                adapter = null;
            }
            popupWindow = null;
        }
        if(instance != null){
            instance = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Dismissing first closes the popup even when no listener is set or the row has no code;
        // null or empty dial digits are never reported.
        dismiss();
        String code=adapter.getDialDigits(i);
        if(countryListener != null){
            if(code != null && code.length() != 0){
                countryListener.onCountrySelected(code);
            }
        }
    }

    private class LetterTouchListener implements ListViewGuidePop.OnLetterTouchListener{

        @Override
        public void onTouchingLetterChanged(String tag) {
            // Letters the adapter's index has no entry for are ignored, leaving the list and
            // overlay unchanged. For a mapped letter the list jumps to the mapped position, the
            // overlay shows the letter, and the hide is pushed back to 2000 ms after this touch,
            // so a continuous drag keeps the overlay visible until two seconds after the last
            // change.
            if(adapter.getAlphaIndex().get(tag) != null){
                int position = adapter.getAlphaIndex().get(tag);
                listView.setSelection(position);
                overlayView.setText(tag);
                overlayView.setVisibility(View.VISIBLE);
                handler.removeCallbacks(hideTask);
                handler.postDelayed(hideTask, 2000);
            }
        }
    }

    private class HideOverlayTask implements Runnable{

        @Override
        public void run() {
            overlayView.setVisibility(View.GONE);
        }
    }

    private void initView(){
        adapter = new CountryCodeAdapter(context);
        popupView = inflater.inflate(R.layout.popup_country_code, null);
        alphaView = (TextView) popupView.findViewById(R.id.popup_country_code_out_alpha);
        listView = (ListView) popupView.findViewById(R.id.popup_country_code_country_list);
        guideView = (ListViewGuidePop) popupView.findViewById(R.id.popup_country_code_country_guide);
        overlayView = (TextView) popupView.findViewById(R.id.popup_country_code_overlay);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {}


            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int i1, int i2) {
                // The header letter follows the first visible row: that row's entry is passed to
                // getInitial and the result is shown in alphaView.
                String code=adapter.getCountryEntry(firstVisibleItem);
                String initial=adapter.getInitial(code);
                alphaView.setText(initial);
            }
        });
        guideView.setOnTouchingLetterChangedListener(new LetterTouchListener());
        adapter = new CountryCodeAdapter(context);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        if(popupWindow != null){
            popupWindow.dismiss();
            popupWindow = null;
        }
        // Full-size and focusable (last argument true), so the popup takes key input and touches
        // away from the content behind it.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // The background drawable wraps no bitmap, so nothing is drawn; PopupWindow relies on
        // having a background for outside-touch and back-key dismissal on older platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));
        popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
    }

    public interface OnCountrySelectedListener{
        void onCountrySelected(String code);
    }

    /**
     * Optional; when it is null a tap only dismisses the popup.
     */
    private OnCountrySelectedListener countryListener;

    public void setCountryListener(OnCountrySelectedListener countryListener){
        this.countryListener = countryListener;
    }
}
