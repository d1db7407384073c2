package audio.container;

import util.Checks;
import util.Util;

/**
 * A seek map built from the byte positions and times of a list of seek points.
 */
public final class ChunkIndexSeekMap implements SeekMap {

  private final long[] positions;
  private final long[] timesUs;
  private final long durationUs;
  private final boolean seekable;

  /**
   * Construct an instance from the seek points.
   *
   * @param positions The position in bytes of each seek point.
   * @param timesUs   The time of each seek point, in microseconds.
   * @param endTimeUs The duration, in microseconds.
   */
  public ChunkIndexSeekMap(long[] positions, long[] timesUs, long endTimeUs) {
    Checks.checkArgument(positions.length == timesUs.length);
    boolean hasPreciseStart = timesUs.length > 0 && timesUs[0] > 0;

    seekable = timesUs.length > 0;

    if (seekable && hasPreciseStart) {
      // Prepend a seek point at time and position zero.
      int chunkCount = timesUs.length + 1;
      this.positions = new long[chunkCount];
      this.timesUs = new long[chunkCount];
      System.arraycopy(positions, 0, this.positions, 1, chunkCount - 1);
      System.arraycopy(timesUs, 0, this.timesUs, 1, chunkCount - 1);
    } else {
      this.positions = positions;
      this.timesUs = timesUs;
    }
    this.durationUs = endTimeUs;
  }

  @Override
  public long getDurationUs() {
    return durationUs;
  }

  @Override
  public SeekPoints getSeekPoints(long timeUs) {
    if (!seekable) {
      return new SeekPoints(EmptyStateBinding.START);
    }
    int chunkIndex = Util.binarySearchFloor(timesUs, timeUs, true, true);
    EmptyStateBinding seekPoint = new EmptyStateBinding(timesUs[chunkIndex], positions[chunkIndex]);
    if (seekPoint.timeUs == timeUs || chunkIndex == timesUs.length - 1) {
      return new SeekPoints(seekPoint);
    } else {
      EmptyStateBinding nextSeekPoint = new EmptyStateBinding(timesUs[chunkIndex + 1],
          positions[chunkIndex + 1]);
      return new SeekPoints(seekPoint, nextSeekPoint);
    }
  }

  @Override
  public boolean isSeekable() {
    return seekable;
  }
}
