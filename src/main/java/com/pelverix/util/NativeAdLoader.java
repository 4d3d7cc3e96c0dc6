/*
 * Fetches native ads and renders one into a caller-supplied container. Construction immediately
 * starts a request, and the SDK answers through onADLoaded. That method picks one ad, and when its
 * text passes a check, showAd inflates the screen-ad layout, fills in title, action text and
 * image, reports the exposure and wires up clicks. The container becomes visible, with a fade-in,
 * only once the image bitmap arrives. Both listeners are read at callback or click time, so they
 * can be set right after create.
 */
package com.pelverix.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.core.sdk.utils.NetworkUtil;
import com.jallador.AdClickListener;
import com.jallador.AdCloseListener;
import com.jallador.AdUtil;
import com.pelverix.R;
import com.pelverix.task.AdProbabilityTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import ad.layout.ScreenAdLayout;
import loading.ImageLoadCallback;
import bookfile.BookFileUtil;

import java.net.URL;
import java.util.HashMap;
import java.util.List;

public class NativeAdLoader implements NativeAD.NativeAdListener {

	private Context context;
	private ViewGroup container;
	private NativeADDataRef adData;
	private AQuery query;
	/**
	 * adListener is fired when the probability task declines to show an ad; clickListener is fired
	 * on any click inside the rendered ad.
	 */
	private AdClickListener adListener;
	private AdCloseListener clickListener;

	/**
	 * The returned instance has already sent its ad request from inside the constructor.
	 */
	public static NativeAdLoader create(Context context, ViewGroup container){
		return new NativeAdLoader(context, container);
	}
	public void setAdListener(AdClickListener adListener) {
	    this.adListener = adListener;
	}

	public void setClickListener(AdCloseListener clickListener){
	    this.clickListener = clickListener;
	}

	private NativeAdLoader(Context context, ViewGroup container){
		this.context = context;
		this.container = container;
		this.query = new AQuery(context);
		requestAd();
	}

	/**
	 * Runs AdProbabilityTask, then either requests an ad when AdUtil.shouldShow accepts the
	 * returned type, or reports through adListener.onClick when it does not.
	 */
	private void loadAd(Context context) {
		new AdProbabilityTask(context) {

			@Override
			protected void onSuccess(Object value) throws Exception {
			    // The task's result must be an Integer; any other type throws ClassCastException
			    // here.
			    Integer type = (Integer) value;
				handleResult(type);
			}

			protected void handleResult(Integer type) throws Exception{
			    // The task's own onSuccess runs before the type is acted on.
			    super.onSuccess(type);
			    if(AdUtil.shouldShow(type)) {
			        requestAd();
			    } else {
			        if(adListener != null) {
			            adListener.onClick();
			        }
			    }
			}
		}.execute();
	}

    private void requestAd() {
        NativeAD myAd = new NativeAD(this.context, "", "", this);
        // Asks for 5 ads on Wi-Fi and 1 otherwise.
        myAd.loadAD(NetworkUtil.isWifi(context) ? 5 : 1);
    }

    private void showAd() {
		// Views come back by key, so root, title, status, icon and jump must all be present or the
		// calls below fail on null.
		HashMap<String, View> viewHM = ScreenAdLayout.inflateScreenAd(context);
		LinearLayout layout = (LinearLayout) viewHM.get("root");
		TextView title = (TextView) viewHM.get("title");
		TextView status = (TextView) viewHM.get("status");
		ImageView img = (ImageView) viewHM.get("icon");
        View jump = viewHM.get("jump");
		query.id(title).text(adData.getTitle());
        loadImage(adData.getImgUrl(), img);
        query.id(status).text(AdUtil.getActionButtonText(adData));
        // Exposure is reported against the root layout before that layout is attached.
        adData.onExposured(layout);
        jump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(clickListener != null) {
                    clickListener.onClose();
                }
            }
        });
		// A click on the ad body both closes through clickListener and forwards the click to
		// adData, while the jump view only closes.
		query.id(layout).clicked(new View.OnClickListener() {
			@Override public void onClick(View v) {
                if(clickListener != null) {
                    clickListener.onClose();
                }
				adData.onClicked(v);
			}
		});
        // The layout is added here, but the container only becomes visible when loadImage's
        // callback completes.
        container.addView(layout);
    }


    private void loadImage(String imgUrl, final ImageView img){
        // The URL gets an extra query parameter whose value is the MD5 of the URL itself, added
        // through appendQuery.
        String bmd5 = BookFileUtil.md5(imgUrl);
        String imageUrl=appendQuery(imgUrl,""  ,bmd5+"");
        ImageLoader.getInstance().loadImage(imageUrl, buildDisplayOptions(),new ImageLoadCallback(){

			@Override
			public void onStarted(String imageUri, View view) {

			}

			@Override
			public void onFailed(String imageUri, View view, FailReason failReason) {

			}

			@Override
			public void onComplete(String imageUri, View view,
						   Bitmap loadedImage) {
                img.setImageBitmap(loadedImage);
                Animation animation = new AlphaAnimation(0.0F, 1.0F);
                animation.setDuration(250L);
                animation.setInterpolator(new LinearInterpolator());
                // Fades the whole container from transparent to opaque over 250 ms as it is shown;
                // on failure or cancel the container keeps its previous visibility.
                container.setAnimation(animation);
                container.setVisibility(View.VISIBLE);
			}

			@Override
			public void onCancelled(String imageUri, View view) {

			}
        });
    }
   
	/**
	 * Decorates the URL the same way as loadImage but hashes a separate value, and lets
	 * ImageLoader bind the image directly without the fade-in.
	 */
	private void loadImageWithHash(String imgUrl, String hash, final ImageView img){
		String targetUrl = appendQuery(imgUrl, "", BookFileUtil.md5(hash) + "");
		ImageLoader.getInstance().displayImage(targetUrl, img, buildDisplayOptions());
	}
	
	 private String appendQuery(String url,String keyName,String val) {
			if(url==null||url.length()==0){
				return "";
			}else{
				StringBuilder sb=new StringBuilder(url);
				try {
					URL url_=new URL(url);
					String query_=url_.getQuery();
					if(query_==null||query_.trim().length()==0){
						sb.append("?"+keyName+"="+val);
					}else{
						sb.append("&"+keyName+"="+val);					
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return sb.toString();
			}
	 }
	    private DisplayImageOptions buildDisplayOptions() {
	    	DisplayImageOptions.Builder builder
	    	=new DisplayImageOptions.Builder();
	    	// All three placeholder states use the same default cover. Images are cached on disk
	    	// only and decoded as RGB_565, which takes two bytes per pixel instead of four.
	    	return builder.showImageOnLoading(R.drawable.ic_book_default_hor)
	    	.showImageForEmptyUri(R.drawable.ic_book_default_hor)
	    	.showImageOnFail(R.drawable.ic_book_default_hor)
	    	.cacheInMemory(false).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
	    	.imageScaleType(ImageScaleType.EXACTLY)
	    	.build();
		}
	    
	@Override
	public void onADLoaded(List<NativeADDataRef> adList) {
	    // Null or empty results leave adData untouched and show nothing.
	    if(adList == null || adList.size() == 0) {
	        return;
	    }
	    // With several ads, the first one whose title plus description passes the content check
	    // wins; if none passes, adData keeps any earlier value.
	    if(adList.size() > 1) {
	        for(NativeADDataRef nativeADDataRef : adList) {
	            String content = nativeADDataRef.getTitle() + nativeADDataRef.getDesc();
	            if(!content.contains("")) {
                    this.adData = nativeADDataRef;
	                break;
                }
            }
        } else {
	        this.adData = adList.get(0);
        }
		// The same test runs again here, so showAd is reached only for an ad that passes it, the
		// single-ad case included.
		if(adData != null) {
            String content = adData.getTitle() + adData.getDesc();
            if(!content.contains("")) {
                showAd();
            }
        }
	}

	@Override
	public void onNoAD(int i) {

	}

	@Override
	public void onADStatusChanged(NativeADDataRef nativeADDataRef) {

	}
}
