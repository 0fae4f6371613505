/*
 * Completes a Flutter MethodChannel.Result from the value a Kotlin callback delivers, with kind
 * choosing how that value is read and reported. Kinds 0, 2, 4, 5 and 7 report success: a string, a
 * ResultMessage's flag, a list wrapped under bodyList, a plain Boolean, or a Boolean wrapped under
 * result. Kinds 1, 3, 6 and 8 treat the value as a Throwable and report the error codes 30020 to
 * 30023. Kind 9 and the default unpack a Kotlin Result and send either face images or a Boolean on
 * success, or FACE_DETECTION_ERROR on failure.
 */
package app.ads;

import app.xmpp.ResultMessage;
import app.nativeutils.FaceImage;
import app.nativeutils.KotlinResults;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Result;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;

public final class ResultHandler implements Function1 {
    public final MethodChannel.Result result;
    public final int kind;

    @Override
    public final Object invoke(Object value) {
        switch (this.kind) {
            case 0:
                this.result.success((String) value);
                return Unit.INSTANCE;
            case 1: {
                // Only this error adds a prefix to the message. Kinds 3, 6 and 8 pass getMessage()
                // through as is, and it may be null.
                String message = "Login failed after retries: " + ((Throwable) value).getMessage();
                this.result.error("30020", message, null);
                return Unit.INSTANCE;
            }
            case 2: {
                ResultMessage resultMessage = (ResultMessage) value;
                // Only the result flag of the ResultMessage is sent to Dart.
                if (resultMessage.result) {
                    this.result.success(Boolean.TRUE);
                } else {
                    this.result.success(Boolean.FALSE);
                }
                return Unit.INSTANCE;
            }
            case 3: {
                String message = ((Throwable) value).getMessage();
                this.result.error("30021", message, null);
                return Unit.INSTANCE;
            }
            case 4: {
                List list = (List) value;
                Map linkedHashMap = new LinkedHashMap();
                linkedHashMap.put("bodyList", list);
                // The list goes to Dart inside a map under the key bodyList, copied into a new map
                // by toMap.
                Map map = MapsKt.toMap(linkedHashMap);
                this.result.success(map);
                return Unit.INSTANCE;
            }
            case 5:
                this.result.success((Boolean) value);
                return Unit.INSTANCE;
            case 6: {
                String message = ((Throwable) value).getMessage();
                this.result.error("30022", message, null);
                return Unit.INSTANCE;
            }
            case 7: {
                Map resultMap = MapsKt.mapOf(TuplesKt.to("result", (Boolean) value));
                this.result.success(resultMap);
                return Unit.INSTANCE;
            }
            case 8: {
                String message = ((Throwable) value).getMessage();
                this.result.error("30023", message, null);
                return Unit.INSTANCE;
            }
            case 9: {
                // value is a kotlin.Result. If it holds an error, that error decides the branch.
                Object faceBodies = KotlinResults.valueOrNull(value);
                Throwable th = KotlinResults.errorOrNull(value);
                if (th == null) {
                    Iterable faceImages = (Iterable) faceBodies;
                    // collectionSizeOrDefault presizes the list to the source size, or to 10 when
                    // the iterable is not a Collection.
                    ArrayList bodies = new ArrayList(CollectionsKt.collectionSizeOrDefault(faceImages, 10));
                    for (Object element : faceImages) {
                        FaceImage faceImage = (FaceImage) element;
                        // Each FaceImage becomes a map of its data, width and height, so Dart gets
                        // a list of these maps in input order.
                        Map bodyMap = MapsKt.mapOf(TuplesKt.to("faceImageData", faceImage.data), TuplesKt.to("faceImageWidth", faceImage.width), TuplesKt.to("faceImageHeight", faceImage.height));
                        bodies.add(bodyMap);
                    }
                    this.result.success(bodies);
                } else {
                    String message = th.getMessage();
                    // A null exception message is replaced, so this error always carries non-null
                    // text.
                    if (message == null) {
                        message = "Unknown error during face detection";
                    }
                    this.result.error("FACE_DETECTION_ERROR", message, null);
                }
                return Unit.INSTANCE;
            }
            default: {
                // This unpacks the value the same way as kind 9, but on success it sends a single
                // Boolean.
                Object detected = KotlinResults.valueOrNull(value);
                Throwable th = KotlinResults.errorOrNull(value);
                if (th == null) {
                    this.result.success((Boolean) detected);
                } else {
                    String message = th.getMessage();
                    if (message == null) {
                        message = "Unknown error during face detection";
                    }
                    this.result.error("FACE_DETECTION_ERROR", message, null);
                }
                return Unit.INSTANCE;
            }
        }
    }

    public ResultHandler(MethodChannel.Result result, int kind) {
        this.kind = kind;
        this.result = result;
    }
}
