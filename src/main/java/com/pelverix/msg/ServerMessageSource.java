/*
 * Turns an implementing object into an AdvertLocationItem via toServerMessage.
 */
package com.pelverix.msg;

import com.pelverix.model.AdvertLocationItem;

public interface ServerMessageSource {
    public AdvertLocationItem toServerMessage();
}
