/*
 * Checked exception that carries only an integer code, set by the constructor and read back with
 * getCode.
 */
package app.error;

public class ErrorCodeException extends Exception {
    private int code;
    public ErrorCodeException(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
