/*
 * Process-wide registry of downloads. resume puts a task in the map, stores its url and save
 * folder, then starts it; the manager listens to every task, so onFinished can drop both entries
 * once the task is idle again. After a restart, loadTask reads the stored url and folder back,
 * rebuilds the task and resumes it.
 */
package cn.zalrabex.baseframe.server.download;

import cn.zalrabex.baseframe.storage.PreferenceStore;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;

/**
 * Keeps the downloads started through it by task id until they finish. Each running download is
 * also stored, so one cut off by the end of the process can be loaded and continued later.
 */
public class DownloadManager implements DownloadTask.DownloadListener {

    private static DownloadManager instance;

    /**
     * Running tasks by task id; resuming a task with the same id replaces the entry.
     */
    private final Map<String, DownloadTask> tasks = new HashMap<>();
    /**
     * Maps each task id to its url and save folder joined by a line break; unlike tasks, these
     * entries survive the process.
     */
    private PreferenceStore store;

    private DownloadManager() {
        store = new PreferenceStore("DownloadManager");
    }

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /**
     * The running task of that id, or null.
     */
    public DownloadTask findTask(String taskId) {
        return tasks.get(taskId);
    }

    /**
     * Continues a stored download that the end of the process cut off; null if none is stored.
     * Only tasks named by the url's file name can be rebuilt under the same id.
     */
    public DownloadTask loadTask(String taskId) {
        String saved = store.getString(taskId);
        if (saved == null) {
            return null;
        }
        // The limit of 2 splits only at the first line break, so the folder part is kept whole.
        String[] urlAndDir = saved.split("\n", 2);
        DownloadTask task = new DownloadTask(urlAndDir[0], new File(urlAndDir[1]), null);
        // The rebuilt task's id comes from its url and folder; when it differs from the stored
        // key, the entry can't be continued under that id and is dropped.
        if (!task.getTaskId().equals(taskId)) {
            store.remove(taskId);
            return null;
        }
        resume(task);
        return task;
    }

    /**
     * Starts an idle task with the listener added; a running task is stopped instead.
     */
    public void start(DownloadTask task, DownloadTask.DownloadListener listener) {
        // In this branch the listener is not added.
        if (!task.isIdle()) {
            task.cancel(null, false);
            return;
        }
        task.addListener(listener);
        resume(task);
    }

    /**
     * Starts the task, or lets it run on if it already is. A partial file is continued.
     */
    public void resume(DownloadTask task) {
        // Registers the manager itself so that onFinished can clear both the map entry and the
        // stored entry.
        task.addListener(this);
        tasks.put(task.getTaskId(), task);
        // Stored before start, so a process that ends mid-download leaves the entry behind for
        // loadTask.
        store.putString(task.getTaskId(), task.getUrl() + "\n" + task.getSaveFile().getParent());
        task.start();
    }

    @Override
    public void onFinished(DownloadTask task) {
        // A listener may have started it again from onFinished.
        if (task.isIdle()) {
            tasks.remove(task.getTaskId());
            store.remove(task.getTaskId());
        }
    }

    @Override
    public void onWaiting(DownloadTask task) {
    }

    @Override
    public void onStarted(DownloadTask task) {
    }

    @Override
    public void onLoading(DownloadTask task, long total, long current, int progress, boolean isDownloading) {
    }

    @Override
    public void onSuccess(DownloadTask task, File result) {
    }

    @Override
    public void onError(DownloadTask task, Throwable throwable, boolean isOnCallback) {
    }

    @Override
    public void onCancelled(DownloadTask task, Callback.CancelledException throwable) {
    }
}
