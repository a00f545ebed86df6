/*
 * Delivers two strings at once; DayFragment reads the second as the picked meal.
 */
package app.ui.callback;

public interface StringPairCallback {
    void onStringPair(String first, String second);
}
