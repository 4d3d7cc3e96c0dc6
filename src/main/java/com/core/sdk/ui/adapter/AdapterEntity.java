package com.core.sdk.ui.adapter;

/**
 * Marker for the data objects that adapters show; the adapters pick a row layout by its class.
 */
public interface AdapterEntity {
}
