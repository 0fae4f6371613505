package common

/**
 * Names sent to Dart for AdValue's precision type, in the words of the ad maps' other fields
 * (AppLovin MAX's revenuePrecision). An unknown type gets the name of 0.
 */
object PrecisionNames {
    @JvmStatic
    fun nameOf(precision: Int): String = when (precision) {
        1 -> "estimated"
        2 -> "publisher_defined"
        3 -> "exact"
        else -> "undefined"
    }
}
