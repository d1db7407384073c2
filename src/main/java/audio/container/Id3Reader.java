package audio.container;

import id3.Id3Decoder;
import metadata.AitTable;
import util.ParsableByteArray;

import java.io.EOFException;
import java.io.IOException;

/**
 * Peeks ID3 tags at the start of an input.
 */
public final class Id3Reader {

  private final ParsableByteArray headerBuffer;

  public Id3Reader() {
    headerBuffer = new ParsableByteArray(10);
  }

  /**
   * Peeks the ID3 tags from the input, decodes the first one and leaves the peek position after
   * the last one.
   *
   * @param input       The {@link ResourceUtils} from which to read.
   * @param parserFactory The predicate passed to the {@link Id3Decoder} that decodes the first
   *                    tag.
   * @return The first Id3 tag decoded into a {@link AitTable}. May be null if no
   * valid ID3 tag was found.
   * @throws IOException If an error occurred peeking from the input.
   */
  public AitTable readId3Metadata(ResourceUtils input,
      Id3Decoder.FramePredicate parserFactory)
      throws IOException {
    int totalFrameSize = 0;
    AitTable metadata = null;
    while (true) {
      try {
        input.peekFully(headerBuffer.getData(), 0, 10);
      } catch (EOFException e) {
        // If input has less than a 10 byte header, ignore the rest.
        break;
      }
      headerBuffer.setPosition(0);
      int id = headerBuffer.readUnsignedInt24();
      if (id != 4801587) {
        // Not an ID3 tag.
        break;
      }
      headerBuffer.skipBytes(3); // Skip major version, minor version and flags.
      int framesSize = headerBuffer.readSynchSafeInt();
      int tagSize = 10 + framesSize;
      if (metadata == null) {
        byte[] id3Data = new byte[tagSize];
        System.arraycopy(headerBuffer.getData(), 0, id3Data, 0, 10);
        input.peekFully(id3Data, 10, framesSize);
        metadata = new Id3Decoder(parserFactory).decode(id3Data, tagSize);
      } else {
        input.advancePeekPosition(framesSize);
      }
      totalFrameSize += tagSize;
    }
    input.resetPeekPosition();
    input.advancePeekPosition(totalFrameSize);
    return metadata;
  }

}
