package json.internal

public object JsonPoolConfig {

    // Read from a system property, falling back to the default size
    public val poolSize: Int = try {
        System.getProperty("kotlinx.serialization.json.pool.size")?.toInt() ?: (2 * 1024 * 1024)
    } catch (e: Throwable) {
        // Reached when the property can't be read or isn't a valid Int. 2 * 1024 * 1024 = 2097152.
        2 * 1024 * 1024
    }
}
