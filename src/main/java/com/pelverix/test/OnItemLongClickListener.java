/*
 * Long-click callback; its return value is passed back as the result of onLongClick.
 */
package com.pelverix.test;

import android.view.View;

public abstract interface OnItemLongClickListener
{
  public abstract boolean onItemLongClick(View view, int position);
}
