/*
 * Single-method callback through which a close is reported via onClose.
 */
package com.jallador;

public interface AdCloseListener {
    void onClose();
}
