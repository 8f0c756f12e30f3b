// Stand-in for the Windows COM bridge (ezjcom): a COM object, seen through the interface asked for.
package ezjcom;

public class JComObject {

    private final Object TARGET;

    public JComObject(Object target) {
        TARGET = target;
    }

    public Object JComCoerceObjectToAnotherType(Class<?> type) {
        return type.cast(TARGET);
    }
}
