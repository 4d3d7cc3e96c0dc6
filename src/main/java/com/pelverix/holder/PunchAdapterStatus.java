/*
 * Mutable holder for one punch Status value. The no-argument constructor leaves the status null
 * until setStatus is called.
 */
package com.pelverix.holder;

public class PunchAdapterStatus {

    public enum Status {
        UN_PUNCH, PUNCHING, PENANCE, PUNCHED, PUNCH_WEEK
    }

    private Status status;

    public PunchAdapterStatus() {
    }

    public PunchAdapterStatus(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }


}
