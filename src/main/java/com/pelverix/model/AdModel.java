/*
 * Wraps one native ad data reference from the qq.e ads library so it can be passed around as an
 * AdapterEntity list item.
 */
package com.pelverix.model;

import com.core.sdk.ui.adapter.AdapterEntity;
import com.qq.e.ads.nativ.NativeADDataRef;

public class AdModel implements AdapterEntity {
    private NativeADDataRef adDataRef;

    public AdModel(NativeADDataRef adDataRef) {
        this.adDataRef = adDataRef;
    }

    public NativeADDataRef getAdDataRef() {
        return adDataRef;
    }

    public void setAdDataRef(NativeADDataRef adDataRef) {
        this.adDataRef = adDataRef;
    }

}
