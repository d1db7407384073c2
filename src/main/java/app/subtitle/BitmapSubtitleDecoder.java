/*
 * Decodes one subtitle sample made of typed, length-prefixed segments into bitmap cues. decode
 * inflates compressed input, then calls readSegment until fewer than three bytes remain. Palette,
 * object and window segments fill the shared SubtitleBitmapState, and a type-128 segment turns
 * that state into a Cue and resets it. All cues go to the ResumeHolder in one SubtitleOutput.
 */
package app.subtitle;

import decoder.SubtitleDecoder;
import decoder.SubtitleOutput;

import android.graphics.Bitmap;

import cues.Cue;
import util.ParsableByteArray;
import util.ResumeHolder;
import util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.Inflater;

public final class BitmapSubtitleDecoder implements SubtitleDecoder {
    /**
     * Holds inflated bytes; after a successful inflate the input buffer reads from this buffer's
     * array.
     */
    private final ParsableByteArray decompressedBuffer;
    private final ParsableByteArray inputBuffer;
    private Inflater inflater;
    /**
     * Shared by all segments of one sample; reset at each decode and after each cue.
     */
    private final SubtitleBitmapState segmentState;

    private static final class SubtitleBitmapState {
        private int bitmapHeight;
        private int bitmapWidth;
        /**
         * Sized from the object header and filled over one or more segments; the object is
         * complete only when position reaches limit.
         */
        private final ParsableByteArray data;
        private int displayHeight;
        private int displayWidth;
        private boolean paletteLoaded;
        private final int[] palette;
        private int offsetX;
        private int offsetY;

        public SubtitleBitmapState() {
            data = new ParsableByteArray();
            palette = new int[256];
        }

        /**
         * i is the segment length. After 4 bytes (3 skipped plus a flag byte), the rest is
         * appended at data's position, so a segment without the flag continues an object begun
         * earlier.
         */
        private void readObjectData(ParsableByteArray parsableByteArray, int i) {
            int segmentLength = i - 4;
            if (i < 4) {
                return;
            }
            parsableByteArray.skipBytes(3);
            // Flag 0x80 marks a segment that carries the object's size
            if ((parsableByteArray.readUnsignedByte() & 128) != 0) {
                if (segmentLength < 7) {
                    return;
                }
                int parseObjectDataHeaderLength = parsableByteArray.readUnsignedInt24();
                if (parseObjectDataHeaderLength < 4) {
                    return;
                }
                this.bitmapWidth = parsableByteArray.readUnsignedShort();
                this.bitmapHeight = parsableByteArray.readUnsignedShort();
                this.data.reset(parseObjectDataHeaderLength - 4);
                // 11 bytes are now used: the first 4, then 3 for the length and 2 each for width
                // and height, which is why the buffer is the length minus 4. Example: i = 100 and
                // length 500 give a 496-byte buffer, of which 89 bytes arrive in this segment.
                segmentLength = i - 11;
            }
            int position = this.data.getPosition();
            int limit = this.data.limit();
            if (position < limit && segmentLength > 0) {
                int bytesToRead = Math.min(segmentLength, limit - position);
                parsableByteArray.readBytes(this.data.getData(), position, bytesToRead);
                this.data.setPosition(position + bytesToRead);
            }
        }

        /**
         * Needs 19 bytes: width and height, 11 skipped bytes, then the x and y offsets, each field
         * 2 bytes.
         */
        private void readDisplayWindow(ParsableByteArray parsableByteArray, int i) {
            if (i < 19) {
                return;
            }
            this.displayWidth = parsableByteArray.readUnsignedShort();
            this.displayHeight = parsableByteArray.readUnsignedShort();
            parsableByteArray.skipBytes(11);
            this.offsetX = parsableByteArray.readUnsignedShort();
            this.offsetY = parsableByteArray.readUnsignedShort();
        }

        private void readPalette(ParsableByteArray parsableByteArray, int i) {
            // Accepts only 2 skipped bytes plus 5 bytes per entry, e.g. 27 bytes give 5 entries;
            // any other length leaves the palette and its flag as they were.
            if (i % 5 != 2) {
                return;
            }
            parsableByteArray.skipBytes(2);
            // Clearing first gives every unlisted index alpha 0, so it draws transparent.
            Arrays.fill(this.palette, 0);
            int numberOfPaletteEntries = i / 5;
            for (int entry = 0; entry < numberOfPaletteEntries; entry++) {
                int index = parsableByteArray.readUnsignedByte();
                int y = parsableByteArray.readUnsignedByte();
                int cr = parsableByteArray.readUnsignedByte();
                int cb = parsableByteArray.readUnsignedByte();
                int alpha = parsableByteArray.readUnsignedByte();
                double cb2 = (double) (cb - 128);
                double cr2 = (double) (cr - 128);
                // Convert the YCrCb palette entry to ARGB
                this.palette[index] = (alpha << 24) | (Util.constrainValue((int) (((double) y) + (1.402d * cr2)), 0, 255) << 16) | (Util.constrainValue((int) ((((double) y) - (0.34414d * cb2)) - (0.71414d * cr2)), 0, 255) << 8) | Util.constrainValue((int) (((double) y) + (1.772d * cb2)), 0, 255);
            }
            this.paletteLoaded = true;
        }

        public Cue buildBitmap() {
            // No cue is built unless display and bitmap sizes are nonzero, the object data is
            // nonempty and fully received, and a palette was read.
            if (this.displayWidth == 0 || this.displayHeight == 0 || this.bitmapWidth == 0 || this.bitmapHeight == 0 || this.data.limit() == 0 || this.data.getPosition() != this.data.limit() || !this.paletteLoaded) {
                return null;
            }
            long pixelCount = ((long) this.bitmapWidth) * ((long) this.bitmapHeight);
            // Computed as a long so an oversized object returns null instead of overflowing the
            // array size.
            if (pixelCount > Integer.MAX_VALUE) {
                return null;
            }
            this.data.setPosition(0);
            int[] pixels = new int[(int) pixelCount];
            int i = 0;
            // Pixels are run-length encoded; a zero byte introduces a run
            while (i < pixels.length && this.data.bytesLeft() > 0) {
                int run;
                int index = this.data.readUnsignedByte();
                if (index != 0) {
                    run = i + 1;
                    pixels[i] = this.palette[index];
                } else {
                    index = this.data.readUnsignedByte();
                    if (index != 0) {
                        // Bit 64 selects a 14-bit length from the low 6 bits and the next byte,
                        // otherwise the low 6 bits alone; the end is clamped to the array.
                        // Example: 00 C1 2C 07 gives (1 << 8) | 44 = 300 pixels of palette entry
                        // 7, since bit 128 is set.
                        run = Math.min(((index & 64) == 0 ? index & 63 : ((index & 63) << 8) | this.data.readUnsignedByte()) + i, pixels.length);
                        Arrays.fill(pixels, i, run, (index & 128) == 0 ? this.palette[0] : this.palette[this.data.readUnsignedByte()]);
                    } else {
                        // Two zero bytes are consumed without writing any pixel.
                        continue;
                    }
                }
                i = run;
            }
            Bitmap createBitmap = Bitmap.createBitmap(pixels, this.bitmapWidth, this.bitmapHeight, Bitmap.Config.ARGB_8888);
            // Placement and size are fractions of the display window; e.g. offsetX 480 in a
            // 1920-wide window gives position 0.25.
            return new Cue.Builder().setBitmap(createBitmap).setPosition(((float) this.offsetX) / ((float) this.displayWidth)).setPositionAnchor(0).setLine(((float) this.offsetY) / ((float) this.displayHeight), 0).setLineAnchor(0).setSize(((float) this.bitmapWidth) / ((float) this.displayWidth)).setBitmapHeight(((float) this.bitmapHeight) / ((float) this.displayHeight)).build();
        }

        /**
         * The palette array keeps its values, but clearing paletteLoaded makes buildBitmap refuse
         * until a new palette segment arrives.
         */
        public void reset() {
            this.displayWidth = 0;
            this.displayHeight = 0;
            this.offsetX = 0;
            this.offsetY = 0;
            this.bitmapWidth = 0;
            this.bitmapHeight = 0;
            this.data.reset(0);
            this.paletteLoaded = false;
        }
    }

    public BitmapSubtitleDecoder() {
        inputBuffer = new ParsableByteArray();
        decompressedBuffer = new ParsableByteArray();
        segmentState = new SubtitleBitmapState();
    }

    // zlib-compressed input starts with 0x78
    private void inflateIfCompressed(ParsableByteArray parsableByteArray) {
        if (parsableByteArray.bytesLeft() > 0 && parsableByteArray.peekUnsignedByte() == 120) {
            if (inflater == null) {
                inflater = new Inflater();
            }
            // If inflation fails, the buffer is left as it was and parsed uncompressed.
            if (Util.inflate(parsableByteArray, decompressedBuffer, inflater)) {
                parsableByteArray.reset(this.decompressedBuffer.getData(), this.decompressedBuffer.limit());
            }
        }
    }

    /**
     * Reads a 3-byte header of a type byte and a 16-bit length, then dispatches the body. Example:
     * bytes 0x14 0x00 0x1B are type 20 with a 27-byte body, handled as a palette.
     */
    private static Cue readSegment(ParsableByteArray parsableByteArray, SubtitleBitmapState state) {
        Cue result = null;
        int limit = parsableByteArray.limit();
        int segmentType = parsableByteArray.readUnsignedByte();
        int segmentLength = parsableByteArray.readUnsignedShort();
        int nextSegmentOffset = parsableByteArray.getPosition() + segmentLength;
        // A body running past the limit moves to the end, which stops the decode loop.
        if (nextSegmentOffset > limit) {
            parsableByteArray.setPosition(limit);
            return null;
        }
        switch (segmentType) {
            case 20:
                state.readPalette(parsableByteArray, segmentLength);
                break;
            case 21:
                state.readObjectData(parsableByteArray, segmentLength);
                break;
            case 22:
                state.readDisplayWindow(parsableByteArray, segmentLength);
                break;
            case 128:
                result = state.buildBitmap();
                state.reset();
                break;
            default:
                break;
        }
        // Jumps to the declared end whatever the handler read, so short or unknown segments keep
        // later headers aligned.
        parsableByteArray.setPosition(nextSegmentOffset);
        return result;
    }

    @Override
    public void decode(byte[] data, int offset, int length, SubtitleDecoder.Options options, ResumeHolder resumeHolder) {
        this.inputBuffer.reset(data, offset + length);
        this.inputBuffer.setPosition(offset);
        inflateIfCompressed(this.inputBuffer);
        // Drops parts left by the previous sample so they cannot combine with this one's segments.
        this.segmentState.reset();
        ArrayList arrayList = new ArrayList();
        // Three bytes is the segment header size; a shorter tail is ignored.
        while (this.inputBuffer.bytesLeft() >= 3) {
            Cue cue = readSegment(this.inputBuffer, this.segmentState);
            if (cue != null) {
                arrayList.add(cue);
            }
        }
        resumeHolder.accept(new SubtitleOutput(arrayList, -9223372036854775807L, -9223372036854775807L));
    }

    @Override
    public int getType() {
        return 2;
    }
}
