/*
 * Checked exception that can carry an int buy code along with its message.
 */
package com.pelverix.exception;

public class EpubNeedBuyException extends Exception {

    /**
     * Stays 0 unless set through the message-and-code constructor or setBuyCode.
     */
    private int buyCode = 0;


    public EpubNeedBuyException() {
        super();
    }

    public EpubNeedBuyException(String detailMessage, int buyCode) {
        super(detailMessage);
        this.buyCode = buyCode;
    }

    public EpubNeedBuyException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public EpubNeedBuyException(Throwable throwable) {
        super(throwable);
    }

    public int getBuyCode() {
        return buyCode;
    }

    public void setBuyCode(int buyCode) {
        this.buyCode = buyCode;
    }



}
