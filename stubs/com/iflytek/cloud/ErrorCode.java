/*
 * Stand-in for the iFlytek speech SDK (not served here): the error codes the app and the stand-in
 * use.
 */
package com.iflytek.cloud;

public class ErrorCode {
    public static final int SUCCESS = 0;
    public static final int ERROR_ENGINE_INIT_FAIL = 1;
    public static final int ERROR_SPEAK_FAIL = 2;
}
