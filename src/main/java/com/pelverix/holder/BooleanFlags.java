/*
 * Holds four independent boolean flags with plain getters and setters and no shared logic; the
 * constructor sets the first three, and the fourth starts false and changes only through
 * setFlagFour.
 */
package com.pelverix.holder;

public class BooleanFlags {

    private boolean flagOne=false;


    private boolean flagTwo=false;

    private boolean flagFour=false;

    private boolean flagThree;

    /**
     * The arguments map in order to flags one, two and three; flagFour is not taken here.
     */
    public BooleanFlags(boolean one,boolean two,boolean three){

        this.flagOne=one;
        this.flagTwo=two;
        this.flagThree=three;
    }

    public boolean getFlagOne() {
        return flagOne;
    }

    public void setFlagOne(boolean flagOne) {
        this.flagOne = flagOne;
    }

    public boolean getFlagTwo() {
        return flagTwo;
    }

    public void setFlagTwo(boolean flagTwo) {
        this.flagTwo = flagTwo;
    }

    public boolean getFlagThree() {
        return flagThree;
    }

    public void setFlagThree(boolean flagThree) {
        this.flagThree = flagThree;
    }

    public boolean getFlagFour() {
        return flagFour;
    }

    public void setFlagFour(boolean flagFour) {
        this.flagFour = flagFour;
    }
}
