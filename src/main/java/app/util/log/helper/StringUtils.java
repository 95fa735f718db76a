/*
 * Static helpers for building strings and for logging a message with a class name appended.
 */
package app.util.log.helper;

import app.dialogs.AppUtils;

/**
 * String joining and the log lines that name the class they come from.
 */
public class StringUtils {

    public static String concat(String first, String second) {
        return first + second;
    }

    public static String concatThree(String first, String second, String third) {
        return first + second + third;
    }

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }

    /** Logs the message followed by the simple name of the class (or of the object's class). */
    public static void logWithClassName(Object owner, StringBuilder message) {
        // A Class argument names itself; anything else names its runtime class. Example: "Loaded "
        // with a TokenListFragment gives "Loaded TokenListFragment", and the builder keeps the
        // appended name.
        Class type = owner instanceof Class ? (Class) owner : owner.getClass();
        AppUtils.logMessage(message.append(type.getSimpleName()).toString());
    }
}
