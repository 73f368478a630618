package com.valravia.common.utils.disklrucache;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

/**
 * A size-bounded file cache in one directory. Each entry holds valueCount files named
 * key.index; an edit writes key.index.tmp files, and commit renames them in place. When the
 * directory grows past maxSize, the least recently used files go first.
 */
public final class DiskLruCache {
    private final File directory;
    private final int valueCount;
    private final long maxSize;
    private final Set<String> editing = new HashSet<String>();

    private DiskLruCache(File directory, int valueCount, long maxSize) {
        this.directory = directory;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
    }

    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("cannot create " + directory);
        }
        return new DiskLruCache(directory, valueCount, maxSize);
    }

    /**
     * The entry's files, or null when it is missing or not complete.
     */
    public synchronized Snapshot get(String key) {
        File[] files = new File[valueCount];
        long now = System.currentTimeMillis();
        for (int i = 0; i < valueCount; i++) {
            files[i] = new File(directory, key + "." + i);
            if (!files[i].isFile()) {
                return null;
            }
        }
        for (File file : files) {
            file.setLastModified(now);
        }
        return new Snapshot(files);
    }

    /**
     * An editor of the entry, or null while another edit of it is open.
     */
    public synchronized Editor edit(String key) {
        if (!editing.add(key)) {
            return null;
        }
        return new Editor(key);
    }

    public synchronized boolean remove(String key) {
        boolean removed = false;
        for (int i = 0; i < valueCount; i++) {
            removed |= new File(directory, key + "." + i).delete();
        }
        return removed;
    }

    private synchronized void trimToSize() {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        long size = 0;
        for (File file : files) {
            size += file.length();
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (int i = 0; size > maxSize && i < files.length; i++) {
            if (!files[i].getName().endsWith(".tmp")) {
                size -= files[i].length();
                files[i].delete();
            }
        }
    }

    public final class Snapshot {
        private final File[] files;

        private Snapshot(File[] files) {
            this.files = files;
        }

        public File getFile(int index) {
            return files[index];
        }
    }

    public final class Editor {
        private final String key;

        private Editor(String key) {
            this.key = key;
        }

        public OutputStream newOutputStream(int index) throws FileNotFoundException {
            return new FileOutputStream(tmp(index));
        }

        public void commit() throws IOException {
            try {
                synchronized (DiskLruCache.this) {
                    for (int i = 0; i < valueCount; i++) {
                        File clean = new File(directory, key + "." + i);
                        clean.delete();
                        if (!tmp(i).renameTo(clean)) {
                            throw new IOException("entry " + key + " has no value " + i);
                        }
                    }
                }
            } finally {
                done();
            }
            trimToSize();
        }

        public void abort() {
            for (int i = 0; i < valueCount; i++) {
                tmp(i).delete();
            }
            done();
        }

        private File tmp(int index) {
            return new File(directory, key + "." + index + ".tmp");
        }

        private void done() {
            synchronized (DiskLruCache.this) {
                editing.remove(key);
            }
        }
    }
}
