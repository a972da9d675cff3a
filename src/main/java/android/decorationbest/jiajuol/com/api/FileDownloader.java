/*
 * Downloads a URL into a file on a shared thread pool and reports the outcome through the
 * callback's onDone or onFailure. Both download methods run a blocking OkHttp call through execute
 * and copy the body into the target file. They count it a success only when the file length equals
 * the body's content length. downloadFile also requires a 2xx status and adds the saved file to
 * the image gallery. downloadFileStrict writes any body that comes back and has no gallery step.
 */
package android.decorationbest.jiajuol.com.api;

import android.content.Context;
import android.content.Intent;
import android.decorationbest.jiajuol.com.callback.CompletionCallback;
import android.decorationbest.jiajuol.com.utils.FileUtil;
import android.net.Uri;
import android.provider.MediaStore;

import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.utils.ThreadPool;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileDownloader {
	private static final String TAG = FileDownloader.class.getSimpleName();
	private final OkHttpClient okHttpClient;
	private final Context context;

	/**
	 * Holds the one instance; the context passed on the first getInstance call is the one every
	 * later download uses for gallery work.
	 */
	private static FileDownloader downloadBiz;

	private FileDownloader(Context context) {
		this.context = context;
		okHttpClient = new OkHttpClient();
	}

	public static FileDownloader getInstance(Context context) {
		if (downloadBiz == null) {
			synchronized (FileDownloader.class) {
				if (downloadBiz == null) {
					downloadBiz = new FileDownloader(context);
				}
			}
		}
		return downloadBiz;
	}

	/**
	 * Returns at once; the callback runs on a pool thread, not the caller's thread.
	 */
	public void downloadFile(final String url, final File target, final CompletionCallback callback) {

		ThreadPool.getMultipleThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				Request request = new Request.Builder().url(url).build();
				Response response;
				boolean suc = false;
				try {
					// If the call fails, execute returns null, response.body() then throws, and
					// the catch below turns that into onFailure.
					response = execute(request);

					// OkHttp gives -1 when the length is unknown, so a body without a
					// Content-Length can never match the file length and ends in onFailure.
					long stream_length = response.body().contentLength();//获得流大小

					// Only codes 200 to 299 are saved; for any other code the body is closed
					// unread and suc stays false.
					if (HttpURLConnection.HTTP_OK <= response.code()
							&& response.code() < HttpURLConnection.HTTP_MULT_CHOICE) {
						saveFile(response, target);
						// Example: a 50000-byte body that stops after 49000 bytes leaves
						// target.length() at 49000, so the download is a failure.
						if (stream_length == target.length()) {// 比较文件大小和流大小
							suc = true;
						}
					} else {
						response.body().close();
					}

				} catch (Exception e) {
					e.printStackTrace();
					suc = false;
				}

				if (suc) {
					callback.onDone();
				} else {
					callback.onFailure();
				}
			}
		});
	}

	/**
	 * Has no status check: an error page body is written to target as well, and only the length
	 * match decides success.
	 */
	public void downloadFileStrict(final String url, final File target, final CompletionCallback callback) {
		ThreadPool.getMultipleThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				Request request = new Request.Builder().url(url).build();
				Response response;
				boolean suc = false;
				try {
					response = execute(request);

					long stream_length = response.body().contentLength();//获得流大小
					// saveFileToCache logs and swallows its own errors, so a failed write shows up
					// only as a length mismatch below.
					saveFileToCache(response, target);

					if (stream_length == target.length()) {// 比较文件大小和流大小
						suc = true;
					}

				} catch (Exception e) {
					JLog.e("downloadBiz", e.toString());
					suc = false;
				}

				if (suc) {
					callback.onDone();
				} else {
					callback.onFailure();
				}
			}
		});
	}

	/**
	 * Returns null instead of throwing when the call fails, so callers must handle a null
	 * response.
	 */
	private Response execute(Request request) {
		Response response = null;
		try {
			response = okHttpClient.newCall(request).execute();
			JLog.d(TAG, "execute,response##" + response);
		} catch (IOException e) {
			JLog.e(TAG, "", e);
		}
		return response;
	}

	/**
	 * Writes with a FileOutputStream in 2048-byte chunks after FileUtil.createNewFile prepares the
	 * path. Both streams are closed in the finally block even when a copy step fails.
	 */
	private void saveFileToCache(Response response, File target) throws IOException {
		byte[] buf = new byte[2048];
		int len;
		InputStream is = null;
		FileOutputStream fileOutputStream = null;
		try {
			FileUtil.createNewFile(target.getAbsolutePath());
			is = response.body().byteStream();
			fileOutputStream = new FileOutputStream(target);
			while ((len = is.read(buf)) != -1) {
				fileOutputStream.write(buf, 0, len);
			}
			fileOutputStream.flush();
		} catch (Exception e) {
			JLog.e("DownloadBiz", e.toString());
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Writes the body to target, then registers it with MediaStore and the media scanner so it
	 * shows up in the gallery; returns the absolute path.
	 */
	private String saveFile(Response response, File target) throws IOException {

		byte[] buf = new byte[2048];
		int len;
		InputStream is = null;
		try {

			// Deletes any old file first, because the RandomAccessFile write below starts at
			// offset 0 and would leave old bytes past the new end.
			if (target.isFile() && target.exists()) {
				target.delete();
			}

			is = response.body().byteStream();
			RandomAccessFile randomFileWriter = new RandomAccessFile(target.getAbsolutePath(), "rw");
			try {
				randomFileWriter.seek(0);
				while ((len = is.read(buf)) != -1) {
					randomFileWriter.write(buf, 0, len);
				}
			} finally {
				// Closed in its own finally, so the file handle is released even if reading the
				// body throws.
				randomFileWriter.close();
			}
			try {
				// This copies the image into the system store; if the file cannot be found, the
				// error is printed and the download still counts as saved.
				MediaStore.Images.Media.insertImage(context.getContentResolver(), target.getAbsolutePath(), target.getName(), null);   //第二个参数是要保存的文件路径，第三个是图片名字
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + target.getAbsolutePath())));   //这个广播的目的就是更新图库，发了这个广播进入相册就可以找到你保存的图片了！，记得要传你更新的file哦
			return target.getAbsolutePath();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
	}

}
