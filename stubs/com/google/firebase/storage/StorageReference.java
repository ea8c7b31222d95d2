// Stand-in for Firebase Storage (not served here): one file of the local store, its metadata in
// "<name>.metadata" beside it.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class StorageReference {
    private static final String CUSTOM = "custom.";
    private final String mPath;

    StorageReference(String path) {
        mPath = path;
    }

    public StorageReference child(String pathString) {
        StringBuilder sb = new StringBuilder();
        for (String part : (mPath + "/" + pathString).split("/"))
            if (!part.isEmpty())
                sb.append(sb.length() == 0 ? "" : "/").append(part);
        return new StorageReference(sb.toString());
    }

    public UploadTask putFile(Uri uri) {
        // Only the URI's path is read here, as a plain file, while the real putFile also reads
        // content URIs through the ContentResolver.
        File src = uri == null || uri.getPath() == null ? null : new File(uri.getPath());
        if (src == null || !src.isFile())
            return new UploadTask(Tasks.<UploadTask.TaskSnapshot>forException(
                    new StorageException(StorageException.ERROR_UNKNOWN, "Cannot read " + uri)));
        try {
            File dst = file();
            dst.getParentFile().mkdirs();
            copy(src, dst);
            writeMetadata(null, new HashMap<String, String>(), System.currentTimeMillis());
            // The copy is done on the calling thread and the task is already complete here, while
            // a real upload runs in the background and reports progress.
            return new UploadTask(Tasks.forResult(new UploadTask.TaskSnapshot()));
        } catch (IOException e) {
            return new UploadTask(Tasks.<UploadTask.TaskSnapshot>forException(
                    new StorageException(StorageException.ERROR_UNKNOWN, e.toString())));
        }
    }

    public FileDownloadTask getFile(File destination) {
        if (!file().isFile())
            return new FileDownloadTask(Tasks.<FileDownloadTask.TaskSnapshot>forException(notFound()));
        try {
            copy(file(), destination);
            return new FileDownloadTask(Tasks.forResult(new FileDownloadTask.TaskSnapshot()));
        } catch (IOException e) {
            return new FileDownloadTask(Tasks.<FileDownloadTask.TaskSnapshot>forException(
                    new StorageException(StorageException.ERROR_UNKNOWN, e.toString())));
        }
    }

    public Task<StorageMetadata> updateMetadata(StorageMetadata update) {
        try {
            StorageMetadata old = readMetadata();
            Map<String, String> custom = new HashMap<>(old.custom);
            custom.putAll(update.custom);
            writeMetadata(update.contentType != null ? update.contentType : old.contentType,
                    custom, old.creationTimeMillis);
            return Tasks.forResult(readMetadata());
        } catch (StorageException e) {
            return Tasks.forException(e);
        } catch (IOException e) {
            return Tasks.forException(new StorageException(StorageException.ERROR_UNKNOWN, e.toString()));
        }
    }

    public Task<StorageMetadata> getMetadata() {
        try {
            return Tasks.forResult(readMetadata());
        } catch (StorageException e) {
            return Tasks.forException(e);
        }
    }

    private File file() {
        return new File(FirebaseStorage.root(), mPath);
    }

    private File metadataFile() {
        return new File(FirebaseStorage.root(), mPath + ".metadata");
    }

    private StorageException notFound() {
        return new StorageException(StorageException.ERROR_OBJECT_NOT_FOUND, "Object does not exist at location " + mPath);
    }

    private StorageMetadata readMetadata() throws StorageException {
        File file = file();
        if (!file.isFile())
            throw notFound();
        Properties p = new Properties();
        if (metadataFile().isFile()) {
            try (InputStream in = new FileInputStream(metadataFile())) {
                p.load(in);
            } catch (IOException e) {
                throw new StorageException(StorageException.ERROR_UNKNOWN, e.toString());
            }
        }
        Map<String, String> custom = new HashMap<>();
        for (String key : p.stringPropertyNames())
            if (key.startsWith(CUSTOM))
                custom.put(key.substring(CUSTOM.length()), p.getProperty(key));
        long created = Long.parseLong(p.getProperty("creationTimeMillis", Long.toString(file.lastModified())));
        return new StorageMetadata(p.getProperty("contentType"), custom, created, file.length());
    }

    private void writeMetadata(String contentType, Map<String, String> custom, long created) throws IOException {
        Properties p = new Properties();
        if (contentType != null)
            p.setProperty("contentType", contentType);
        p.setProperty("creationTimeMillis", Long.toString(created));
        for (Map.Entry<String, String> e : custom.entrySet())
            if (e.getValue() != null)
                p.setProperty(CUSTOM + e.getKey(), e.getValue());
        try (OutputStream out = new FileOutputStream(metadataFile())) {
            p.store(out, null);
        }
    }

    private static void copy(File from, File to) throws IOException {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; )
                out.write(buf, 0, n);
        }
    }
}
