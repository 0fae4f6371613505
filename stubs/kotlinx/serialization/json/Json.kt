// Stand-in for kotlinx-serialization's Json format and its JsonConfiguration: members read by json.internal only.
package kotlinx.serialization.json

class Json(val serializersModule: D8.a_2 = D8.a_2(), val configuration: JsonConfiguration = JsonConfiguration())

class JsonConfiguration(val allowStructuredMapKeys: Boolean = false)
