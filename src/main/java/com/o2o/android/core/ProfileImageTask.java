/*
 * Loads queued images one url at a time. It picks an url, preloads it into the cache, publishes
 * the url with whatever bitmap the cache then returns, and removes the url. It loops until the set
 * is empty and then reports OK. Preload errors are only logged, so the publish still happens.
 */
package com.o2o.android.core;

import android.util.Log;

import java.io.IOException;
import java.util.Iterator;

/**
 * 获取并缓存图片
 */
class ProfileImageTask extends BackgroundTask {

    final ProfileImageCache manager;

    ProfileImageTask(ProfileImageCache imageCacheManager) {
        super();
        manager = imageCacheManager;
    }

    @Override
    protected TaskStatus doInBackground(TaskParams... params) {
        String url = null;

        while (manager.pendingUrls.size() > 0) {
            synchronized (manager.pendingUrls) {
                // Takes whichever element the iterator yields first; the lock is released before
                // the slow preload so foreground code can keep adding urls.
                for (Iterator i = manager.pendingUrls.iterator(); i.hasNext();) {
                    url = (String) i.next();
                    break;
                }
            }

            try {
                // Each load is preceded by a 100 ms pause.
                Thread.sleep(100);
                manager.cache.preload(url);
            } catch (IOException e) {
                Log.d("ProfileImageCacheManager", "GetImageTask:"
                        + e.getMessage());
            } catch (Exception e) {
                Log.d("ProfileImageCacheManager", "GetImageTask:"
                        + e.getMessage());
            }

            TaskParams singleResult = new TaskParams();
            singleResult.putValue("url", url);
            singleResult.putValue("bitmap", manager.cache.get(url));
            publishProgress(singleResult);

            // Removal happens after publishing, so a request for the same url made during the load
            // is dropped along with it.
            synchronized (manager.pendingUrls) {
                manager.pendingUrls.remove(url);
            }
        }

        return TaskStatus.OK;
    }

}
