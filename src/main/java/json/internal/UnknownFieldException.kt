/*
 * Base exception for JSON field errors; the Int constructor puts the index into its message.
 */
package json.internal

public open class UnknownFieldException : w8.c_2 {
    public constructor(message: String) : super(message)

    public constructor(index: Int) : super("An unknown field for index $index")
}
