/*
 * Downloads one URL to a local file through an xUtils HTTP GET and acts as that request's progress
 * callback, relaying every callback to its registered DownloadListeners with itself as the task.
 * The constructor fixes the task id, target file and first listener; start() issues the request
 * only while the task is idle. The stored Cancelable is the shared state: it is set by start(),
 * cleared by cancel(), reset() and onFinished(), and read by isIdle() and isComplete().
 */
package cn.zalrabex.baseframe.server.download;

import android.os.Environment;
import android.text.TextUtils;

import cn.zalrabex.baseframe.frame.TaskExecutors;
import cn.zalrabex.baseframe.util.AppInfo;
import cn.zalrabex.baseframe.util.CryptoUtils;
import cn.zalrabex.baseframe.util.FileUtils;
import cn.zalrabex.baseframe.util.LogUtils;
import cn.zalrabex.baseframe.util.UrlUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DownloadTask implements Callback.ProgressCallback<File> {

	private static final String TAG = DownloadTask.class.getName();

	private String url;
	private File saveDir;
	private File saveFile;

	private String fileName;
	private int nameMode = 0;

	private String taskId;
	private int progress;

	private List<DownloadListener> listeners;

	private Object tag;
	private Callback.Cancelable cancelable;

	public DownloadTask(String url, File saveDir, String fileName, int nameMode, DownloadListener listener, Object tag) {
		this.url = url;
		this.saveDir = saveDir;
		if (this.saveDir == null) {
			this.saveDir = defaultSaveDir();
		}
		// The id is hashed before fileName is rewritten below, from the url, the resolved save
		// directory and the caller's name (null counts as empty), so equal arguments always give
		// equal ids.
		this.taskId = buildTaskId(this.url, this.saveDir, fileName);

		// nameMode 1: the task id is the file name; nameMode 0: the task id prefixes the url's file name
		this.nameMode = nameMode;
		this.fileName = fileName;
		// A non-empty fileName with nameMode 0 is kept as given; with an empty name and any mode
		// other than 0 or 1, only the name FileUtils derives from the url is used, with no prefix.
		if (this.nameMode == 1) {
			this.fileName = this.taskId;
		}
		else if (TextUtils.isEmpty(fileName)) {
			// For example, nameMode 0, no name and a url whose derived name is a.apk give the file
			// name "<taskId>_a.apk".
			this.fileName = (this.nameMode == 0 ? this.taskId+"_" : "");
			this.fileName += FileUtils.getFileName(this.url);
		}
		this.saveFile = new File(this.saveDir, this.fileName);

		LogUtils.logInfo(TAG, "--------->> "+this.taskId+" >- Create Command mSaveFile = "+this.saveFile+", aUrl = "+url
				+", mSaveDir.exists = "+this.saveDir.exists());

		this.listeners = new ArrayList<>();
		// A null listener is skipped, but the tag is always assigned, even when null.
		addListener(listener, tag);
	}

	public DownloadTask(String url, File saveDir, String fileName, DownloadListener listener, Object tag) {
		this(url, saveDir, fileName, 0, listener, tag);
	}

	public DownloadTask(String url, File saveDir, DownloadListener listener, Object tag) {
		this(url, saveDir, null, listener, tag);
	}

	public DownloadTask(String url, File saveDir, DownloadListener listener) {
		this(url, saveDir, null, listener, null);
	}

	public DownloadTask(String url, File saveDir, String fileName, DownloadListener listener) {
		this(url, saveDir, fileName, listener, null);
	}

	public void start() {
		// A second start() while a request is held and not cancelled only logs, so one task never
		// runs two requests at once.
		if (isIdle()){
			RequestParams params = new RequestParams(UrlUtils.normalize(url));

			params.setSaveFilePath(saveFile.toString());
			// Auto-resume continues a partial file, and turning off auto-rename keeps the download
			// at saveFile, where getSaveFile() and isComplete() look for it.
			params.setAutoResume(true);
			params.setAutoRename(false);

			params.setExecutor(TaskExecutors.DOWNLOAD_EXECUTOR);
			params.setCancelFast(true);

			// The task passes itself as the callback; holding the returned handle makes isIdle()
			// false until the request finishes or is cancelled.
			this.cancelable = x.http().get(params, this);
		}
		else {
			LogUtils.logInfo(TAG, "--------->> "+this.taskId+" >- 正在下载 ");
		}
	}

	/**
	 * Only the given listener is detached, so any others stay attached; the handle is cleared at
	 * once, which lets start() run again right away.
	 */
	public void cancel(DownloadListener listener, boolean clear) {
		if (this.cancelable != null) {
			this.cancelable.cancel();
			this.cancelable = null;
		}

		if (listener != null) {
			this.listeners.remove(listener);
		}

		if (clear) {
			this.tag = null;
		}
	}

	/**
	 * Unlike cancel(), this drops every listener as well as the tag, leaving the task idle with no
	 * one to notify.
	 */
	public void reset() {
		if (this.cancelable != null) {
			this.cancelable.cancel();
			this.cancelable = null;
		}

		this.listeners.clear();
		this.tag = null;
	}

	public boolean isIdle() {
		return this.cancelable == null || this.cancelable.isCancelled();
	}

	@Override
	public void onWaiting() {
		LogUtils.logInfo(TAG, "--------->> "+this.taskId+" >- onWaiting");

		if (this.listeners.size() > 0) {
			for (DownloadListener listener : this.listeners) {
				listener.onWaiting(this);
			}
		}
	}

	@Override
	public void onStarted() {
		LogUtils.logInfo(TAG, "--------->> "+this.taskId+" >- onStarted");

		if (this.listeners.size() > 0) {
			for (DownloadListener listener : this.listeners) {
				listener.onStarted(this);
			}
		}
	}

	@Override
	public void onLoading(long total, long current, boolean isDownloading) {
		// The product is computed in long before the int cast, so a current of 250 and a total of
		// 1000 give 25; a total of 0 yields 0 rather than dividing by zero.
		this.progress = total == 0 ? 0 : (int) (current * 100 / total);

		LogUtils.logInfo(TAG, "--------->> "+this.taskId+" >- onLoading isDownloading = "+isDownloading+", Progress =  "+ this.progress
				+", current/total = "+current+"/"+total);

		if (this.listeners.size() > 0) {
			for (DownloadListener listener : this.listeners) {
				listener.onLoading(this, total, current, this.progress, isDownloading);
			}
		}
	}

	@Override
	public void onSuccess(File result) {
		notifySuccess(result);
	}

	/**
	 * Being public, it can be called directly as well as from onSuccess, and reaches the same
	 * listeners either way.
	 */
	public void notifySuccess(File result) {
		LogUtils.logInfo(TAG, "--------->> "+this.taskId+" >- onSuccess result = "+result);

		if (this.listeners.size() > 0) {
			for (DownloadListener listener : this.listeners) {
				listener.onSuccess(this, result);
			}
		}
	}

	@Override
	public void onError(Throwable throwable, boolean isOnCallback) {
		LogUtils.logInfo(TAG, "--------->> "+this.taskId+" >- onError isOnCallback = "+isOnCallback);
		LogUtils.logException(TAG, throwable);

		if (this.listeners.size() > 0) {
			for (DownloadListener listener : this.listeners) {
				listener.onError(this, throwable, isOnCallback);
			}
		}
	}

	@Override
	public void onCancelled(Callback.CancelledException throwable) {
		LogUtils.logInfo(TAG, "--------->> "+this.taskId+" >- onCancelled");
		LogUtils.logException(TAG, throwable);

		if (this.listeners.size() > 0) {
			for (DownloadListener listener : this.listeners) {
				listener.onCancelled(this, throwable);
			}
		}
	}

	@Override
	public void onFinished() {
		LogUtils.logInfo(TAG, "--------->> "+this.taskId+" >- onFinished");

		// The handle is cleared before listeners run, so they already see isIdle() as true and may
		// call start() again from within onFinished.
		this.cancelable = null;
		if (this.listeners.size() > 0) {
			for (DownloadListener listener : this.listeners) {
				listener.onFinished(this);
			}
		}
	}

	public String getTaskId() {
		return this.taskId;
	}

	public String getUrl() {
		return this.url;
	}

	public void addListener(DownloadListener listener, Object tag) {
		addListener(listener);
		setTag(tag);
	}

	public void addListener(DownloadListener listener) {
		// Duplicates are judged by equals() through contains(), so adding the same listener twice
		// notifies it only once.
		if (listener != null && !this.listeners.contains(listener)) {
			this.listeners.add(listener);
		}
	}

	public void removeListener(DownloadListener listener) {
		if (listener != null) {
			this.listeners.remove(listener);
		}
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public File getSaveFile() {
		return this.saveFile;
	}

	public int getProgress() {
		return this.progress;
	}

	public boolean isComplete() {
		// True only when saveFile exists and either no request is held or progress has reached
		// 100; a download held at 40% gives false.
		return !(this.cancelable != null && this.progress != 100) && this.saveFile.exists();
	}

	public static File defaultSaveDir() {
		// Resolves under the external storage root as the app directory name followed by
		// /Download.
		return new File(Environment.getExternalStorageDirectory().getPath(), AppInfo.getAppDirName() + "/Download");
	}

	public static String buildTaskId(String url, File saveDir, String fileName) {
		// Being static, this lets callers compute a task's id from the same three arguments
		// without creating the task.
		return CryptoUtils.md5(url + saveDir + (fileName != null ? fileName : ""));
	}

	/**
	 * Each method mirrors an xUtils callback with the task prepended, and onLoading also receives
	 * the percentage computed by the task.
	 */
	public interface DownloadListener {

		void onWaiting(DownloadTask task);

		void onLoading(DownloadTask task, long total, long current, int progress, boolean isDownloading);

		void onSuccess(DownloadTask task, File result);

		void onError(DownloadTask task, Throwable throwable, boolean isOnCallback);

		void onCancelled(DownloadTask task, Callback.CancelledException throwable);

		void onStarted(DownloadTask task);

		void onFinished(DownloadTask task);
	}
}
