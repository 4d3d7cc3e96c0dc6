/*
 * Base fragment that restyles the host's action bar menu once its view exists and tracks whether
 * that view has been destroyed. onViewCreated clears viewDestroyed and calls applyMenuStyle, and
 * onDestroyView sets the flag, so subclasses can check it before touching views. Subclasses also
 * get a lazily created LayoutInflater, a popup dismiss helper, an account check and a bookshelf
 * refresh event.
 */
package com.pelverix.base;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.core.sdk.core.ActionBarMenu;
import com.core.sdk.core.BaseEvent;
import com.core.sdk.core.BaseFragment;
import com.core.sdk.utils.ImageUtil;
import com.core.sdk.utils.ScreenUtil;
import com.pelverix.R;
import com.pelverix.account.AccountUtils;
import com.pelverix.fragment.BookShelfFragment;
import com.pelverix.service.SettingService;

public abstract class SuperFragment extends BaseFragment {

    /**
     * False from onViewCreated until onDestroyView, then true while the fragment itself may still
     * exist without a view.
     */
    protected boolean viewDestroyed = false;
    /**
     * Stays null until initInflater runs, then is kept and reused.
     */
    protected LayoutInflater layoutInflater = null;
    /**
     * Holds the popup a subclass shows; dismissPopup closes it and resets this to null.
     */
    protected PopupWindow popupWindow = null;
    public SuperFragment()
    {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.viewDestroyed=false;
        // A null menu makes applyMenuStyle return without changes.
        applyMenuStyle(getActionBarMenu());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.viewDestroyed=true;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void applyMenuStyle(ActionBarMenu menu)
    {
        if(menu==null)
        {
            return;
        }
        int iconResId=menu.getIcon();
        // A non-positive resource id means no icon was set, so the icon view is hidden but keeps
        // its space (INVISIBLE, not GONE).
        if(iconResId<=0)
        {
            ImageView iconView=menu.getIconView();
            iconView.setVisibility(View.INVISIBLE);
        }else{
            ImageView iconView=menu.getIconView();
            iconView.setVisibility(View.VISIBLE);
            // 10dip converted to pixels for the host activity's density, applied as left padding
            // only.
            int padding=ScreenUtil.dip2px(getActivity(),10f);
            iconView.setPadding(padding,0,0,0);
        }
        menu.getTitleView().setTextColor(getResources().getColor(R.color.col_565656));
        menu.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        menu.getViewGroup().setBackgroundColor(getResources().getColor(R.color.col_EEEEEE));
        menu.getLeftLayout().setBackgroundResource(R.drawable.sl_back_bg);
        // Each child item that is an ImageView is resized through ImageUtil.setLayoutParams with
        // 60 and 30; other child views keep their size.
        int cc=menu.getChildItemCount();
        for(int i=0;i<cc;i++)
        {
            View view=menu.getChildItemView(i);
            if(view instanceof ImageView)
            {
                ImageUtil.setLayoutParams(view,60,30);
            }
        }
    }

    protected void initInflater()
    {
        if (this.layoutInflater==null)
        {
            // Needs the fragment to be attached, since getActivity supplies the system service.
            this.layoutInflater=(LayoutInflater)this.getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        }
    }

    protected void dismissPopup()
    {
        if (this.popupWindow!=null)
        {
            if (this.popupWindow.isShowing())
            {
                this.popupWindow.dismiss();
            }
        }
        // Reset even when the popup was not showing, so a repeated call only clears the field and
        // the next popup starts from null.
        this.popupWindow=null;
    }


    protected boolean hasAccount()
    {
        Account[] accounts=null;
        boolean hasAccount=false;
        try{
            AccountManager accountManager=AccountManager.get(getActivity());
            accounts= AccountUtils.getAccounts(accountManager);
            if (accounts!=null&&accounts.length>0)
            {

                // Only the first account is checked; an empty or null array leaves the result
                // false.
                hasAccount=accounts[0]!=null;
            }
        }catch (Exception e)
        {
            // Any failure while querying accounts is logged and reported as no account.
            e.printStackTrace();
        }
        return hasAccount;
    }

    protected final void sendBookShelfEvent()
    {
        // The event is addressed to the location found for BookShelfFragment and carries
        // SettingService's refresh code.
        BaseEvent refreshEvent = new BaseEvent(findLocation(BookShelfFragment.class), SettingService.EVENT_BOOK_REFRESH);
        sendEvent(refreshEvent);
    }

}
