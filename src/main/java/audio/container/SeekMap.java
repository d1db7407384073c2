package audio.container;

import util.Checks;

/**
 * Maps seek positions (in microseconds) to corresponding positions (byte offsets) in the stream.
 */
public interface SeekMap {

  /**
   * Returns the duration of the stream in microseconds.
   */
  long getDurationUs();

  /**
   * Whether seeking is supported.
   */
  boolean isSeekable();

  /**
   * Returns the seek points for a given seek time.
   *
   * @param timeUs A seek time in microseconds.
   * @return The corresponding {@link SeekPoints}.
   */
  SeekPoints getSeekPoints(long timeUs);

  /**
   * A {@link SeekMap} that does not support seeking.
   */
  class ConstantSeekMap implements SeekMap {

    private final long durationUs;
    private final SeekPoints seekPoints;

    public ConstantSeekMap(long durationUs) {
      this(durationUs, 0);
    }

    public ConstantSeekMap(long durationUs, long position) {
      this.durationUs = durationUs;
      seekPoints = new SeekPoints(position == 0 ? EmptyStateBinding.START
          : new EmptyStateBinding(0, position));
    }

    @Override
    public long getDurationUs() {
      return durationUs;
    }

    @Override
    public SeekPoints getSeekPoints(long timeUs) {
      return seekPoints;
    }

    @Override
    public boolean isSeekable() {
      return false;
    }
  }

  /**
   * A pair of seek points for a given seek time. {@link #first} and {@link #second} may be the
   * same seek point.
   */
  final class SeekPoints {

    /**
     * The first seek point.
     */
    public final EmptyStateBinding first;

    /**
     * The second seek point.
     */
    public final EmptyStateBinding second;

    /**
     * Creates a {@link SeekPoints} instance with the same seek point instance as the lower and upper
     * bound.
     *
     * @param both The first and second seek point.
     */
    public SeekPoints(EmptyStateBinding both) {
      this(both, both);
    }

    /**
     * @param first  The {@link #first}.
     * @param second The {@link #second}.
     */
    public SeekPoints(EmptyStateBinding first, EmptyStateBinding second) {
      this.first = Checks.checkNotNull(first);
      this.second = Checks.checkNotNull(second);
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      }
      if (obj == null || getClass() != obj.getClass()) {
        return false;
      }
      SeekPoints other = (SeekPoints) obj;
      return first.equals(other.first) && second.equals(other.second);
    }

    @Override
    public int hashCode() {
      int result = first.hashCode();
      result = 31 * result + second.hashCode();
      return result;
    }

    @Override
    public String toString() {
      return "[" + first + (first.equals(second) ? "" : ", " + second)
          + "]";
    }
  }
}
