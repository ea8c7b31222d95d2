package mivovik.androidapps.callerinfo.api;

import com.google.firebase.storage.StorageMetadata;

/**
 * A wrapper around all the metadata string of a file backup/restore.
 */
public class BackupMeta {

    /**
     * Keys used to read and write metadata string.
     */
    static final String KEY_NUM_ITEMS = "num_items";

    /**
     * Wrapped meta data object.
     */
    StorageMetadata mMetaData;

    /**
     * Builder instance used to create the metadata.
     */
    StorageMetadata.Builder mBuilder;

    /**
     * Constructs a {@link BackupMeta} object from the given metadata. This
     * simply stores the reference, thus changes in the metadata will reflect
     * into this object.
     *
     * @param metaData Metadata used to construct the object.
     */
    BackupMeta(StorageMetadata metaData) {
        // Read side: wraps metadata fetched from storage. mBuilder stays null, so the setters must
        // not be called on this instance.
        mMetaData = metaData;
    }

    /**
     * Constructs a new metadata builder object to modify the metadata.
     */
    public BackupMeta() {
        // Write side: setters fill the builder, and the first getter call builds the metadata
        // once.
        mBuilder = new StorageMetadata.Builder();
    }

    /**
     * Gets the type of the backup file represented by this instance.
     *
     * @return Type of the backup.
     */
    public BackupType getBackupType() {
        buildIfNeeded();

        // A missing content type gives UNDEFINED. A type name not in the enum makes valueOf throw
        // IllegalArgumentException.
        BackupType type = BackupType.UNDEFINED;
        String content = mMetaData.getContentType();
        if (content != null) {
            // This should throw an exception if invalid value is passed.
            type = BackupType.valueOf(content);
        }

        return type;
    }

    /**
     * Gets the size of the file represented by this instance.
     *
     * @return Size of the file in bytes.
     */
    public long getFileSize() {
        buildIfNeeded();
        return mMetaData.getSizeBytes();
    }

    /**
     * Gets the number of items present in the backup data.
     *
     * @return Number of items.
     */
    public int getItemCount() {
        buildIfNeeded();

        // -1 signals a missing or unparsable count. For example, "12" gives 12 and "abc" gives -1.
        int numItems = -1;
        String value = mMetaData.getCustomMetadata(KEY_NUM_ITEMS);
        if (value != null) {
            try {
                numItems = Integer.parseInt(value);
            } catch (Exception e) {
                // Return invalid backup data.
            }
        }

        return numItems;
    }

    /**
     * Gets the time when this backup was created.
     *
     * @return Creation time of the backup file in milliseconds.
     */
    public long getCreationTime() {
        buildIfNeeded();

        return mMetaData.getCreationTimeMillis();
    }

    /**
     * Sets the type of the backup file represented by this instance.
     *
     * @param type Type of the backup.
     * @return This instance.
     */
    public BackupMeta setBackupType(BackupType type) {
        // The type is stored as its enum name in the content type field, which getBackupType reads
        // back with valueOf.
        mBuilder = mBuilder.setContentType(type.toString());
        return this;
    }

    /**
     * Sets the number of items in this backup.
     *
     * @param numItems Number of items to set.
     * @return This instance.
     */
    public BackupMeta setItemCount(int numItems) {
        mBuilder = mBuilder.setCustomMetadata(KEY_NUM_ITEMS,
                Integer.toString(numItems));
        return this;
    }

    /**
     * Builds the metadata if required. This only happens when this instance
     * was constructed empty to build a new meta and has not been built yet.
     */
    private void buildIfNeeded() {
        // Once built, mMetaData is never rebuilt, so setters called after any getter do not reach
        // the built metadata.
        if (mMetaData == null && mBuilder != null) {
            mMetaData = mBuilder.build();
        }
    }

    /**
     * Gets the underlying metadata object encapsulated by this instance.
     *
     * @return Encapsulated metadata instance.
     */
    StorageMetadata getMetaData() {
        buildIfNeeded();
        return mMetaData;
    }

    /**
     * Enumeration of all types of data that can form a backup.
     *
     */
    public enum BackupType {
        /**
         * Returned when no content type is stored.
         */
        UNDEFINED,

        /**
         * Backup contains contacts.
         */
        CONTACTS,

        /**
         * Backup contains call logs.
         */
        CALL_LOGS,
    }
}
