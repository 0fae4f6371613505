// Stand-in for kotlinx-serialization's JsonNames annotation (alternative names of an element): members read by json.internal.LazyJsonTask only.
package kotlinx.serialization.json

annotation class JsonNames(vararg val names: String)
