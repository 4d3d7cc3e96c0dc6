/*
 * The About screen shows the app name with its version name, the app icon and the device id. Each
 * of the three fills sits in its own try block, so one failing fill only prints a stack trace and
 * leaves the others in place. The version name and the device id both come from SettingService.
 */
package com.pelverix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.sdk.core.ActionBarMenu;
import com.pelverix.R;
import com.pelverix.base.SupperActivity;
import com.pelverix.service.SettingService;

import roboguice.inject.InjectView;

/**
 * 关于我们
 * 
 */
public class AboutActivity extends SupperActivity
{
	@InjectView(R.id.act_about_app_version_name_and_code)
	TextView versionText;
	@InjectView(R.id.act_about_icon_iv)
	ImageView iconView;
	@InjectView(R.id.act_about_local_machine_id)
	TextView machineIdText;

	@Override
	protected int getContentView()
	{
		return R.layout.act_about;
	}

	/**
	 * The intent carries no extras, so the screen needs nothing from its caller.
	 */
	public static Intent createIntent(Context context)
	{
		Intent intent = new Intent(context, AboutActivity.class);
		return intent;
	}

	@Override
	protected ActionBarMenu onActionBarCreate()
	{
		return new ActionBarMenu("关于");
	}


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		try
		{
			String appName = getResources().getString(R.string.act_name);
			String versionName = SettingService.getVersionName(AboutActivity.this);
			// The app name and the version are joined with a single space between them.
			String text = appName+" "+versionName;
			versionText.setText(text);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		try
		{
			iconView.setImageResource(R.drawable.app_icon_shuxiang);

		} catch (Exception e)
		{
			e.printStackTrace();
		}
		try
		{
			String t = SettingService.getDeviceUuid();
			// A "本机ID:" label is placed before the device UUID.
			machineIdText.setText("本机ID:" + t);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
