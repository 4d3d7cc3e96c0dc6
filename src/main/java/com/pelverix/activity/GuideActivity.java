/*
 * Chooses at launch between showing the guide pager and going straight to the main screen.
 */
package com.pelverix.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.pelverix.R;
import com.pelverix.adapter.FragmentGuideAdapter;
import com.pelverix.base.SupperActivity;
import com.pelverix.service.SettingService;
import com.pelverix.util.AppPreferences;

import roboguice.inject.InjectView;

/**
 * 引导页: the launcher. The first run of a version pages through the guide, whose last page
 * records the install version and opens MainActivity; later runs open MainActivity at once.
 */
public class GuideActivity extends SupperActivity {

    @InjectView(R.id.act_guide_view_pager)
    ViewPager viewPager;

    @Override
    protected int getContentView() {
        return R.layout.act_guide;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only an exact match with the current version code skips the guide; any other stored
        // value shows it.
        if (AppPreferences.getLastInstallVersionCode() == SettingService.getVersionCode()) {
            startActivity(MainActivity.createIntent(this));
            finish();
            return;
        }
        viewPager.setAdapter(new FragmentGuideAdapter(getSupportFragmentManager(), true));
    }
}
