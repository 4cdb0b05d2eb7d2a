/*
 * Resumes a file download with the AsyncHttpClient library. The constructor measures the target
 * file and sets or clears the client's Range header. sendResponseMessage then uses the status code
 * to decide whether writeEntity appends after the existing bytes or rewrites the file, and
 * progress is reported as 4 KB chunks are copied.
 */
package com.dradador.pap.common.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 断点续传下载：目标文件已有内容时，通过客户端加上 Range 头只请求余下部分，并追加写入文件。
 * 须在用同一个客户端发起请求前创建（即作为 client.get(...) 的参数）。
 * 进度回调的已下载字节数包含文件中原有的部分。
 */
public class BreakpointResumeResponseHandler extends FileAsyncHttpResponseHandler {

    private static final int BUFFER_SIZE = 4096;

    /** 发起请求时文件中已有的字节数 */
    private final long existingLength;

    public BreakpointResumeResponseHandler(File file, AsyncHttpClient client) {
        super(file);
        existingLength = file.exists() ? file.length() : 0;
        // The client's headers are shared by later requests, so any Range left by an earlier
        // handler is removed first. An empty or missing file sends no Range and downloads
        // everything.
        client.removeHeader("Range");
        if (existingLength > 0) {
            client.addHeader("Range", "bytes=" + existingLength + "-");
        }
    }

    @Override
    public void sendResponseMessage(HttpResponse response) throws IOException {
        // An interrupted request sends neither success nor failure.
        if (Thread.currentThread().isInterrupted()) {
            return;
        }
        StatusLine status = response.getStatusLine();
        if (status.getStatusCode() >= 300) {
            sendFailureMessage(status.getStatusCode(), response.getAllHeaders(), null,
                    new HttpResponseException(status.getStatusCode(), status.getReasonPhrase()));
            return;
        }
        // 206 表示服务端接受了续传，其余成功应答是完整文件，从头写
        boolean resume = status.getStatusCode() == HttpStatus.SC_PARTIAL_CONTENT;
        // For example, with 1000 bytes on disk, a 206 reply of 500 bytes is appended and reports
        // progress up to 1500 of 1500. A 200 reply rewrites the file from byte 0.
        writeEntity(response.getEntity(), resume ? existingLength : 0, resume);
        if (!Thread.currentThread().isInterrupted()) {
            sendSuccessMessage(status.getStatusCode(), response.getAllHeaders(), null);
        }
    }

    private void writeEntity(HttpEntity entity, long offset, boolean append) throws IOException {
        FileOutputStream out = new FileOutputStream(getTargetFile(), append);
        try {
            if (entity == null) {
                return;
            }
            InputStream in = entity.getContent();
            if (in == null) {
                return;
            }
            try {
                long contentLength = entity.getContentLength();
                // An unknown length (-1 from the entity) gives progress listeners a total of -1.
                int total = (int) (contentLength < 0 ? -1 : offset + contentLength);
                long written = offset;
                byte[] buffer = new byte[BUFFER_SIZE];
                int read;
                // The interrupt check stops copying early. Bytes written so far stay in the file
                // for the next resume.
                while ((read = in.read(buffer)) != -1 && !Thread.currentThread().isInterrupted()) {
                    out.write(buffer, 0, read);
                    written += read;
                    sendProgressMessage((int) written, total);
                }
            } finally {
                in.close();
            }
        } finally {
            out.flush();
            out.close();
        }
    }
}
