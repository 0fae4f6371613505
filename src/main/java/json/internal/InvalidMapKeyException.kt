/*
 * Exception that selectWriteMode raises for map keys JSON cannot write as object keys.
 */
package json.internal

public class InvalidMapKeyException : UnknownFieldException {
    public constructor(message: String) : super(message)

    public constructor(message: String, flags: Int) : super(message)
}
