/*
 * Shows up to four advert covers, each of which opens its advert through
 * AdvertFragment.processAdvertClick when tapped. setData stores the list and sets the listeners,
 * and release loads the cover images, both over the first four items. init does nothing.
 */
package com.pelverix.holder;

import android.view.View;
import android.widget.ImageView;

import com.core.sdk.utils.ImageUtil;
import com.core.sdk.utils.ScreenUtil;
import com.pelverix.R;
import com.pelverix.base.SupperApplication;
import com.pelverix.fragment.AdvertFragment;
import com.pelverix.model.AdvertLocationItem;
import com.pelverix.util.ImageLoaderUtil;

import java.util.List;

/**
 * 首页Holder-多图(N图)
 */
public class HotHolder2 extends HotHolderBase<List<AdvertLocationItem>> {
	
	ImageView coverView1,coverView2,coverView3,coverView4;


	@Override
	public void attachView(View view) {
		coverView1 = (ImageView) view.findViewById(R.id.item_hot_2_iv_1);
		coverView2 = (ImageView) view.findViewById(R.id.item_hot_2_iv_2);
		coverView3 = (ImageView) view.findViewById(R.id.item_hot_2_iv_3);
		coverView4 = (ImageView) view.findViewById(R.id.item_hot_2_iv_4);

		int colum_interval= ScreenUtil.dip2px(view.getContext(),10);
		
		// Each cover takes half of the screen width left after three 10dp gaps, with height half
		// its width. For example, 1080 px and 30 px gaps give 495 by 247 after integer division.
		int w= (SupperApplication.getScreenWidth()-colum_interval*3)/2;
		int h=w/2;

		ImageUtil.setLayoutParamsByPX(coverView1, w, h);
		ImageUtil.setLayoutParamsByPX(coverView2, w, h);
		ImageUtil.setLayoutParamsByPX(coverView3, w, h);
		ImageUtil.setLayoutParamsByPX(coverView4, w, h);
	}

	@Override
	public void setData(List<AdvertLocationItem> t) {
		super.setData(t);

		List<AdvertLocationItem> datas=getData();

		ImageView[] views=new ImageView[]{coverView1,coverView2,coverView3,coverView4};

		// Items past the fourth are ignored. With fewer items, the extra views keep whatever
		// listener they had before.
		for(int i=0;i<datas.size()&&i<views.length;i++){
			AdvertLocationItem al=datas.get(i);
			ImageView cv=views[i];
			
			cv.setOnClickListener(new AdvertClickListener(al));
		}

	}

	@Override
	public void init() {

	}

	@Override
	public void release() {
		List<AdvertLocationItem> datas=getData();

		ImageView[] views=new ImageView[]{coverView1,coverView2,coverView3,coverView4};

		for(int i=0;i<datas.size()&&i<views.length;i++){
			AdvertLocationItem ali=datas.get(i);
			ImageView cv=views[i];
			String imgUrl=ali.getCoverUrl();
			// Uses the advert's cover URL as it stands, with no placeholder set first.
			ImageLoaderUtil.displayAdvertCover(imgUrl, ali, cv);
		}
	}
	
	/**
	 * Holds one advert and passes it, with the clicked view's context, to the shared click
	 * handling.
	 */
	public static class AdvertClickListener implements View.OnClickListener{

		private AdvertLocationItem advert;
		
		public AdvertClickListener(AdvertLocationItem advert){
			this.advert=advert;
		}
		
		@Override
		public void onClick(View v) {
			AdvertFragment.processAdvertClick(advert, v.getContext());
		}
	}

}
