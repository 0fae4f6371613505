// Stand-in for a merged serialization internal (a schema cache key): the type json.internal.JsonInternalUtils builds only.
package json.internal

class Marker
