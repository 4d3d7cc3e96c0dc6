/*
 * Click callback that BaseRecyclerAdapter calls with the item's root view and its raw adapter
 * position.
 */
package com.pelverix.test;

import android.view.View;

public abstract interface OnItemClickListener
{
  public abstract void onItemClick2(View view, int position);
}
