/*
 * Lazily builds one shared instance and caches the input method service on the first getInstance
 * call. showSoftInput and hideSoftInputFromWindow both go through that cached service, so
 * getInstance must run before either of them.
 */
package com.pelverix.util;

import android.content.Context;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘控制
 */
public class KeyBoardManager {
    private static InputMethodManager imManager = null;
    private static KeyBoardManager mKeyBoardManager = null;

    private KeyBoardManager() {
        
    }

    /**
     * 获取控制软件盘实例对象
     */
    public static KeyBoardManager getInstance(Context context){
        if(null == mKeyBoardManager){
            mKeyBoardManager = new KeyBoardManager();
        }
        // Only the first Context passed in is used to fetch the service; later calls reuse the
        // cached one whatever context they bring.
        if(null == imManager){
            imManager =  (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        return mKeyBoardManager;
    }

    /**
     * 显示软件盘
     * @param editText
     */
    public void showSoftInput(EditText editText){
        // Focus is made possible and then requested before asking for the keyboard, because the
        // input method attaches to the focused view. SHOW_FORCED keeps the keyboard open until it
        // is explicitly hidden.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        imManager.showSoftInput(editText,InputMethodManager.SHOW_FORCED);
    }

    /**
     * 关闭隐藏软件盘
     * @param mWindowToken
     */
    public void hideSoftInputFromWindow(IBinder mWindowToken){
        imManager.hideSoftInputFromWindow(mWindowToken, 0);
    }
}
