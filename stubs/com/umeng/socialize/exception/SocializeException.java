// Stand-in for the Umeng social SDK: an error from a sign-in or share.
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {
}
