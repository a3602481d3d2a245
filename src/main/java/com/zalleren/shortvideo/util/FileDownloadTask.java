/*
 * Downloads fileLink.url into fileLink.path and resumes from fileLink.realSize with an HTTP Range
 * request. Progress goes to DownloadListener after each chunk, and the outcome goes to it once at
 * the end. The task runs on its own thread when it is started on construction; otherwise whoever
 * calls run() supplies the thread. cancel() sets a flag that the read loop checks, and the
 * download then ends with ABORTED.
 */
package com.zalleren.shortvideo.util;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.OkHttpClient;

import com.zalleren.shortvideo.model.entity.FileLink;
import com.zalleren.shortvideo.social.bean.HttpError;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.SocketTimeoutException;

/**
 * 文件下载的子线程任务类
 */
public class FileDownloadTask implements Runnable {
	/**
	 * Set after the read loop for any successful response, including an aborted one, so the
	 * HttpError passed to onComplete is what tells the outcomes apart.
	 */
	public boolean success;
	private final FileLink fileLink;
	private final DownloadListener listener;
	private Thread thread;
	private boolean cancelled;

	public FileDownloadTask(FileLink fl, boolean startOnInit, DownloadListener l) {
		fileLink = fl;
		listener = l;
		if (startOnInit) {
			thread = new Thread(this);
			thread.start();
		}
	}

	public void cancel() {
		if (thread != null) {
			thread.interrupt();
		}
		cancelled = true;
	}

	@Override
	public void run() {
		final File toSave = new File(fileLink.path);
		if (!toSave.exists()) {
			// Calling mkdirs and then delete leaves the parent directories in place and frees the
			// target path for the file itself.
			toSave.mkdirs();
			toSave.delete();
			fileLink.realSize = 0L;
		} else if (fileLink.realSize == 0L) {
			toSave.delete();
		}
		HttpError error = HttpError.FAILURE;
		Request request = new Request.Builder().url(fileLink.url)
				.header("Accept-Encoding", "identity")
				.header("Range", "bytes=" + fileLink.realSize + "-")
				.build();
		try {
			Response response = new OkHttpClient().newCall(request).execute();
			if (response.isSuccessful()) {
				RandomAccessFile randomAccessFile = new RandomAccessFile(toSave, "rw");
				ResponseBody body = response.body();
				// The total size is taken only on a fresh download or a full-content response,
				// because on a resumed one the body length covers only the remaining range.
				if (fileLink.realSize == 0L || response.code() != 206) {
					fileLink.realSize = 0L;
					randomAccessFile.setLength(0L);
					// OkHttp reports -1 here when the server gives no length.
					fileLink.fileSize = body.contentLength();
				} else {
					randomAccessFile.seek(fileLink.realSize);
				}

				byte[] buf = new byte[4096];
				InputStream inputStream = body.byteStream();
				int len;
				error = HttpError.SUCCESS;
				while ((len = inputStream.read(buf, 0, buf.length)) != -1) {
					// 强制停止
					if (cancelled) {
						// Checked only after a read returns, so the chunk just read is dropped and
						// not counted.
						error = HttpError.ABORTED;
						break;
					}
					// 写文件
					randomAccessFile.write(buf, 0, len);
					// 计算长度
					fileLink.realSize += len;
					// 进度更新
					if (listener != null) {
						listener.onProgress(this, fileLink);
					}
				}
				randomAccessFile.close();
				success = true;
			}
		} catch (SocketTimeoutException e) {
			error = HttpError.TIMEOUT;
			e.printStackTrace();
		} catch (Exception e) {
			error = HttpError.FAILURE;
			e.printStackTrace();
		} finally {
			if (listener != null) {
				// This runs on every path; a non-2xx response leaves the error at FAILURE.
				listener.onComplete(this, fileLink, error);
			}
		}
	}

	public interface DownloadListener {
		void onProgress(FileDownloadTask downloadTask, FileLink link);

		void onComplete(FileDownloadTask downloadTask, FileLink link, HttpError error);
	}
}
