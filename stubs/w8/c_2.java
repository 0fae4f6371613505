// Stand-in for a merged serialization exception (carries its message): the superclass of json.internal.UnknownFieldException only.
package w8;

public class c_2 extends IllegalArgumentException {
    public c_2(String message) {
        super(message);
    }
}
