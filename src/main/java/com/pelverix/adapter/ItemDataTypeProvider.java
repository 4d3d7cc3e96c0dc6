/*
 * An adapter entity that also reports its ItemDataType through getItemDataType.
 */
package com.pelverix.adapter;

import com.core.sdk.ui.adapter.AdapterEntity;

public interface ItemDataTypeProvider extends AdapterEntity
{
    ItemDataType getItemDataType();
}
