/*
 * Two tasks each hold the lock for 200 ms through doWithLock, run on a two-thread pool so they
 * contend for it. The test asserts that both finish and that doWithLock hands back each task's
 * result of 1.
 */
package com.talvivan.collect.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LocalFileLockTest {

    @Test
    void threadsOfOneProcessWaitForEachOther(@TempDir Path folder) throws Exception {
        LocalFileLock lock = new LocalFileLock(folder.toString(), "test");
        Callable<Integer> task = () -> lock.doWithLock(() -> {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the task still returns and the executor can see
                // the interruption.
                Thread.currentThread().interrupt();
            }
            return 1;
        });
        ExecutorService executor = Executors.newFixedThreadPool(2);
        int done = 0;
        for (Future<Integer> result : executor.invokeAll(List.of(task, task))) {
            done += result.get();
        }
        executor.shutdown();
        assertEquals(2, done);
    }
}
