// Stand-in for a merged serialization strategy: the type json.internal.JsonInternalUtils passes on only.
package w8;

public interface a_2 {
}
