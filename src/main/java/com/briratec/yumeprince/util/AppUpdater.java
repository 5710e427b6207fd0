/*
 * Checks for, downloads and installs a newer APK of this app. parseUpdateInfo turns update XML
 * into an UpdateInfo, which is held in updateInfo. showUpdateDialog prompts the user, and on
 * confirm showDownloadDialog starts a DownloadThread. That thread calls downloadFile and then
 * installApk, which opens the installer only when the APK's package name and signatures match the
 * installed app. Results reach handler as message codes, and the connection field is shared
 * between the download thread and the cancel thread.
 */
package com.briratec.yumeprince.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.util.Xml;

import com.briratec.yumeprince.R;
import com.briratec.yumeprince.model.ApkFileHelper;
import com.briratec.yumeprince.model.UpdateInfo;
import com.briratec.yumeprince.view.DownloadProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.Arrays;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AppUpdater {
    Context context;

    /**
     * Installed version code; stays 0 when the package lookup in the constructor throws.
     */
    int versionCode = 0;

    boolean showToast = false;

    /**
     * Open download connection, or null when there is none; both downloadFile and the cancel
     * thread read and clear it.
     */
    HttpURLConnection connection = null;

    /**
     * Built with the default Handler constructor, so the updater must be created on a thread with
     * a Looper, such as the main thread, or construction throws.
     */
    Handler handler = new UpdateHandler(this);

    ApkFileHelper appConfig;

    String updateUrl;

    private int contentLength;

    private String totalText;
    private String downloadedText;

    UpdateInfo updateInfo;

    /**
     * Optional; only the three-argument constructor sets it, and UpdateHandler sends it 99 for
     * each message.
     */
    Handler callbackHandler;

    public AppUpdater(Context context, ApkFileHelper config) {
        this.context = context;
        this.appConfig = config;
        this.updateUrl = config.getUpdateUrl();
        try {
            versionCode = ApkInstaller.getPackageInfo(context).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public AppUpdater(Context context, ApkFileHelper config, Handler handler) {
        this.context = context;
        this.appConfig = config;
        this.updateUrl = config.getUpdateUrl();
        this.callbackHandler = handler;
        try {
            versionCode = ApkInstaller.getPackageInfo(context).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks every event and reads the text of any start tag named versionCode, versionName, url or
     * description, wherever it sits in the tree. Other tags are skipped, and a repeated tag
     * overwrites the earlier value. For example, <versionCode>12</versionCode> gives versionCode
     * 12, while a non-numeric value throws NumberFormatException. Absent tags leave the UpdateInfo
     * defaults.
     */
    public static UpdateInfo parseUpdateInfo(InputStream is) throws IOException, XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(is, "utf-8");
        int type = parser.getEventType();
        UpdateInfo info = new UpdateInfo();

        while (type != XmlPullParser.END_DOCUMENT) {
            switch (type) {
                case XmlPullParser.START_TAG:
                    if ("versionCode".equals(parser.getName())) {
                        info.setVersionCode(Integer.valueOf(parser.nextText()));
                    } else if ("versionName".equals(parser.getName())) {
                        info.setVersionName(parser.nextText());
                    } else if ("url".equals(parser.getName())) {
                        info.setUrl(parser.nextText());
                    } else if ("description".equals(parser.getName())) {
                        info.setDescription(parser.nextText());
                    }
                    break;
            }
            type = parser.next();
        }

        return info;
    }

    final HttpURLConnection openConnection(String url, int timeout) {
        HttpURLConnection conn = null;
        try {
            String encodedUrl = Uri.encode(url, ":/?&=@");
            URL requestUrl = new URL(encodedUrl);
            // When ProxyHelper.useProxy() is true, the request goes through an HTTP proxy at
            // ProxyHelper.WAP_GATEWAY, port 80.
            if (ProxyHelper.useProxy()) {
                conn = (HttpURLConnection) requestUrl.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(ProxyHelper.WAP_GATEWAY, 80)));
            } else {
                conn = (HttpURLConnection) requestUrl.openConnection();
            }
            conn.setUseCaches(false);
            conn.setRequestMethod("GET");
            /**
             * 设置连接超时时间和读取超时时间
             * */
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.0)");
        } catch (Exception e) {
            // Any failure returns null; downloadFile then fails on the null and returns null
            // itself.
            conn = null;
        }

        return conn;
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, refreshing the dialog with the running
     * total after each chunk; three full reads give downloadedSize 3072. Read and write errors
     * propagate to downloadFile.
     */
    private void copyStream(InputStream is, OutputStream os, DownloadProgressDialog dialog) throws IOException {
        byte[] buffer = new byte[1024];
        int downloadedSize = 0;
        for (; ; ) {
            int count = is.read(buffer);
            if (count == -1) {
                break;
            }
            os.write(buffer, 0, count);
            downloadedSize += count;
            downloadedText = FileUtils.formatSize(downloadedSize);
            dialog.setProgressText(downloadedText, totalText);
            dialog.updateProgress(downloadedSize);
        }
    }

    public File downloadFile(String url, String apkFileName, DownloadProgressDialog dialog) {
        File file = null;
        InputStream is = null;

        try {
            connection = openConnection(url, 20000);
            final int code = connection.getResponseCode();
            // Only 200 and 302 are accepted; any other status throws, and the catch below returns
            // null.
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_MOVED_TEMP) {
                throw new IOException("http response error: " + String.valueOf(code));
            }

            contentLength = connection.getContentLength();
            totalText = FileUtils.formatSize(contentLength);

            dialog.setProgressText("0kb", totalText);
            dialog.updateMax(contentLength);
            is = connection.getInputStream();

            // With external storage mounted, the APK goes to the configured download directory,
            // replacing any file of the same name and creating the directory first. Otherwise it
            // goes to app-private file storage after deleting a previous copy.
            if (FileUtils.isExternalStorageMounted()) {
                final String path = appConfig.getDownloadDir() + File.separator + apkFileName;

                if (new File(path).exists()) {
                    FileUtils.deleteFile(path);
                }

                File dir = new File(appConfig.getDownloadDir());

                if (!dir.exists()) {
                    dir.mkdirs();
                }

                try (FileOutputStream os = new FileOutputStream(path)) {
                    copyStream(is, os, dialog);
                }
                file = new File(path);
            } else {
                context.deleteFile(apkFileName);
                // World-readable mode lets another process, such as the package installer, open
                // the private file.
                try (FileOutputStream os = context.openFileOutput(apkFileName, Context.MODE_WORLD_READABLE)) {
                    copyStream(is, os, dialog);
                }
                file = context.getFileStreamPath(apkFileName);
            }
        } catch (Exception e) {
            // Any exception, including a null connection or a failed read, gives null, so the
            // caller skips installation.
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
            // Cleared so the cancel thread finds no connection once the download has ended.
            connection = null;
        }

        return file;
    }

    public void checkForUpdate() {
        new Thread(new CheckUpdateTask(this)).start();
    }

    /**
     * Reflection sets the progress number format on ProgressDialog; if the lookup or call fails,
     * the trace is printed and the default format stays. The dialog is shown before the
     * DownloadThread starts, and that thread updates and dismisses it. Back cancels the dialog,
     * but a touch outside does not.
     */
    public void showDownloadDialog(Context context) {
        final DownloadProgressDialog dialog = new DownloadProgressDialog(context);

        try {
            Method method = ProgressDialog.class.getMethod("setProgressNumberFormat", String.class);
            method.invoke(dialog, context.getString(R.string.update_progress_fmt));
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.applyProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMessage(context.getString(R.string.update_download));
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.update_cancel), new UpdateCancelListener(this));
        dialog.show();

        new DownloadThread(this, dialog).start();
    }

    /**
     * True only when the archive parses, has at least one signature and names this app's package.
     * Its signature array must also equal the installed one element by element, in the same order.
     * Any null, empty or unknown case gives false.
     */
    private boolean hasAppSignature(File file) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * On a failed check, the file is deleted and code 4 goes to handler. Otherwise the installer
     * is opened for the file URI with the APK MIME type. FLAG_ACTIVITY_NEW_TASK is needed because
     * the context may not be an Activity.
     */
    public void installApk(File file) {
        if (!hasAppSignature(file)) {
            file.delete();
            handler.sendEmptyMessage(4);
            return;
        }
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * updateInfo must be set first, since its description is read here and its URL is read later
     * by DownloadThread.
     */
    public void showUpdateDialog(String versionName) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(context.getString(R.string.update_version) + "   " + versionName);
        dialog.setMessage(updateInfo.getDescription());
        dialog.setPositiveButton(context.getString(R.string.update_ok), new UpdateConfirmListener(this));
        dialog.setNegativeButton(context.getString(R.string.update_cancel), new UpdateDismissListener(this));
        dialog.create().show();
    }

    public void setShowToast(boolean showToast) {
        this.showToast = showToast;
    }
}
