/*
 * Declares primary and secondary storage-volume lookups by Context, implemented by StorageLocator.
 */
package com.pelverix.util;

import android.content.Context;

public interface VolumeProvider {
	public StorageLocator.StorageVolume getPrimaryVolume(Context context);
	public StorageLocator.StorageVolume getSecondaryVolume(Context context);
}
