/*
 * Two constants; the name() of each is its lowercase identifier, bind or temp.
 */
package com.pelverix.enums;

/**
 * 用户类型: bind 为已绑定账号, temp 为临时用户; the name is sent to the server as UserType.
 */
public enum UserType {
    bind, temp
}
