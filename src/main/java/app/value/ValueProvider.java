/*
 * Declares a one-method contract for supplying an untyped value on demand.
 */
package app.value;

public interface ValueProvider {

    /**
     * Returns Object, so callers must cast the result to what they expect.
     */
    Object provide();
}
