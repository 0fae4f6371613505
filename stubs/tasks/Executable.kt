// Stand-in for a merged critical-section interface: implemented by callbacks.BoundAction only.
package tasks

interface Executable {
    fun execute(): Any?
}
