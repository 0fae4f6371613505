/*
 * Implements several unrelated callback interfaces in one class, and the constructor's `kind`
 * integer picks the branch each callback runs. Method c covers kinds 12 to 17 and 24, and its
 * fallback covers every other kind. Each of these branches parses a serialized Tink key proto into
 * a key object, checking the version, the sizes and a prefix-type ordinal first. onNativeAdLoaded
 * stores each loaded native ad in NativeAdInfoMapper under a random UUID, attaches a paid-event
 * listener and sends an onAdLoaded map through EventDispatcher. onAdInspectorClosed and
 * onNativeAdLoaded forward log events only while events.EventSinkHolder.sink is set. The apply and
 * e methods and the companion's bitmap decoder return per-kind values or wrap failures.
 */
package app.admob.dispatch

import B1.C_2
import B1.H_2

import D5.M_2
import D5.j0_2

import J5.v_2
import J5.z_2

import N0.G_2
import N0.e0_2

import S.G0_2

import T5.B_2
import T5.F_2
import T5.J_2
import T5.r0_2
import T5.u0_2
import T5.x_2

import app.ads.ConsentUpdateListener
import app.ads.EventDispatcher
import app.ads.NativeAdInfoMapper

import android.graphics.Bitmap
import android.util.Log
import android.view.View

import com.google.android.gms.ads.AdInspectorError
import com.google.android.gms.ads.MediaContent
import com.google.android.gms.ads.OnAdInspectorClosedListener
import com.google.android.gms.ads.ResponseInfo
import com.google.android.gms.ads.nativead.NativeAd
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException
import com.yalantis.ucrop.UCropActivity

import java.io.IOException
import java.security.GeneralSecurityException
import java.security.InvalidAlgorithmParameterException
import java.util.UUID

import plugin.EventSinkHolder

import q0.E_2
import q0.S_2


// Shared implementation of several callbacks; `kind` selects the behaviour of each one.
class AdmobAdsDispatcher(@JvmField val kind: Int) : C5.e_2, V0.s_2,
    OnAdInspectorClosedListener, NativeAd.OnNativeAdLoadedListener, com.google.crypto.tink.internal.d_2, S.u_2, t0.c_2 {

    /**
     * Works for every kind. The cast throws ClassCastException for anything that is not an e0_2,
     * and the result of reading `b` is thrown away.
     */
    override fun accept(value: Any?) {
        // Only fails when the field is not set.
        (value as e0_2).b!!
    }

    /**
     * Dispatches on kind. Any kind not listed, including 12 to 17 and 24, falls to the last branch
     * and needs an s1.a_2 argument, so passing another type throws ClassCastException.
     */
    override fun apply(adapter: Any?): Any? =
        when (this.kind) {
            // Kinds 0 and 19 run the same expression.
            0 -> M_2.v((adapter as O0.i_2).a)
            7 -> {
                val result = adapter as D0.s_2
                // a() runs before `I.b` is read, so whatever a() changes on the object is visible
                // to the read below.
                result.a()
                // Passes a new dispatcher of kind 23. In this class, kind 23's apply branch
                // returns the `c` field of an S_2 argument.
                M_2.r(D5.u_2.u(result.I.b, AdmobAdsDispatcher(23)))
            }
            // Same as kind 0.
            19 -> M_2.v((adapter as O0.i_2).a)
            20 -> {
                val clazz = adapter as V0.p_2
                // Returns the runtime class's simple name, not a value taken from the adapter's
                // fields.
                clazz.javaClass.simpleName
            }
            // Same pattern as kind 7, but reads `b` through q() and makes no a() call first.
            21 -> M_2.r(D5.u_2.u((adapter as G_2).q().b, AdmobAdsDispatcher(23)))
            23 -> (adapter as S_2).c
            // Kind 25 reads `b`, and every other unlisted kind reads `c` from the same type.
            25 -> (adapter as s1.a_2).b
            else -> (adapter as s1.a_2).c
        }

    /**
     * Every branch first compares serialization `a` with one exact type URL. A mismatch throws
     * IllegalArgumentException outside the try, so it is never turned into a
     * GeneralSecurityException.
     */
    @Throws(GeneralSecurityException::class)
    override fun c(serialization: com.google.crypto.tink.internal.q_2): I5.b_2 {
        return when (this.kind) {
            12 -> {
                // Exact string match, so a URL that differs in case or has extra characters is
                // rejected.
                if ((serialization.a as String) != "type.googleapis.com/google.crypto.tink.AesCtrHmacAeadKey") {
                    throw IllegalArgumentException("Wrong type URL in call to AesCtrHmacAeadProtoSerialization.parseKey")
                }
                try {
                    // Parses `c` with the registry from p_2.a(). A malformed payload raises
                    // InvalidProtocolBufferException, which the catch below rethrows as
                    // GeneralSecurityException.
                    val keyProto = T5.h_2.C(
                        serialization.c as com.google.crypto.tink.shaded.protobuf.i_2,
                        com.google.crypto.tink.shaded.protobuf.p_2.a()
                    )
                    // Only version 0 is accepted. A proto with version 1 stops here before any
                    // size is checked.
                    if (keyProto.A() != 0) {
                        throw GeneralSecurityException("Only version 0 keys are accepted")
                    }
                    val parametersBuilder = D8.a_2()
                    parametersBuilder.a = null
                    parametersBuilder.b = null
                    parametersBuilder.c = null
                    parametersBuilder.d = null
                    // Gives `e` a starting value before the prefix-type switch below replaces it.
                    parametersBuilder.e = J5.j_2.j
                    // Only 16, 24 or 32 bytes pass. For example, a 20-byte AES key throws
                    // InvalidAlgorithmParameterException, which is a GeneralSecurityException and
                    // is not caught by this try.
                    val aesKeySize = keyProto.y().z().size()
                    if (aesKeySize != 16 && aesKeySize != 24 && aesKeySize != 32) {
                        throw InvalidAlgorithmParameterException(
                            String.format(
                                "Invalid key size %d; only 16-byte, 24-byte and 32-byte AES keys are supported",
                                aesKeySize
                            )
                        )
                    }
                    parametersBuilder.a = aesKeySize
                    // There is only a lower bound here. A 15-byte HMAC key fails, while 16 bytes
                    // or more pass.
                    val hmacKeySize = keyProto.z().z().size()
                    if (hmacKeySize < 16) {
                        throw InvalidAlgorithmParameterException(
                            String.format(
                                "Invalid key size in bytes %d; HMAC key must be at least 16 bytes",
                                hmacKeySize
                            )
                        )
                    }
                    parametersBuilder.b = hmacKeySize
                    // The tag size must be at least 10. A tag size of 9 throws, and no upper bound
                    // is checked in this branch.
                    val tagSize = keyProto.z().A().z()
                    if (tagSize < 10) {
                        throw GeneralSecurityException(
                            String.format("Invalid tag size in bytes %d; must be at least 10 bytes", tagSize)
                        )
                    }
                    parametersBuilder.c = tagSize
                    // Converts the proto's hash field with J5.l.a before it goes into `d`.
                    parametersBuilder.d = J5.l.a(keyProto.z().A().y())
                    val prefixType = serialization.e as r0_2
                    // Maps `e` by its enum ordinal. Ordinals 2 and 4 give the same variant, and
                    // ordinal 0 or any ordinal above 4 throws with the proto number in the
                    // message.
                    val variant = when (prefixType.ordinal) {
                        1 -> J5.j_2.h
                        2 -> J5.j_2.i
                        3 -> J5.j_2.j
                        4 -> J5.j_2.i
                        else -> throw GeneralSecurityException(
                            "Unable to parse OutputPrefixType: " + prefixType.number
                        )
                    }
                    parametersBuilder.e = variant
                    // Builds the parameters from `a` through `e`, so each of them has to be set by
                    // this point.
                    val parameters = parametersBuilder.c()
                    // Clears the key builder's slots before filling them, so no value from an
                    // earlier build can remain.
                    val keyBuilder = s2.g_2()
                    keyBuilder.b = null
                    keyBuilder.c = null
                    keyBuilder.d = null
                    keyBuilder.a_4 = parameters
                    // The AES and HMAC key bytes are wrapped separately, each in the same way and
                    // with the same second argument.
                    keyBuilder.b = S2.e_2(V5.a_2.a(keyProto.y().z().k()), 10)
                    keyBuilder.c = S2.e_2(V5.a_2.a(keyProto.z().z().k()), 10)
                    // The value is cast as a nullable Int, so a missing `f` is passed through as
                    // null.
                    keyBuilder.d = serialization.f as Int?
                    keyBuilder.d()
                } catch (e: InvalidProtocolBufferException) {
                    // The proto parse error is dropped, and only this message goes to the caller.
                    throw GeneralSecurityException("Parsing AesCtrHmacAeadKey failed")
                }
            }
            13 -> {
                if ((serialization.a as String) != "type.googleapis.com/google.crypto.tink.AesEaxKey") {
                    throw IllegalArgumentException("Wrong type URL in call to AesEaxParameters.parseParameters")
                }
                try {
                    // Same parse, version check and catch pattern as kind 12, with a different
                    // proto type.
                    val keyProto = T5.r_2.C(
                        serialization.c as com.google.crypto.tink.shaded.protobuf.i_2,
                        com.google.crypto.tink.shaded.protobuf.p_2.a()
                    )
                    if (keyProto.A() != 0) {
                        throw GeneralSecurityException("Only version 0 keys are accepted")
                    }
                    val size = keyProto.y().size()
                    if (size != 16 && size != 24 && size != 32) {
                        throw InvalidAlgorithmParameterException(
                            String.format(
                                "Invalid key size %d; only 16-byte, 24-byte and 32-byte AES keys are supported",
                                size
                            )
                        )
                    }
                    // The IV size must be exactly 12 or 16. For example, 8 throws
                    // GeneralSecurityException.
                    val ivSize = keyProto.z().x()
                    if (ivSize != 12 && ivSize != 16) {
                        throw GeneralSecurityException(
                            String.format(
                                "Invalid IV size in bytes %d; acceptable values have 12 or 16 bytes",
                                ivSize
                            )
                        )
                    }
                    val prefixType = serialization.e as r0_2
                    // Same ordinal mapping shape as kind 12, with its own variant constants.
                    // Ordinals 2 and 4 again give one variant.
                    val variant = when (prefixType.ordinal) {
                        1 -> J5.j_2.k
                        2 -> J5.j_2.l
                        3 -> J5.j_2.m
                        4 -> J5.j_2.l
                        else -> throw GeneralSecurityException(
                            "Unable to parse OutputPrefixType: " + prefixType.number
                        )
                    }
                    // Only key size, IV size and variant come from the proto. The third argument
                    // is always 16 here.
                    val parameters = J5.n_2(size, ivSize, 16, variant)
                    val keyBuilder = r4.k_2(11)
                    keyBuilder.c = null
                    keyBuilder.d = null
                    keyBuilder.b = parameters
                    // Only one key byte string exists for this type, so only `c` is filled from
                    // the proto.
                    keyBuilder.c = S2.e_2(V5.a_2.a(keyProto.y().k()), 10)
                    keyBuilder.d = serialization.f as Int?
                    keyBuilder.h()
                } catch (e: InvalidProtocolBufferException) {
                    throw GeneralSecurityException("Parsing AesEaxcKey failed")
                }
            }
            14 -> {
                if ((serialization.a as String) != "type.googleapis.com/google.crypto.tink.AesGcmKey") {
                    throw IllegalArgumentException("Wrong type URL in call to AesGcmParameters.parseParameters")
                }
                try {
                    // Parses with x_2. The version and key bytes are read through y() and x()
                    // here, not A() and y() as in kinds 12 and 13.
                    val keyProto = x_2.A(
                        serialization.c as com.google.crypto.tink.shaded.protobuf.i_2,
                        com.google.crypto.tink.shaded.protobuf.p_2.a()
                    )
                    if (keyProto.y() != 0) {
                        throw GeneralSecurityException("Only version 0 keys are accepted")
                    }
                    // Same 16, 24 or 32 byte rule as the other AES branches.
                    val size = keyProto.x().size()
                    if (size != 16 && size != 24 && size != 32) {
                        throw InvalidAlgorithmParameterException(
                            String.format(
                                "Invalid key size %d; only 16-byte, 24-byte and 32-byte AES keys are supported",
                                size
                            )
                        )
                    }
                    val prefixType = serialization.e as r0_2
                    val variant = when (prefixType.ordinal) {
                        1 -> J5.j_2.n
                        2 -> J5.j_2.o
                        3 -> J5.j_2.p
                        4 -> J5.j_2.o
                        else -> throw GeneralSecurityException(
                            "Unable to parse OutputPrefixType: " + prefixType.number
                        )
                    }
                    // The proto gives no IV size in this branch. The parameters always receive 12
                    // and 16 in the middle positions.
                    val parameters = J5.q_2(size, 12, 16, variant)
                    val keyBuilder = r4.k_2(12)
                    keyBuilder.c = null
                    keyBuilder.d = null
                    keyBuilder.b = parameters
                    keyBuilder.c = S2.e_2(V5.a_2.a(keyProto.x().k()), 10)
                    keyBuilder.d = serialization.f as Int?
                    keyBuilder.i()
                } catch (e: InvalidProtocolBufferException) {
                    throw GeneralSecurityException("Parsing AesGcmKey failed")
                }
            }
            15 -> {
                if ((serialization.a as String) != "type.googleapis.com/google.crypto.tink.AesGcmSivKey") {
                    throw IllegalArgumentException("Wrong type URL in call to AesGcmSivParameters.parseParameters")
                }
                try {
                    // Same structure as kind 14, using the B_2 proto type.
                    val keyProto = B_2.A(
                        serialization.c as com.google.crypto.tink.shaded.protobuf.i_2,
                        com.google.crypto.tink.shaded.protobuf.p_2.a()
                    )
                    if (keyProto.y() != 0) {
                        throw GeneralSecurityException("Only version 0 keys are accepted")
                    }
                    // Only 16 or 32 bytes are accepted here. A 24-byte key, which kinds 12 to 14
                    // accept, is rejected.
                    val size = keyProto.x().size()
                    if (size != 16 && size != 32) {
                        throw InvalidAlgorithmParameterException(
                            String.format(
                                "Invalid key size %d; only 16-byte and 32-byte AES keys are supported",
                                size
                            )
                        )
                    }
                    val prefixType = serialization.e as r0_2
                    val variant = when (prefixType.ordinal) {
                        1 -> J5.j_2.q
                        2 -> J5.j_2.r
                        3 -> J5.j_2.s
                        4 -> J5.j_2.r
                        else -> throw GeneralSecurityException(
                            "Unable to parse OutputPrefixType: " + prefixType.number
                        )
                    }
                    // The parameters take just the size and the variant.
                    val parameters = J5.t_2(size, variant)
                    val keyBuilder = r4.k_2(13)
                    keyBuilder.c = null
                    keyBuilder.d = null
                    keyBuilder.b = parameters
                    keyBuilder.c = S2.e_2(V5.a_2.a(keyProto.x().k()), 10)
                    keyBuilder.d = serialization.f as Int?
                    keyBuilder.j()
                } catch (e: InvalidProtocolBufferException) {
                    throw GeneralSecurityException("Parsing AesGcmSivKey failed")
                }
            }
            16 -> {
                if ((serialization.a as String) != "type.googleapis.com/google.crypto.tink.ChaCha20Poly1305Key") {
                    throw IllegalArgumentException("Wrong type URL in call to ChaCha20Poly1305Parameters.parseParameters")
                }
                try {
                    // This branch has no key-size check. The bytes from x() are passed on
                    // unchecked.
                    val keyProto = J_2.A(
                        serialization.c as com.google.crypto.tink.shaded.protobuf.i_2,
                        com.google.crypto.tink.shaded.protobuf.p_2.a()
                    )
                    if (keyProto.y() != 0) {
                        throw GeneralSecurityException("Only version 0 keys are accepted")
                    }
                    val prefixType = serialization.e as r0_2
                    // Ordinals 1 to 4 map to the t, u, v and u constants. Any other ordinal
                    // throws.
                    val variant = when (prefixType.ordinal) {
                        1 -> J5.j_2.t
                        2 -> J5.j_2.u
                        3 -> J5.j_2.v
                        4 -> J5.j_2.u
                        else -> throw GeneralSecurityException(
                            "Unable to parse OutputPrefixType: " + prefixType.number
                        )
                    }
                    // v_2.b receives the variant, the wrapped key bytes and the nullable `f`. Its
                    // return value is what this branch gives back.
                    v_2.b(variant, S2.e_2(V5.a_2.a(keyProto.x().k()), 10), serialization.f as Int?)
                } catch (e: InvalidProtocolBufferException) {
                    throw GeneralSecurityException("Parsing ChaCha20Poly1305Key failed")
                }
            }
            17 -> {
                if ((serialization.a as String) != "type.googleapis.com/google.crypto.tink.XChaCha20Poly1305Key") {
                    throw IllegalArgumentException("Wrong type URL in call to XChaCha20Poly1305Parameters.parseParameters")
                }
                try {
                    // Same flow as kind 16, using the u0_2 proto type and z_2.b.
                    val keyProto = u0_2.A(
                        serialization.c as com.google.crypto.tink.shaded.protobuf.i_2,
                        com.google.crypto.tink.shaded.protobuf.p_2.a()
                    )
                    if (keyProto.y() != 0) {
                        throw GeneralSecurityException("Only version 0 keys are accepted")
                    }
                    val prefixType = serialization.e as r0_2
                    val variant = when (prefixType.ordinal) {
                        1 -> J5.j_2.w
                        2 -> J5.j_2.x
                        3 -> J5.j_2.y
                        4 -> J5.j_2.x
                        else -> throw GeneralSecurityException(
                            "Unable to parse OutputPrefixType: " + prefixType.number
                        )
                    }
                    // As in kind 16, the key bytes go to z_2.b without a size check.
                    z_2.b(variant, S2.e_2(V5.a_2.a(keyProto.x().k()), 10), serialization.f as Int?)
                } catch (e: InvalidProtocolBufferException) {
                    throw GeneralSecurityException("Parsing XChaCha20Poly1305Key failed")
                }
            }
            24 -> {
                if ((serialization.a as String) != "type.googleapis.com/google.crypto.tink.AesSivKey") {
                    throw IllegalArgumentException("Wrong type URL in call to AesSivParameters.parseParameters")
                }
                try {
                    val keyProto = F_2.A(
                        serialization.c as com.google.crypto.tink.shaded.protobuf.i_2,
                        com.google.crypto.tink.shaded.protobuf.p_2.a()
                    )
                    if (keyProto.y() != 0) {
                        throw GeneralSecurityException("Only version 0 keys are accepted")
                    }
                    // Sizes are 32, 48 or 64, twice the AES sizes of the other branches. For
                    // example, a 16-byte key throws here.
                    val size = keyProto.x().size()
                    if (size != 32 && size != 48 && size != 64) {
                        throw InvalidAlgorithmParameterException(
                            String.format(
                                "Invalid key size %d; only 32-byte, 48-byte and 64-byte AES-SIV keys are supported",
                                size
                            )
                        )
                    }
                    val prefixType = serialization.e as r0_2
                    // Looks up the variant in the N5.d_2.f map rather than using an ordinal
                    // switch. The prefix type must be a key in that map.
                    val variants = N5.d_2.f
                    if (!variants.containsKey(prefixType)) {
                        throw GeneralSecurityException("Unable to parse OutputPrefixType: " + prefixType.number)
                    }
                    // A key that is present but mapped to null gets its own message, separate from
                    // a missing key.
                    val variant = variants[prefixType] as N5.b_2?
                    if (variant == null) {
                        throw GeneralSecurityException("Variant is not set")
                    }
                    val parameters = N5.c_2(size, variant)
                    val keyBuilder = r4.k_2(15)
                    keyBuilder.c = null
                    keyBuilder.d = null
                    keyBuilder.b = parameters
                    keyBuilder.c = S2.e_2(V5.a_2.a(keyProto.x().k()), 10)
                    keyBuilder.d = serialization.f as Int?
                    keyBuilder.k()
                } catch (e: InvalidProtocolBufferException) {
                    throw GeneralSecurityException("Parsing AesSivKey failed")
                }
            }
            else -> {
                // Fallback for every kind not listed above, including kinds such as 0 or 25.
                if ((serialization.a as String) != "type.googleapis.com/google.crypto.tink.AesCmacKey") {
                    throw IllegalArgumentException("Wrong type URL in call to AesCmacParameters.parseParameters")
                }
                try {
                    val keyProto = T5.b_2.C(
                        serialization.c as com.google.crypto.tink.shaded.protobuf.i_2,
                        com.google.crypto.tink.shaded.protobuf.p_2.a()
                    )
                    if (keyProto.A() != 0) {
                        throw GeneralSecurityException("Only version 0 keys are accepted")
                    }
                    val parametersBuilder = r4.k_2(26)
                    parametersBuilder.b = null
                    parametersBuilder.c = null
                    parametersBuilder.d = P5.c_2.f
                    // The key length goes through N() instead of being checked here. An
                    // IllegalArgumentException from N() is turned into a GeneralSecurityException
                    // by the second catch.
                    parametersBuilder.N(keyProto.y().size())
                    val tagSize = keyProto.z().x()
                    // The range is 10 to 16 inclusive. For example, a tag size of 17 or 9 throws
                    // GeneralSecurityException.
                    if (tagSize < 10 || 16 < tagSize) {
                        throw GeneralSecurityException(
                            "Invalid tag size for AesCmacParameters: " + tagSize
                        )
                    }
                    parametersBuilder.c = tagSize
                    // The prefix type is converted by P5.e_2.a instead of a local switch. An
                    // IllegalArgumentException from that call is also caught below.
                    parametersBuilder.d = P5.e_2.a(serialization.e as r0_2)
                    val parameters = parametersBuilder.m()
                    val keyBuilder = r4.k_2(25)
                    keyBuilder.c = null
                    keyBuilder.d = null
                    keyBuilder.b = parameters
                    keyBuilder.c = S2.e_2(V5.a_2.a(keyProto.y().k()), 10)
                    keyBuilder.d = serialization.f as Int?
                    keyBuilder.l()
                } catch (e: InvalidProtocolBufferException) {
                    throw GeneralSecurityException("Parsing AesCmacKey failed")
                } catch (e: IllegalArgumentException) {
                    // Unlike the other branches, IllegalArgumentException from inside the try is
                    // also rewrapped. The type-URL check sits outside the try, so it still throws
                    // as is.
                    throw GeneralSecurityException("Parsing AesCmacKey failed")
                }
            }
        }
    }

    /**
     * Always returns a one-element array. Kinds 1 to 5 pick specific B1 types, and every other
     * kind gets a C1.d_2.
     */
    override fun e(): Array<V0.p_2> =
        when (this.kind) {
            1 -> arrayOf<V0.p_2>(B1.a_2())
            2 -> arrayOf<V0.p_2>(B1.c_2())
            3 -> arrayOf<V0.p_2>(B1.d_2(0))
            4 -> arrayOf<V0.p_2>(C_2())
            5 -> {
                // Kind 5 builds the H_2 from these locals. Its first two arguments are fixed at 1.
                val adjuster = t0.r_2(0L)
                val unusedIterator: D5.J_2 = M_2.b
                val emptyList: j0_2 = j0_2.e
                val readerFactory = B1.f_2(0, emptyList)
                val parserFactory: k7.b_2 = s1.j_2.V8
                arrayOf<V0.p_2>(
                    H_2(
                        1,
                        1,
                        parserFactory,
                        adjuster,
                        readerFactory
                    )
                )
            }
            else -> arrayOf<V0.p_2>(C1.d_2())
        }

    /**
     * Uses the inset fields `a`, `b` and `c` as start, top and end padding, and always sets bottom
     * padding to 0. It returns the same insets object it received.
     */
    override fun g(view: View, windowInsets: G0_2): G0_2 {
        val format: Bitmap.CompressFormat = UCropActivity.E
        // Reads the insets for the fixed mask passed to h. Changing the number changes which
        // insets become padding.
        val insets = windowInsets.a.h(519)
        view.setPaddingRelative(insets.a, insets.b, insets.c, 0)
        return windowInsets
    }

    override fun onAdInspectorClosed(adInspectorError: AdInspectorError?) {
        // A null error means the inspector closed cleanly, and nothing is logged or sent.
        if (adInspectorError != null) {
            val msg = "Ad Inspector error: code=${adInspectorError.code}, message=${adInspectorError.message}"
            Log.e("AdmobAdsHelperPlugin", msg)
            // The logcat line is always written. The event copy is sent only when
            // events.EventSinkHolder.sink is set, so earlier errors reach logcat only.
            if (events.EventSinkHolder.sink != null) {
                EventDispatcher.dispatchEvent(
                    mapOf(
                        "type" to "log",
                        "level" to "E",
                        "tag" to "AdmobAdsHelperPlugin",
                        "message" to msg
                    )
                )
            }
        }
    }

    override fun onNativeAdLoaded(nativeAd: NativeAd) {
        Log.i("NativeAdCacheMgr", ">>> forNativeAd callback triggered")
        // A fresh random UUID is the cache key. Loading the same NativeAd twice stores it under
        // two keys, and the reverse map keeps the later UUID.
        val uuid = UUID.randomUUID().toString()
        val ads = NativeAdInfoMapper.ads
        // Both maps are filled before any event goes out, so a listener that reacts to the event
        // can already find the ad by UUID and the UUID by ad.
        ads.put(uuid, nativeAd)
        NativeAdInfoMapper.responses.put(nativeAd, uuid)
        // A missing headline becomes an empty string, so "title" is never null in the event.
        val headline: String = nativeAd.headline ?: ""
        // Stays empty when there is no ResponseInfo or when its responseId is null.
        var responseId: String = ""

        val responseInfo: ResponseInfo? = nativeAd.responseInfo
        if (responseInfo != null) {
            val id = responseInfo.responseId
            if (id != null) {
                responseId = id
            }
        }

        val nativeAdMediaContent: MediaContent? = nativeAd.mediaContent
        // Falls back to 0.0 when the ad has no media content. The event below carries it as a
        // Double.
        val mediaContentAspectRatio: Float =
            if (nativeAdMediaContent != null) nativeAdMediaContent.aspectRatio else 0.0f

        // The listener gets the same uuid and ad, so paid events can be linked to the cache entry.
        // The first argument 2 is passed as is.
        nativeAd.setOnPaidEventListener(
            ConsentUpdateListener(
                2,
                uuid,
                nativeAd
            )
        )

        // The "ad" entry is the map from buildAdInfo with mediaContentAspectRatio added. Map plus
        // Pair returns a new map and replaces a key of the same name if one exists.
        val event = mapOf(
            "type" to "onAdLoaded",
            "adType" to "native",
            "uuid" to uuid,
            "title" to headline,
            "creativeId" to responseId,
            "ad" to (NativeAdInfoMapper.buildAdInfo(nativeAd, 0.0, 0) +
                ("mediaContentAspectRatio" to mediaContentAspectRatio.toDouble()))
        )

        Log.i(
            "NativeAdCacheMgr",
            ">>> eventSink=" + NativeAdInfoMapper.listener + ", sending onAdLoaded event"
        )
        // The check is on NativeAdInfoMapper.listener, but sending goes through EventDispatcher.
        // When listener is null, the onAdLoaded event is not sent, and this branch only logs that
        // it was lost.
        val eventSink = NativeAdInfoMapper.listener
        if (eventSink != null) {
            EventDispatcher.dispatchEvent(event)
            Log.i("NativeAdCacheMgr", ">>> onAdLoaded event sent to eventSink")
        } else {
            Log.e("NativeAdCacheMgr", ">>> eventSink is NULL! Event lost!")
        }
        val cacheSize = ads.size
        val msg = "onAdLoaded: uuid=$uuid, title=$headline, cache size=$cacheSize"
        Log.d("NativeAdCacheMgr", msg)
        // Uses a different holder from the listener check above, so the log event can be sent even
        // when the onAdLoaded event was dropped.
        if (events.EventSinkHolder.sink != null) {
            EventDispatcher.dispatchEvent(
                mapOf(
                    "type" to "log",
                    "level" to "D",
                    "tag" to "NativeAdCacheMgr",
                    "message" to msg
                )
            )
        }
    }

    companion object {
        /**
         * Marked JvmStatic so Java callers can call it as a static method on AdmobAdsDispatcher.
         */
        @JvmStatic
        @Throws(F0.d_2::class)
        fun decodeBitmap(length: Int, bArr: ByteArray): Bitmap {
            try {
                // Returns the decoded bitmap directly, and only the two listed exception types are
                // turned into F0.d_2.
                return EventSinkHolder.decode(length, bArr)
            } catch (exception: E_2) {
                // The message gives both the array size and the requested length. For example, a
                // 100-byte array decoded with length 80 reports "data.length = 100, input length =
                // 80", with the E_2 as the cause.
                throw F0.d_2(
                    "Could not decode image data with BitmapFactory. (data.length = " + bArr.size +
                        ", input length = " + length + ")",
                    exception
                )
            } catch (exception: IOException) {
                // An IOException is wrapped with no extra message, only as the cause.
                throw F0.d_2(exception)
            }
        }
    }
}
