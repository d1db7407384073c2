package audio.container;

import id3.CommentFrame;
import id3.TextInfoFrame;
import metadata.AitTable;
import util.Util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds and parses gapless playback information.
 */
public final class GaplessInfo {

  /**
   * The encoder delay, or -1 if not set.
   */
  public int encoderDelay = -1;
  /**
   * The encoder padding, or -1 if not set.
   */
  public int encoderPadding = -1;

  private static final Pattern ITUNES_PATTERN =
      Pattern.compile("^ [0-9a-fA-F]{8} ([0-9a-fA-F]{8}) ([0-9a-fA-F]{8})");

  /**
   * Attempts to parse gapless playback information contained in an iTunes metadata field.
   *
   * @param value the metadata field to be parsed.
   * @return true if the metadata is a valid iTunes Gapless tag, false otherwise.
   */
  private boolean parseGaplessTag(String value) {
    Matcher matcher = ITUNES_PATTERN.matcher(value);
    if (matcher.find()) {
      try {
        int firstSample = Integer.parseInt(Util.castNonNull(matcher.group(1)), 16);
        int secondSample = Integer.parseInt(Util.castNonNull(matcher.group(2)), 16);
        if (firstSample > 0 || secondSample > 0) {
          encoderDelay = firstSample;
          encoderPadding = secondSample;
          return true;
        }
      } catch (NumberFormatException e) { // Do nothing
      }
    }
    return false;
  }

  /**
   * Checks whether gapless playback information is available.
   *
   * @return True if enough information to support gapless playback is available.
   */
  public boolean hasGaplessInfo() {
    return encoderDelay != -1 && encoderPadding != -1;
  }

  /**
   * Parses iTunes metadata to find Gapless playback information.
   *
   * @param metadata containing iTunes metadata field(s).
   * @return true if Gapless information was found, false otherwise.
   */
  public boolean parseFromMetadata(AitTable metadata) {
    for (int i = 0; i < metadata.length(); i++) {
      AitTable.AitDescriptor entry = metadata.get(i);
      if (entry instanceof TextInfoFrame) {
        TextInfoFrame frame = (TextInfoFrame) entry;
        if ("iTunSMPB".equals(frame.description) && parseGaplessTag(frame.text)) {
          return true;
        }
      } else if (entry instanceof CommentFrame) {
        CommentFrame frame = (CommentFrame) entry;
        if ("com.apple.iTunes".equals(frame.domain) && "iTunSMPB".equals(frame.description)
            && parseGaplessTag(frame.text)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Sets the delay and padding from a packed value, the delay above the low 12 bits and the
   * padding in them.
   * @param value the packed value.
   * @return True if either the delay or the padding is positive, false otherwise.
   */
  public boolean setFromPackedValue(int value) {
    int sample1 = value >> 12;
    int sample2 = value & 0xFFF;
    if (sample1 > 0 || sample2 > 0) {
      encoderDelay = sample1;
      encoderPadding = sample2;
      return true;
    }
    return false;
  }

}
