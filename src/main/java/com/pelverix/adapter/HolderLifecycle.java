/*
 * Declares two callbacks, prepare and refresh, which take no arguments and return nothing.
 */
package com.pelverix.adapter;

public interface HolderLifecycle
{

    void prepare();

    void refresh();

}
