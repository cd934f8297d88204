/*
 * Serializes work on a shared file across threads and processes. The constructor ensures an empty
 * <name>.lock file exists, and doWithLock runs the supplier while holding both this object's
 * monitor and an exclusive FileLock on that file.
 */
package com.talvivan.collect.client;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.function.Supplier;

public class LocalFileLock {

    private final File lockFile;

    public LocalFileLock(String folder, String name) throws IOException {
        lockFile = new File(folder, name + ".lock");
        if (!lockFile.isFile()) {
            FileWriter fw = null;
            try {
                fw = new FileWriter(lockFile);
                fw.write("");
                fw.flush();
            } catch (Exception ex) {
                throw new IOException(ex);
            } finally {
                if (fw != null) {
                    fw.close();
                }
            }
        }
    }

    /**
     * The monitor covers threads within this JVM, which a FileLock alone does not. Closing the
     * channel releases the lock even if f throws.
     */
    public synchronized <T> T doWithLock(Supplier<T> f) {
        try (FileChannel channel = new RandomAccessFile(lockFile, "rw").getChannel()) {
            FileLock fileLock = channel.lock();
            T result = f.get();
            fileLock.release();
            return result;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

}
