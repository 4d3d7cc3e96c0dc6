/*
 * Ad constants and helpers: a random show decision, a button label for a native ad's app status,
 * and dp-to-pixel conversion.
 */
package com.jallador;

import android.content.Context;

import com.qq.e.ads.nativ.NativeADDataRef;

import java.util.Random;

public class AdUtil {

	public static final String APP_ID = "YOUR_GDT_APP_ID";

    public static final String POSITION_ID = "YOUR_GDT_POSITION_ID";

	/** 控制广告展示的概率值（0到10之间，0则表示百分之百不会展示广告，10则表示百分之百会展示广告）的key值 */
	public static final String SHOW_PROBABILITY_KEY = "sxyj_gdt_ad_show_probability";

	/**
	 * 按给定的展示概率随机判断是否应该展示广告
	 *
	 * @param showProbability
	 *            展示概率（0到10之间）
	 * @return
     */
	public static boolean shouldShow(int showProbability) {
		// nextInt(10) gives 0 to 9, so probability 3 shows on draws 0, 1 and 2 (about 30 percent),
		// 0 never shows, and 10 or more always shows.
		int randomFactor = new Random().nextInt(10);
		return randomFactor < showProbability;
	}

	/**
	 * 得到广告App的状态
	 * 
	 * @param ref
	 * @return
	 */
	public static String getActionButtonText(NativeADDataRef ref) {
		if(null==ref)
		{
			return "";
		}
		if (ref.isAPP()) {
			// Status codes without their own case, including 0, fall back to the download label.
			switch (ref.getAPPStatus()) {
			case 1:
				return "点击启动";
			case 4:
				return "下载中...";
			case 8:
				return "点击安装";
			case 2:
				return "点击更新";
			case 0:
				return "立即下载";
			default:
				return "立即下载";
			}
		} else {
			return "立即前往";
		}
	}

	/**
	 * 将dp转换为与之相等的px 

	 * 
	 * @param dpValue
	 * @return
	 */
	public static int dp2px(Context context, float dpValue) {
		if (dpValue == 0)
			return 0;
		// Adding 0.5 before the cast rounds positive results to nearest: 10 dp at density 1.5
		// gives 15.5, which truncates to 15.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

}
