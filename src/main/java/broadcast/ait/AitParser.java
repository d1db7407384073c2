/*
 * Parses a section whose first byte is 116 into AitTable entries, one per application that has
 * both a base URL and a path. The application loop runs until the end of the section before its
 * 4-byte CRC. Each descriptor and each application loop is re-aligned by its declared length, so
 * unknown tags are skipped. Returns null when nothing usable is found.
 */
package broadcast.ait;

import metadata.AitSectionParser;
import metadata.AitTable;
import metadata.SectionContext;

import text.TextCharsets;

import common.BitReader;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public final class AitParser extends AitSectionParser {

    @Override
    protected AitTable decode(SectionContext sectionContext, ByteBuffer buffer) {
        if(buffer.get() == 116) {
            BitReader reader = new BitReader(buffer.array(), buffer.limit());
            return parseAitSection(reader);
        }
        return null;
    }

    private static AitTable parseAitSection(BitReader stream) {
        stream.skipBits(12);
        int sectionLength = stream.readBits(12);
        // End of the application data: the position after the 12-bit length, plus that length,
        // minus 4 for the CRC. Example: position 3 and length 100 give 99.
        int ret = stream.getBytePosition() + sectionLength - 4; // excluding the CRC

        // Skips the header fields up to the common descriptor length, skips those descriptors
        // whole, then 16 more bits before the application loop.
        stream.skipBits(44);//reserved etc
        int common_descriptors_length = stream.readBits(12);
        stream.skipBytes(common_descriptors_length);
        stream.skipBits(16);

        ArrayList<AitEntry> entries = new ArrayList<>();
        while (stream.getBytePosition() < ret) {
            // The 48-bit application identifier is skipped.
            stream.skipBits(48);
            int application_control_code = stream.readBits(8); // Application Control Code
            stream.skipBits( 4);
            int application_descriptors_loop_length = stream.readBits(12);
            int start = stream.getBytePosition();
            int end = start +application_descriptors_loop_length;

            String baseUrl = null;
            String path = null;

            while(stream.getBytePosition() < end) {
                int type_application_descriptor = stream.readBits(8);
                int descriptor_length = stream.readBits(8);
                // Byte position just past this descriptor, used to re-align below.
                int descStart = stream.getBytePosition() + descriptor_length;

                if(type_application_descriptor == 0x02) {
                    int transport_protocol_label = stream.readBits(16);// transport_protocol_label
                    stream.skipBits( 8);
                    // Only value 3 reads URLs; each pass reads a length-prefixed base URL and
                    // skips its length-prefixed extensions, so the last base URL in the descriptor
                    // wins.
                    switch (transport_protocol_label) {
                        case 0x0003:
                            while (stream.getBytePosition() < descStart) {
                                int URL_length = stream.readBits(8);
                                baseUrl = stream.readString(URL_length, TextCharsets.DEFAULT);
                                int URL_extension_count = stream.readBits(8);
                                for (int i = 0; i < URL_extension_count; i++) {
                                    stream.skipBytes(stream.readBits(8));// Ascii string with a length of  an integer8
                                }

                            }
                            break;
                        case 0x0002:
                            break;
                        default:
                            break;
                    }
                } else if(type_application_descriptor == 0x15) {
                    // The whole descriptor body is taken as the path.
                    int AIT_application_usage_descriptor_loop_length=descriptor_length;
                    path = stream.readString(AIT_application_usage_descriptor_loop_length, TextCharsets.DEFAULT);
                }
                // Jumps to the descriptor end whatever was read, so unhandled tags and leftover
                // bytes are passed over.
                stream.setPosition(descStart * 8);
            }
            // Same re-alignment for the whole application descriptor loop.
            stream.setPosition(end * 8);

            if(baseUrl!= null && path != null) {
                // Plain concatenation: base a/ and path b.html give a/b.html.
                String url = baseUrl+path;
                entries.add(new AitEntry(application_control_code, url));
            }
        }

        // An empty list yields null, the same as a section with a different first byte.
        return entries.isEmpty() ? null : new AitTable(entries);
    }
}
