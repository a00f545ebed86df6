/*
 * Carries the outcome of a category save from CategorySaver: code 0 means success, and a failure
 * carries either an integer message id taken from an error code or the text of an exception.
 */
package app.category.result;

public class SaveResult {

    private int messageId;
    private String message;
    private int code;

    public SaveResult(String message, int code) {
        this.message = message;
        this.code = code;
    }

    public SaveResult(int messageId, int code) {
        this.messageId = messageId;
        this.code = code;
    }

    public int getMessageId(){
        return messageId;
    }

    /**
     * Leaves messageId at 0 and the message empty.
     */
    public SaveResult(int code) {
        this.message = "";
        this.code = code;
    }

    public boolean isSuccess() {
        return this.code == 0;
    }
}
