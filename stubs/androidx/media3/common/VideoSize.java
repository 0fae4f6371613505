// Stand-in for media3's VideoSize: a video's width, height and the rotation left to the view.
package androidx.media3.common;

public final class VideoSize {
    public static final VideoSize UNKNOWN = new VideoSize(0, 0, 0);

    public final int width;
    public final int height;
    public final int unappliedRotationDegrees;

    public VideoSize(int width, int height, int unappliedRotationDegrees) {
        this.width = width;
        this.height = height;
        this.unappliedRotationDegrees = unappliedRotationDegrees;
    }
}
