package c.c.b.d;

/**
 * Stand-in (not the real SDK): an error of the IronSource-style ad SDK that c.c.b.C stands in for.
 */
public class b_2 {
    private final int code;
    private final String message;

    public b_2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
