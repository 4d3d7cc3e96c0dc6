/*
 * Single-method callback through which a click is reported via onClick.
 */
package com.jallador;

public interface AdClickListener{
    void onClick();
}
