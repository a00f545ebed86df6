/*
 * Immutable wrapper for the boolean that setFlag stores as the auto-plan setting.
 */
package app.repository.request;

public class FlagRequest {

    private final boolean flag;

    public FlagRequest(boolean flag) {
        this.flag = flag;
    }

    public boolean isFlag() {
        return flag;
    }
}
