/*
 * A one-method contract that screens implement so their labels can be reset on request.
 */
package veltevan;

/**
 * A screen that sets its texts from the program's properties again.
 */
public interface SetTextCall {
    void setText();
}
