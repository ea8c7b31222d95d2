// Stand-in for Firebase Storage (not served here): metadata of a file in the local store.
package com.google.firebase.storage;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds a content type, custom string entries, creation time and size for a file in the local
 * store, and its Builder copies the custom entries it collects and builds with creation time and
 * size of zero.
 */
public class StorageMetadata {
    final String contentType;
    final Map<String, String> custom;
    final long creationTimeMillis;
    final long sizeBytes;

    StorageMetadata(String contentType, Map<String, String> custom, long creationTimeMillis, long sizeBytes) {
        this.contentType = contentType;
        this.custom = custom;
        this.creationTimeMillis = creationTimeMillis;
        this.sizeBytes = sizeBytes;
    }

    public String getContentType() {
        return contentType;
    }

    public long getSizeBytes() {
        return sizeBytes;
    }

    public String getCustomMetadata(String key) {
        return custom.get(key);
    }

    public long getCreationTimeMillis() {
        return creationTimeMillis;
    }

    public static class Builder {
        private String mContentType;
        private final Map<String, String> mCustom = new HashMap<>();

        public Builder setContentType(String contentType) {
            mContentType = contentType;
            return this;
        }

        public Builder setCustomMetadata(String key, String value) {
            mCustom.put(key, value);
            return this;
        }

        public StorageMetadata build() {
            return new StorageMetadata(mContentType, new HashMap<>(mCustom), 0, 0);
        }
    }
}
