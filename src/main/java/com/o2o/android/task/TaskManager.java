package com.o2o.android.task;

import com.o2o.android.MiniApplication;
import com.o2o.android.core.ImageCache;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskManager {
    private ImageCache store;

    private BlockingQueue<Runnable> workQueue;
    private ThreadPoolExecutor executor;

    private BlockingQueue resultQueue;

    public TaskManager() {
        store = new ImageCache(MiniApplication.appContext);

        workQueue = new LinkedBlockingQueue<>();
        // Runs up to 6 tasks at once; each thread stops after 180 idle seconds. Further tasks
        // wait in workQueue, which has no size limit.
        executor = new ThreadPoolExecutor(
                6, 6, 180, TimeUnit.SECONDS, workQueue);
        executor.allowCoreThreadTimeOut(true);

        resultQueue = new LinkedBlockingQueue<>();
    }
}
