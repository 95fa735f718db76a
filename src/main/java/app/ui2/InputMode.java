/*
 * Input modes, each tied to a fixed integer code from 0 to 4.
 */
package app.ui2;

public enum InputMode {
    Normal(0),
    NumberWithDot(1),
    NumberOnly(2),
    Password(3),
    NumberWithDotAs000(4);

    public int code = Integer.MIN_VALUE;

    private InputMode(int code) {
        this.code = code;
    }
}
