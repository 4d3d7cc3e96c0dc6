/*
 * Lists previously used User accounts in the item_login_history_list layout, each bound by
 * LoginHistoryHolder with no extra per-row state (Void).
 */
package com.pelverix.adapter;

import android.content.Context;
import android.view.View;

import com.core.sdk.ui.adapter.MyBaseAdapter;
import com.core.sdk.ui.holder.BaseViewHolder;
import com.pelverix.R;
import com.pelverix.holder.LoginHistoryHolder;
import com.pelverix.model.User;

public class LoginHistoryAdapter extends MyBaseAdapter<User, Void> {

	public LoginHistoryAdapter(Context context) {
		super(context);
	}

	@Override
	protected void onInitViewType() {
		// User is the only registered class, so every item here is expected to be a User.
		addViewType(User.class, R.layout.item_login_history_list);
	}

	@Override
	protected BaseViewHolder<User, Void> onCreateViewHolder(View convertView,
			Context context) {
		return new LoginHistoryHolder(convertView, context);
	}

	@Override
	protected void onDestory() {
	}

}
