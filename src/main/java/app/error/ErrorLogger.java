/*
 * Writes an exception's stack trace to the error log, then always rethrows it as an unchecked
 * RuntimeException that carries the same text.
 */
package app.error;

import android.util.Log;

public class ErrorLogger {
    public static void logAndThrow(Exception e){
        Log.e("TAG_ERROR", Log.getStackTraceString(e));
        throw new RuntimeException(Log.getStackTraceString(e));
    }
}
