package app.ui2;

//
// Marker shapes, each with its numeric code
//
public enum MarkerShape {
    FRAMED_CIRCLE(0),
    FILLED_CIRCLE(1),
    LINE(2),
    FRAMED_TRIANGLE(3),
    FILLED_TRIANGLE_UP(4),
    FILLED_TRIANGLE_DOWN(5),
    FILLED_TRIANGLE_LEFT(6),
    FILLED_TRIANGLE_RIGHT(7);
    /**
     * Codes follow declaration order, 0 through 7.
     */
    public int code;

    MarkerShape(int code) {
        this.code = code;
    }
}
