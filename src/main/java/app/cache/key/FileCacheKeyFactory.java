/*
 * Builds a cache key for a file from its path, appending the last-modified time when
 * includeModified is set, so a changed file gets a new key.
 */
package app.cache.key;

import request.RequestContext;

import java.io.File;

public final class FileCacheKeyFactory implements Keyer {
    private final boolean includeModified;

    public FileCacheKeyFactory(boolean includeModified) {
        this.includeModified = includeModified;
    }

    @Override
    public String key(Object data, RequestContext kit) {
        File file = (File) data;
        return this.buildKey(file, kit);
    }

    public String buildKey(File file, RequestContext kit) {
        // Example: path a/b.txt last modified at 1000 gives "a/b.txt:1000" when timestamps are
        // included.
        return includeModified ? file.getPath() + ":" + file.lastModified() : file.getPath();
    }
}
