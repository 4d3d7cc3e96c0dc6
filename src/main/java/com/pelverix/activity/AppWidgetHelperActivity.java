/*
 * A relay activity that rebroadcasts the launching intent's action with its tagIndex extra, which
 * is -1 when absent, then finishes at once.
 */
package com.pelverix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class AppWidgetHelperActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Intent action = new Intent(intent.getAction());
		action.putExtra("tagIndex", intent.getIntExtra("tagIndex", -1));
		sendBroadcast(action);
		finish();
	}
}
