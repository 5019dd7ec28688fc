/*
 * Turns an Admob error code into a readable name for the logs: codes 0 to 3 get fixed names, and
 * any other code, such as 7, becomes ERROR_CODE_7.
 */
package com.doodlemobile.helper;

/**
 * Names of the Admob error codes, for the logs.
 */
public class BannerAdmob {
    public static String getErrorCode(int errorCode) {
        switch (errorCode) {
            case 0:
                return "ERROR_CODE_INTERNAL_ERROR";
            case 1:
                return "ERROR_CODE_INVALID_REQUEST";
            case 2:
                return "ERROR_CODE_NETWORK_ERROR";
            case 3:
                return "ERROR_CODE_NO_FILL";
            default:
                return "ERROR_CODE_" + errorCode;
        }
    }
}
