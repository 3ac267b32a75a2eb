package cn.zalrabex.draw.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.zalrabex.baseframe.server.ApiClient;
import cn.zalrabex.baseframe.server.download.DownloadTask;
import cn.zalrabex.baseframe.server.entity.IServerDataBean;
import cn.zalrabex.baseframe.server.entity.ServerResultBean;
import cn.zalrabex.baseframe.storage.PreferenceStore;
import cn.zalrabex.baseframe.util.FileMd5Utils;
import cn.zalrabex.baseframe.util.FileUtils;
import cn.zalrabex.exframe.server.ServerDataBean;
import cn.zalrabex.statistics.util.VersionUtils;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

import org.xutils.common.Callback;

public class ToolsResourceManager {
    @SuppressLint("StaticFieldLeak")
    private static ToolsResourceManager instance = null;
    /**
     * Holds the external cache path plus a separator; package-private so PictureSourceManager can
     * build package file paths from it.
     */
    static String cacheDir;
    private Context context;
    /**
     * App version code, compared with the saved one to decide whether the cache directory is
     * wiped.
     */
    private int version;
    private PreferenceStore cache;

    private ToolsResourceManager(Context context) {
        this.context = context;
        cacheDir = context.getExternalCacheDir() + File.separator;
        version = VersionUtils.getVersionCode(context);
        cache = new PreferenceStore("ToolsResourceManager");
    }

    /**
     * Only the context from the first call is kept; later calls return the same instance and
     * ignore their context.
     */
    public static ToolsResourceManager getInstance(Context context) {
        synchronized (ToolsResourceManager.class) {
            if (instance == null) {
                instance = new ToolsResourceManager(context);
            }
        }
        return instance;
    }


    public void loadResourceList() {
        File file = null;
        try {
            file = new File(cacheDir + "resources.json");
            // The saved value is the last version seen, and the default of 0 makes the first run
            // wipe the cache.
            int saveVersion = cache.getInt("ToolsResourceManager_Data", 0);
            //版本升级后清空缓存目录
            if (version > saveVersion) {
                cache.putInt("ToolsResourceManager_Data", version);
                FileUtils.deleteFile(cacheDir, false);
            }

            if (!file.exists()) {//本地不存在时从assets复制一份
                copyAssetToFile("resources.json", file.getAbsolutePath());
            }

            // The whole file is read into one buffer sized from available() and decoded as UTF-8.
            FileInputStream in = new FileInputStream(file);
            byte[] data = new byte[in.available()];
            in.read(data);
            in.close();
            String read = new String(data, "UTF-8");

            ServerDataBean packList = JSON.parseObject(read, ServerDataBean.class);
            List<ServerDataBean.ResourceDataBean> resources = packList.getPack_info();
            if (resources != null && !resources.isEmpty()) {
                // With recheckMd5 false, any package whose .apk already exists is skipped, so at
                // start-up only missing packages get installed.
                updatePackages(resources, false);
            }
        } catch (Throwable e) {
            // Deleting the list on any failure means the next call copies it from assets again.
            if(file != null){
                file.delete();
            }
        }
    }

    /**
     * The reply arrives through onDataSuccess; data that is not a ServerDataBean, or an empty
     * package list, changes nothing.
     */
    public void requestResourceList() {
        ApiClient apiClient = new ApiClient(new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String url, ServerResultBean resultBean, Object... params) {
            }

            @Override
            public void onDataSuccess(String url, ServerResultBean resultBean, IServerDataBean data, Object... params) {
                List<ServerDataBean.ResourceDataBean> resources = null;
                if (data != null && data instanceof ServerDataBean) {
                    resources = ((ServerDataBean) data).getPack_info();
                }
                if (resources != null && !resources.isEmpty()) {
                    // With recheckMd5 true, existing files are compared by md5 with the server's
                    // value and replaced when they differ.
                    updatePackages(resources, true);
                }
            }
        });
        apiClient.request(6, null);
    }


    /**
     * 根据部分更新索引，更新必须前缀是res://本地或者http://远程地址
     */
    private void updatePackages(List<ServerDataBean.ResourceDataBean> list, boolean recheckMd5) {
        // Failures outside the per-package try below are swallowed, and no later package is
        // processed.
        try {
            if (list != null && !list.isEmpty()) {
                for (ServerDataBean.ResourceDataBean bean : list) {
                    String url = bean.getRe_url();
                    String assetName = bean.getRe_package();

                    String saveFile = cacheDir + assetName + ".apk";
                    File file = new File(saveFile);
                    String md5 = null;
                    // A missing file is installed; an existing file is hashed when recheckMd5 is
                    // set and skipped otherwise.
                    if (!file.exists()) {

                    } else if (recheckMd5) {
                        md5 = FileMd5Utils.fileMd5(file);
                    } else {
                        continue;
                    }

                    // md5 stays null for a missing file, so the comparison is skipped and
                    // installation goes ahead; an equal hash skips the package.
                    if (!TextUtils.isEmpty(md5)) {
                        if (md5.equals(bean.getRe_md5())) {
                            continue;
                        } else {
                            System.out.println("发生了文件变化，将被更新");
                        }
                    }

                    try {
                        // A null url throws here and is caught by the per-package catch, so the
                        // loop moves on to the next package.
                        if (url.startsWith("res://")) {
                            // An asset copy is written straight to the .apk path and gets no md5
                            // check.
                            copyAssetToFile(url.substring("res://".length()), saveFile);
                        } else if (url.startsWith("http://")) {
                            // The download runs in the background; this loop starts it and goes on
                            // at once.
                            downloadPackage(url, assetName, bean.getRe_md5());
                        } else {
                            System.out.println("文件无法下载");
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Throwable e) {
        }
    }

    /**
     * 下载安装包
     * A download whose md5 differs from the listed one is dropped, and the installed package stays.
     */
    private void downloadPackage(String url, final String packageName, final String md5) throws Exception, Error {

        // Downloads go to a separate .data file, so a partial or bad download never replaces the
        // existing .apk.
        final File dataFile = new File(cacheDir + packageName + ".data");
        new DownloadTask(url, new File(cacheDir), packageName + ".data", new DownloadTask.DownloadListener() {
            @Override
            public void onStarted(DownloadTask task) {
            }

            @Override
            public void onSuccess(DownloadTask task, File file) {
            }

            @Override
            public void onLoading(DownloadTask task, long total, long current, int progress, boolean isDownloading) {
            }

            @Override
            public void onWaiting(DownloadTask task) {
            }

            @Override
            public void onError(DownloadTask task, Throwable ex, boolean isOnCallback) {
                System.out.println("下载文件——下载失败：" + packageName);
                if (dataFile.exists()) {
                    dataFile.delete();
                }
            }

            @Override
            public void onCancelled(DownloadTask task, Callback.CancelledException cex) {
                System.out.println("下载文件——下载取消：" + packageName);
                if (dataFile.exists()) {
                    dataFile.delete();
                }
            }

            @Override
            public void onFinished(DownloadTask task) {
                System.out.println("下载文件——下载完成：" + packageName);
                // A missing data file, for example after onError or onCancelled has deleted it,
                // means nothing is installed.
                if (!dataFile.exists()) {
                    return;
                }
                if (!FileMd5Utils.fileMd5(dataFile).equals(md5)) {
                    System.out.println("下载文件——校验失败：" + packageName);
                    dataFile.delete();
                    return;
                }
                File srcfile = new File(cacheDir + packageName + ".apk");
                if (srcfile.exists()) {
                    // The old .apk is removed first so the verified download can take its name.
                    srcfile.delete();
                }
                dataFile.renameTo(new File(cacheDir + packageName + ".apk"));

                // Receivers learn which package changed from the extra, for example to force a
                // category reload.
                Intent intent = new Intent("cn.zalrabex.tool.resource");
                intent.putExtra("cn.zalrabex.tool.resource.type", packageName);
                context.sendBroadcast(intent);
            }
        }).start();
    }


    /**
     * @param assetsName    asset中资源
     * @param outPutApkPath 需要保存到本地资源路径
     */
    private void copyAssetToFile(String assetsName, String outPutApkPath) throws Exception, Error {
        System.out.println("移动本地文件：" + assetsName + " ,到指定目录：" + outPutApkPath);
        // Copies in 4096-byte chunks and overwrites any file at the target; the finally block
        // closes both streams even when a read or write throws.
        InputStream ins = context.getAssets().open(assetsName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(outPutApkPath);
            byte[] buffer = new byte[4096];
            int len = 0;
            while ((len = ins.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            if (out != null) {
                out.close();
            }
            ins.close();
        }
    }
}
