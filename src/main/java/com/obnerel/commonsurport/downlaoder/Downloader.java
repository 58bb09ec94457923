/*
 * Downloads one URL over HTTP into a file in a directory chosen at construction, naming the file
 * from the URL plus a caller-given suffix. startDownload builds a fresh client with 10-second
 * connect and read timeouts and streams the body to disk in 1 KB chunks. As it goes it updates the
 * public downloadSize and fileSize fields, so another thread can read progress from them.
 * getFileName and getDownloadFile build the same path that startDownload writes, so callers can
 * locate the file before or after a download. Each call closes its streams and shuts its client
 * down in the finally block.
 */
package com.obnerel.commonsurport.downlaoder;

import android.content.Context;

import com.obnerel.commonsurport.MLog;
import com.obnerel.commonsurport.imgload.MyFilesManager;
import com.obnerel.commonsurport.util.StringUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * @Description:文件下载类
 */
public class Downloader {
    private static final String TAG = "Downloader";
    private String fileName;
    /**
     * Default path, replaced in the constructor; file paths are built by plain concatenation, so
     * whatever directory is used must end with a separator.
     */
    private String fileDir = "/mnt/sdcard/download/";
    /**
     * Bytes written so far by the current startDownload call; reset to 0 at the start of each
     * call.
     */
    public long downloadSize = 0;
    /**
     * Starts at 1 and is overwritten with the response Content-Length, which is negative when the
     * server sends no length.
     */
    public long fileSize = 1;

    public Downloader(Context context) {
        fileDir = MyFilesManager.getMp3Dir(context);
        MLog.d(TAG, "Downloader() fileDir=" + fileDir);
    }

    /**
     * 下载文件到本地目录
     *
     * @param urlStr
     * @param fileSuffix
     */
    public boolean startDownload(String urlStr, String fileSuffix) {
        MLog.d(TAG, "urlStr=" + urlStr);
        boolean bRes = false;
        downloadSize = 0;
        FileOutputStream out = null;
        BufferedInputStream bis = null;
        HttpGet httpRequest = null;
        DefaultHttpClient httpclient = null;
        InputStream in = null;
        try {
            httpRequest = new HttpGet(urlStr);
            HttpParams params = new BasicHttpParams();
            //设置连接超时时间为10秒(连接建立完成耗时)
            HttpConnectionParams.setConnectionTimeout(params, 10000);
            //设置socket 读取超时时间10秒(数据传输过程耗时)
            HttpConnectionParams.setSoTimeout(params, 10000);
            httpclient = new DefaultHttpClient(params);
            // Retries up to 3 times on I/O failure, including for requests that were already sent.
            httpclient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(3, true));
            HttpResponse httpResponse = httpclient.execute(httpRequest);
            int code = httpResponse.getStatusLine().getStatusCode();
            // Only 200 and 206 count as success; any other status leaves bRes false without
            // touching the disk.
            if (200 == code || 206 == code) {
                final HttpEntity httpEntity = httpResponse.getEntity();
                in = httpEntity.getContent();
                fileSize = httpEntity.getContentLength();
                fileName = getFileName(urlStr, fileSuffix);
                File file = new File(fileDir + fileName);
                bis = new BufferedInputStream(in);
                out = new FileOutputStream(file);
                byte[] buf = new byte[1024];
                int nCount = 0;
                // read returns -1 at end of stream, ending the loop; each chunk is flushed before
                // downloadSize grows, so the counter never runs ahead of what has been written.
                while ((nCount = bis.read(buf, 0, buf.length)) > 0) {
                    out.write(buf, 0, nCount);
                    out.flush();
                    downloadSize += nCount;
                }
                // Reached only when the whole body was read without an exception; any exception
                // above is logged and the method returns false.
                bRes = true;
            }
        } catch (final Exception e) {
            MLog.e(TAG, "", e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (final IOException e) {
                    MLog.e(TAG, "", e);
                }
            }
            if (bis != null) {
                try {
                    bis.close();
                } catch (final IOException e) {
                    MLog.e(TAG, "", e);
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (final IOException e) {
                    MLog.e(TAG, "", e);
                }
            }
            // Runs after the streams are closed, whether the download succeeded or not.
            closeHttp(httpRequest, httpclient);
        }
        return bRes;
    }

    /**
     * Aborting the request and then shutting down the connection manager releases the connection
     * even when the body was not fully read.
     */
    private void closeHttp(HttpRequestBase http, DefaultHttpClient httpClient) {
        if (http != null) {
            try {
                http.abort();
            } catch (Exception ex) {
                MLog.e(TAG, "", ex);
            }
        }
        if (httpClient != null) {
            try {
                httpClient.getConnectionManager().shutdown();
            } catch (Exception ex) {
                MLog.e(TAG, "", ex);
            }
        }
    }

    public String getFileName(String urlStr, String fileSuffix) {
        return StringUtil.urlToFileName(urlStr) + fileSuffix;
    }

    public String getFileDir() {
        return fileDir;
    }

    /**
     * Gives the same path startDownload writes to for this url and suffix, so callers can check
     * for an existing file.
     */
    public File getDownloadFile(String url, String fileSuffix) {
        File file = new File(fileDir + getFileName(url, fileSuffix));
        return file;
    }
}
