/*
 * Checks that JsonInternalUtils.selectWriteMode, given a MAP descriptor whose element descriptor
 * has kind StructureKind.d, returns StanzaListenerImpl.LIST when the Json allows structured map
 * keys, and throws InvalidMapKeyException for a Json built with no arguments.
 */
package json.internal

import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonConfiguration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import java.lang.reflect.Proxy

class JsonInternalUtilsTest {
    /**
     * Fakes a SerialDescriptor with a dynamic proxy: getKind gives kind, isInline gives false,
     * getElementDescriptor gives key for any index, and every other method returns "Point".
     */
    private fun descriptor(kind: SerialKind, key: SerialDescriptor? = null) =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SerialDescriptor::class.java)) { _, method, _ ->
            when (method.name) {
                "getKind" -> kind
                "isInline" -> false
                "getElementDescriptor" -> key
                else -> "Point"
            }
        } as SerialDescriptor

    @Test
    fun aStructuredMapKeyNeedsAllowStructuredMapKeys() {
        val map = descriptor(StructureKind.MAP, descriptor(StructureKind.d))
        val allowing = Json(configuration = JsonConfiguration(allowStructuredMapKeys = true))
        assertEquals(StanzaListenerImpl.LIST, JsonInternalUtils.selectWriteMode(allowing, map))
        assertThrows(InvalidMapKeyException::class.java) { JsonInternalUtils.selectWriteMode(Json(), map) }
    }
}
