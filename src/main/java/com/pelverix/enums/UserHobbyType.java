package com.pelverix.enums;

/**
 * 用户喜好类型
 */
public enum UserHobbyType {
    /**
     * The codes are not sequential; publish is 22.
     */
    man(1), woman(2), publish(22), normal(3);


    int value;

    UserHobbyType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The hobby tag id sent to the server is the hobby value itself.
     */
    public int getTagId() {
        return value;
    }
}
