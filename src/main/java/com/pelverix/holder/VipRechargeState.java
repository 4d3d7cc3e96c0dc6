/*
 * Holds whether a VIP recharge option is selected; the constructor sets the flag and setSelected
 * changes it.
 */
package com.pelverix.holder;

public class VipRechargeState {

    private boolean selected;

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public VipRechargeState(boolean selected){
        this.selected=selected;
    }
}
