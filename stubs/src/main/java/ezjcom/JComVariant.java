// Stand-in for the Windows COM bridge (ezjcom): a value passed to a COM call.
package ezjcom;

public class JComVariant {

    private final Object VALUE;

    public JComVariant(Object value) {
        VALUE = value;
    }

    public String toString() {
        return String.valueOf(VALUE);
    }
}
