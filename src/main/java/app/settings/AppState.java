/*
 * Mutable static state shared by the whole process: a date and an active flag, read and written
 * directly with no synchronization.
 */
package app.settings;

import java.util.Date;

public class AppState {
    public static Date appDate;
    public static boolean isActive;
}
