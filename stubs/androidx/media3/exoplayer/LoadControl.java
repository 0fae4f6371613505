// Stand-in for media3's LoadControl: how much media a player buffers.
package androidx.media3.exoplayer;

public interface LoadControl {
}
