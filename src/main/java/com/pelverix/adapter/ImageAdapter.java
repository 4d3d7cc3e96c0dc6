/*
 * Shows an advert carousel in a ViewPager. Each page is a fresh ImageView for one
 * AdvertLocationItem, loaded through ImageLoaderUtil and wired to a click listener. The list can
 * be swapped with setItems, and pages are always rebuilt when the pager is told data changed.
 */
package com.pelverix.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelverix.fragment.AdvertFragment;
import com.pelverix.model.AdvertLocationItem;
import com.pelverix.util.ImageLoaderUtil;

import java.io.Serializable;
import java.util.List;

/**
 * 轮播图
 */
public class ImageAdapter extends PagerAdapter {

	/**
	 * Volatile so that a list swapped in by setItems is seen by later reads.
	 */
	private volatile List<AdvertLocationItem> items;

	private Context context;

	public ImageAdapter(List<AdvertLocationItem> items, Context context) {
		this.items = items;
		this.context=context;
	}

	@Override
	public int getCount() {
		return items.size();
	}
	
	public int getSize()
	{
		return items.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page key returned by instantiateItem is the ImageView itself, so identity comparison
		// suffices.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((ImageView) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {

		// 位置取模，映射到实际的广告项
		int actualPosition = position%this.items.size();
		// Java's % keeps the sign of the left operand, so a negative position gives a negative
		// remainder, which is clamped to 0 here. An empty list makes the % above throw
		// ArithmeticException.
		if (actualPosition<0){
			actualPosition=0;
		}
		final AdvertLocationItem bean = this.items.get(actualPosition);
		final ImageView iv = new ImageView(container.getContext());
		// The image loader receives the item along with the view.
		ImageLoaderUtil.displayAdvertCover(bean.getCoverUrl(), bean, iv);
		container.addView(iv);
		// The listener captures this page's item, so a click acts on the advert shown.
		iv.setOnClickListener(new ImageAdapter.AdvertClickListener(bean, this.context));
		return iv;
	}

	public List<AdvertLocationItem> getItems() {
		return items;
	}

	public void setItems(List<AdvertLocationItem> items) {
		this.items = items;
	}


	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes ViewPager discard and re-instantiate every page after
		// notifyDataSetChanged, so a list set through setItems actually appears.
		return PagerAdapter.POSITION_NONE;
	}


	/**
	 * Forwards a click to AdvertFragment.processAdvertClick with the held item and context.
	 * setItem lets one listener be rebound to another advert.
	 */
	public class AdvertClickListener implements View.OnClickListener, Serializable {
		protected AdvertLocationItem item = null;

		protected Context context = null;

		private static final long serialVersionUID = 1L;

		public AdvertClickListener(AdvertLocationItem item, Context context) {
			this.item = item;
			this.context = context;

		}

		public void setItem(AdvertLocationItem item) {
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			AdvertFragment.processAdvertClick(this.item, this.context);
		}

	}


}
