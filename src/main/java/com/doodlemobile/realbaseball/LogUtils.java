/*
 * Writes a message to the Android log at warning level under the fixed tag "tag".
 */
package com.doodlemobile.realbaseball;

import android.util.Log;

public class LogUtils {

    static public void out(String msg) {
        Log.w("tag",msg);
    }

}
