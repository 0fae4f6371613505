/*
 * Holds a kind tag and an x/y integer pair, filled by one of four constructors: plain coordinates,
 * an attribute or uniform location looked up in a GL program, or a pair ordered larger-first. The
 * kind decides how toString prints the pair.
 */
package gl

import android.opengl.GLES20
import android.util.Log
import androidx.recyclerview.widget.RecyclerView
import android.graphics.Point
import shader.ShaderVarType
import kotlin.math.max
import kotlin.math.min

class Bounds {

    constructor(kind: Int) : this(0, 0, kind)

    constructor(x: Int, y: Int, kind: Int) {
        this.kind = kind
        this.x = x
        this.y = y
    }

    /**
     * Looks up the name as an attribute when ShaderVarType.ordinal gives 0 and as a uniform when
     * it gives 1; any other ordinal throws. A negative location is logged and thrown, so a built
     * object holds a location of zero or more in both x and y.
     */
    constructor(program: Int, type: Int, id: String?) {
        kind = KIND_VARIABLE
        val location: Int = when (ShaderVarType.ordinal(type)) {
            0 -> GLES20.glGetAttribLocation(program, id)
            1 -> GLES20.glGetUniformLocation(program, id)
            else -> throw NoWhenBranchMatchedException()
        }
        x = location
        if (location < 0) {
            val message = "Unable to locate $id in program"
            Log.e("Egloo", message)
            throw RuntimeException(message)
        }
        y = location
    }

    /**
     * Orders the two values: with chr 3 and pad 7, x becomes 7 and y becomes 3.
     */
    constructor(chr: Int, pad: Int) {
        kind = KIND_OPT
        x = max(chr, pad)
        y = min(chr, pad)
    }


    // Maps the code held in y to its flag value
    fun typeCode(): Int {
        return when (y) {
            2 -> 10
            5 -> 11
            29 -> 12
            42 -> 16
            22 -> 1073741824
            23 -> 15
            else -> 0
        }
    }

    fun captureFrom(holder: RecyclerView.ViewHolder): Unit = with(holder.itemView) {
        this@Bounds.x = left
        this@Bounds.y = top
        right
        bottom
    }

    fun toPoint() = Point(x, y)

    override fun toString(): String {
        return when (kind) {
            7 -> "<$x $y>"
            else -> super.toString()
        }
    }

    companion object {
        const val KIND_OPT = 5
        const val KIND_VARIABLE = 4
    }

    val kind: Int
    var x = 0
    var y = 0
}
