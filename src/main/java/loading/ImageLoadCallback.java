/*
 * Adapts the image loader's listener interface to four abstract methods with shorter names. Each
 * loader callback passes its arguments on unchanged, so subclasses implement only the short forms.
 */
package loading;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * ImageLoader的加载回调, 以短名字转给子类
 */
public abstract class ImageLoadCallback implements ImageLoadingListener {

    /**
     * Abstract, so every subclass must implement all four, even for events it ignores.
     */
    public abstract void onStarted(String imageUri, View view);

    public abstract void onFailed(String imageUri, View view, FailReason failReason);

    public abstract void onComplete(String imageUri, View view, Bitmap loadedImage);

    public abstract void onCancelled(String imageUri, View view);

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        onStarted(imageUri, view);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        onFailed(imageUri, view, failReason);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        onComplete(imageUri, view, loadedImage);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        onCancelled(imageUri, view);
    }
}
