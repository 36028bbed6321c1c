/*
 * Asks the user whether to update, downloads an APK on a background thread while a progress dialog
 * is shown, and hands the file to the system installer only when its signing certificates equal
 * those of the running app. Control runs checkUpdate, showUpdateDialog, DownloadClickListener,
 * showProgressDialog (which stamps startTime), startDownload, and then DownloadRunnable calling
 * downloadFile. downloadFile posts message 1 (percent) and message 2 (done) to UpdateHandler,
 * which updates the views and calls installApk. The file name fileBaseName + startTime + "." +
 * fileExtension is rebuilt in several methods from static fields, so these must not change between
 * download and install. The name is also stored in shared preferences so that deleteDownloadedFile
 * can find the file later.
 */
package com.o2o.android.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.webkit.URLUtil;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.o2o.android.MiniApplication;
import com.o2o.android.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;

public class AppUpdater {
    /**
     * Static and shared by every instance; startDownload overwrites it with the text after the
     * last dot of downloadUrl, so "…/ixk.apk" gives "apk".
     */
    public static String fileExtension = "apk"; // 扩展类型
    public static String fileBaseName = "ixk"; // 文件名称

    /**
     * Host activity, used for the package manager, dialogs, the private files directory and
     * starting the installer.
     */
    public Activity activity = null;

    /**
     * Filled by readVersionInfo during construction; stays 0 if the package lookup fails.
     */
    public int versionCode = 0;

    public String versionName = "";

    /**
     * Last address a download was started for; it is assigned only in startDownload, so within one
     * instance each address is downloaded at most once.
     */
    private String lastUrl = "";

    private String fileName = "";

    /**
     * Both the download source and the source of the file's base name and extension.
     */
    public String downloadUrl = "http://www.updates.example/ixk.apk";

    Thread downloadThread = null;

    /**
     * Polled by the download loop for each chunk; CancelDownloadListener sets it false, which
     * stops the loop and suppresses the completion message.
     */
    boolean keepDownloading = true;

    /**
     * Assigned by downloadFile only when external storage is mounted; UpdateHandler replaces it in
     * the internal-storage case.
     */
    File apkFile = null;

    /**
     * A Handler built with no looper argument binds to the thread that constructs this updater, so
     * messages sent from the download thread are handled there.
     */
    private Handler handler = new UpdateHandler(this);

    /**
     * Static timestamp set when the progress dialog opens; it is part of the file name, so each
     * download started later gets a different name.
     */
    private static long startTime = 0;

    public static int progress;

    /**
     * The progress views and dialog are created in showProgressDialog and stay null until then,
     * while UpdateHandler dereferences them.
     */
    ProgressBar progressBar;

    TextView progressText;

    DialogInterface progressDialog;

    public AppUpdater(Activity activity) {
        this.activity = activity;

        readVersionInfo();
    }

    /**
     * what 1 carries a percent in arg1; what 2 signals a completed download with arg1 unused.
     */
    private void sendProgress(int what, int arg1) {
        Message msg = new Message();
        msg.what = what;
        msg.arg1 = arg1;

        handler.sendMessage(msg);
    }

    /**
     * A null file makes this do nothing. In the internal-storage case the argument only has to be
     * non-null, because the path is rebuilt from the name parts.
     */
    void installApk(File file) {
        // 安装....
        if (file != null) {
            // With base "ixk", startTime 12345 and extension "apk", the internal path is "<files
            // dir>/ixk12345.apk".
            File archive = isExternalStorageMounted() ? file : new File(
                    activity.getFilesDir().getPath() + "/" + fileBaseName
                            + startTime + "." + fileExtension);
            // The install is abandoned when the archive cannot be parsed or is signed differently
            // from this app.
            if (!hasMatchingSignature(archive)) {
                Log.e("AutoUpdate", "installApk() signature mismatch");
                return;
            }
            Intent intent = new Intent()
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .setAction(android.content.Intent.ACTION_VIEW);
            // For a name ending in ".apk" this yields the package-archive type; other names get a
            // wildcard type.
            String type = getMimeType(file);
            // 判断外部存储是否可用
            if (isExternalStorageMounted()) {
                // 外部存储目录
                intent.setDataAndType(Uri.fromFile(file), type);
            } else {
                intent.setDataAndType(
                        Uri.fromFile(new File(activity.getFilesDir().getPath()
                                + "/" + fileBaseName + startTime + "."
                                + fileExtension)),
                        "application/vnd.android.package-archive");// 安卓包类型
            }
            activity.startActivity(intent);
        }
    }

    /**
     * Reads the certificates from the archive and from the installed package, and compares the
     * arrays element by element in order. It returns false for an unparsable archive, an empty
     * certificate list or a missing installed package.
     */
    private boolean hasMatchingSignature(File archive) {
        PackageManager pm = activity.getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(archive.getPath(),
                PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null
                || archiveInfo.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(
                    activity.getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(archiveInfo.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Returns true only when an active network reports that it is connected; any exception is
     * logged and gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean available = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager
                    .getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                available = true;
            }
        } catch (Exception e) {
            android.util.Log.e("AutoUpdate", e.getMessage());
            e.printStackTrace();
        }
        return available;
    }

    /**
     * 获取文件的MimeType
     */
    private String getMimeType(File f) {
        String type = "*";
        String fName = f.getName();
        // 取得扩展名
        String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length())
                .toLowerCase();

        if (end.equals("m4a") || end.equals("mp3") || end.equals("mid")
                || end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
            type = "audio";
        } else if (end.equals("3gp") || end.equals("mp4")) {
            type = "video";
        } else if (end.equals("jpg") || end.equals("gif") || end.equals("png")
                || end.equals("jpeg") || end.equals("bmp")) {
            type = "image";
        } else if (end.equals("apk")) {
            type = "application/vnd.android.package-archive";
        }

        if (!end.equals("apk")) {
            type += "/*";
        }
        return type;
    }

    /**
     * 下载更新的APK
     */
    private void startDownload(String url) {
        // The name parts come from the downloadUrl field, not the url argument. "…/ixk.apk" gives
        // extension "apk" and base name "ixk".
        fileExtension = downloadUrl.substring(
                downloadUrl.lastIndexOf(".") + 1,
                downloadUrl.length()).toLowerCase();
        fileBaseName = downloadUrl.substring(
                downloadUrl.lastIndexOf("/") + 1,
                downloadUrl.lastIndexOf("."));
        try {
            // a second request for the same address starts no second download
            if (url.equals(lastUrl)) {
                return;
            }
            lastUrl = url;

            // 后台下载
            DownloadRunnable runnable = new DownloadRunnable(this, url);
            // Network I/O runs on its own thread; progress returns to the UI through the handler.
            downloadThread = new Thread(runnable);
            downloadThread.start();
        } catch (Exception e) {
            Log.e("AutoUpdate", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Only http or https addresses are fetched; any other address is logged and skipped. The body
     * is streamed in 128-byte chunks into the external storage root or the app's private files,
     * with a progress message after every chunk.
     */
    final void downloadFile(String url) throws IOException {
        Log.i("AutoUpdate", "getDataSource()");
        if (URLUtil.isNetworkUrl(url)) {
            URL target = new URL(url);
            URLConnection cn = target.openConnection();
            cn.connect();
            InputStream stream = cn.getInputStream();
            if (stream == null) {
                throw new RuntimeException("stream is null");
            }

            // The name is stored before any bytes are written, so a partial file can still be
            // found and deleted.
            this.saveDownloadFileName(fileBaseName + startTime + "."
                    + fileExtension);
            FileOutputStream out;
            if (isExternalStorageMounted()) {
                // 外部存储目录
                apkFile = new File(Environment.getExternalStorageDirectory(),
                        fileBaseName + startTime + "." + fileExtension);
                out = new FileOutputStream(apkFile);

            } else {
                // World-readable mode lets other apps such as the installer read the private file.
                out = activity.openFileOutput(fileBaseName + startTime + "."
                        + fileExtension, Context.MODE_WORLD_READABLE);
            }
            // getContentLength returns -1 when the server sends no length.
            float total = cn.getContentLength();

            byte[] b = new byte[128];
            float downloaded = 0;
            int c = -1;
            try {
                while ((c = stream.read(b)) != -1) {
                    if (!keepDownloading) {
                        break;
                    }
                    out.write(b, 0, c);
                    downloaded = downloaded + c;
                    // without a content length (-1) the progress stays at 0
                    sendProgress(1,
                            total > 0 ? (int) (100 * downloaded / total) : 0);
                }
                // After a cancel no completion message is sent, so no install starts and the
                // partial file stays on disk.
                if (keepDownloading) {
                    this.sendProgress(2, 0);
                    out.flush();
                }
            } finally {
                if (out != null) {
                    out.close();
                }

                // A failure closing the input is logged instead of thrown, since the output is
                // already closed.
                try {

                    stream.close();
                    }
                catch (Exception e) {
                    Log.e("AutoUpdate",
                            "getDataSource() error: " + e.getMessage(), e);
                }
            }
        } else {
            Log.i("AutoUpdate", "getDataSource() It's a wrong URL!");
        }
    }

    /**
     * 判断外部存储是否有效
     */
    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * 判断内部文件是否存在
     */
    private boolean hasInternalFile(String filename) {
        // Looks only in the app's private files directory.
        File file = new File(activity.getFilesDir().getPath() + "/" + filename);
        return file.exists();
    }

    /**
     * commit writes synchronously, so the name is stored before the download continues.
     */
    private void saveDownloadFileName(String filename) {
        Editor editor = MiniApplication.preferences.edit();
        editor.putString("download_file_name", filename).commit();
    }

    /**
     * On a lookup failure the previous version values are kept and the error is logged.
     */
    public void readVersionInfo() {
        try {
            PackageInfo pi = activity.getPackageManager().getPackageInfo(
                    activity.getPackageName(), 0);
            versionCode = pi.versionCode;
            versionName = pi.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            android.util.Log.e("AutoUpdate", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Nothing is shown when no network is connected.
     */
    public void checkUpdate(String title) {
        if (isNetworkAvailable(activity)) {
            showUpdateDialog(title);
        }
    }

    /**
     * startTime must be set here, before startDownload, because every later path and file name
     * embeds it.
     */
    public void showProgressDialog() {
        startTime = System.currentTimeMillis();

        LayoutInflater inflater = LayoutInflater.from(activity);

        LinearLayout progressLayout = (LinearLayout) inflater.inflate(
                R.layout.layout_loadapk, null);

        progressBar = (ProgressBar) progressLayout.findViewById(R.id.down_pb);
        progressText = (TextView) progressLayout.findViewById(R.id.tv);

        AlertDialog.Builder androiddialog = new AlertDialog.Builder(activity);
        androiddialog.setView(progressLayout);

        androiddialog.setTitle("版本更新进度提示");

        androiddialog.setNegativeButton("取消", new CancelDownloadListener(this));

        // Kept so that UpdateHandler can dismiss the dialog when the download completes.
        this.progressDialog = androiddialog.show();

        // 开始下载
        startDownload(downloadUrl);

    }

    public void showUpdateDialog(String title) {

        // 定义更新提示对话框
        AlertDialog.Builder downloadDialog = new AlertDialog.Builder(activity);
        downloadDialog
                .setTitle(title)
                .setIcon(R.drawable.xk_login_out)
                .setMessage("是否更新 ?")
                .setPositiveButton("更新", new DownloadClickListener(this))
                .setNegativeButton("取消", new CancelClickListener(this)).show();
    }

    /**
     * The location is chosen by the storage state at call time, so a file written while that state
     * differed is looked for in the other place.
     */
    public void deleteDownloadedFile() {
        String filename = MiniApplication.preferences.getString(
                "download_file_name", "");
        Log.v("文件名：", filename);
        if (isExternalStorageMounted()) {
            // 外部存储目录
            File dFile = new File(Environment.getExternalStorageDirectory(),
                    filename);
            if (dFile.exists()) {
                boolean b = dFile.delete();
                Log.v("是否删除", b + "");
            }
        } else {
            // 内部私有文件目录
            if (hasInternalFile(filename)) {
                boolean b = activity.deleteFile(filename);
                Log.v("是否删除", b + "");
            }
        }
    }

}
