/*
 * Exposes a source to Android's media framework as a MediaDataSource, forwarding reads to a
 * MediaReaderImpl built around the same source. create registers each instance in the static
 * sources map under source.xg(). close calls dzi() on the source, releases the reader and removes
 * the entry again, so an instance that is never closed stays in the map.
 */
package media.proxy;

import media.reader.MediaReader;
import media.reader.MediaReaderImpl;

import android.content.Context;
import android.media.MediaDataSource;
import android.text.TextUtils;

import com.bykv.vk.openvk.sw.sw.sw.ggv.a_2;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

public class ProxyDataSource extends MediaDataSource {
    public static final ConcurrentHashMap<Object, ProxyDataSource> sources = new ConcurrentHashMap<>();
    private final Context context;
    private final a_2 source;
    private final MediaReader reader;
    // Integer.MIN_VALUE marks a size that has not been fetched yet
    private long size = Integer.MIN_VALUE;

    public ProxyDataSource(Context context, a_2 source) {
        this.context = context;
        this.source = source;
        this.reader = new MediaReaderImpl(source);
    }

    public static ProxyDataSource create(Context context, a_2 source) {
        ProxyDataSource ds = new ProxyDataSource(context, source);
        sources.put(source.xg(), ds);
        return ds;
    }

    @Override
    public void close() {
        this.source.dzi();
        MediaReader mediaReader = this.reader;
        if (mediaReader != null) {
            mediaReader.release();
        }
        sources.remove(this.source.xg());
    }

    public a_2 getSource() {
        return this.source;
    }

    @Override // android.media.MediaDataSource
    public long getSize() throws IOException {
        // The length is fetched from the reader once and cached. While context is null or dzi()
        // returns empty text, -1 is returned and nothing is cached, so a later call tries again.
        if (this.size == Integer.MIN_VALUE) {
            if (this.context == null || TextUtils.isEmpty(this.source.dzi())) {
                return -1L;
            }
            this.size = this.reader.getLength();
        }
        return this.size;
    }

    @Override // android.media.MediaDataSource
    public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
        // The reader's result is returned unchanged, so whatever byte count or end marker it
        // reports reaches the media framework as is.
        int result = this.reader.read(position, buffer, offset, size);
        int limit = buffer.length;
        return result;
    }
}
