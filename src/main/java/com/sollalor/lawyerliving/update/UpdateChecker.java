/*
 * Asks the server for the latest app version and walks the user through updating when the server's
 * version is newer. A prompt dialog leads to a progress dialog and a download on a background
 * thread, which reports back through handler messages: 1 for progress, 2 to install and -1 for an
 * error. The download must match the installed app's package and signatures before the installer
 * opens, after which message 3 exits the process. The single instance holds the version, progress,
 * download directory and cancel flag shared by the UI and download threads.
 */
package com.sollalor.lawyerliving.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.sollalor.lawyerliving.R;
import com.sollalor.lawyerliving.api.AppVersionApi;
import com.sollalor.lawyerliving.util.AppInfoUtils;
import com.sollalor.lawyerliving.util.net.OkHttpCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

public class UpdateChecker {

	private final String logTag = UpdateChecker.class.getSimpleName();

	/**
	 * Created on first use; the context from that first call is kept for every later call.
	 */
	private static UpdateChecker instance;

	private Context context;
	private String downloadDir;
	private ProgressDialog progressDialog;
	/**
	 * Written by the download thread and read by the handler when message 1 arrives.
	 */
	private int progress;
	/**
	 * Set by the cancel button and checked by the download loop after each buffer is written.
	 */
	private boolean cancelled = false;

	private APKVersion version;
	private boolean forceUpdate = false;

	private UpdateChecker(Context context) {
		this.context = context;
	}

	public static UpdateChecker getInstance(Context context) {
		if (instance == null) {
			synchronized (UpdateChecker.class) {
				if (instance == null) {
					instance = new UpdateChecker(context);
				}
			}
		}
		return instance;
	}

	public void checkUpdate() {
		int versionCode = AppInfoUtils.getVersionCode(context);
		requestVersion(versionCode);
	}

	private void requestVersion(final int currentVersion) {
		AppVersionApi.getInstance().checkVersion(context, new OkHttpCallback(context, APKVersion.class) {
			@Override
			public void onSuccess(Object object) {
				handleVersion((APKVersion) object);
			}

			public void handleVersion(APKVersion version) {
				if (null != version) {
					UpdateChecker.this.version = version;
					// Only a strictly greater server value shows the dialog: installed 12 and
					// server 13 prompts, while server 12 only logs.
					if (UpdateChecker.this.version.getAppversion() > currentVersion) {
						showUpdateDialog();
					} else {
						Log.e(logTag, "最新版本");
					}
				} else {
					Log.e(logTag, "Version: Null!!!");
				}
			}

			@Override
			protected void onError(int code, String reason) {
				super.onError(code, reason);
			}
		});
	}

	private void showUpdateDialog() {
		// type 1 marks a mandatory update
		forceUpdate = version.getType() == 1;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("软件更新");
		builder.setMessage(version.getUpdateremark());
		builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showProgressDialog();
			}
		});
		// A forced update has no later button and cannot be dismissed by back press or an outside
		// tap.
		if (!forceUpdate) {
			builder.setNegativeButton("稍后更新", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.setCancelable(true);
		} else {
			builder.setCancelable(false);
		}

		Dialog dialog = builder.create();
		// The listener learns whether the update is forced before the dialog is shown.
		if (context instanceof UpdateListener) {
			((UpdateListener) context).onForceUpdate(forceUpdate);
		}

		// With a non-Activity context, or an activity that is finishing, the dialog is built but
		// never shown.
		if (context instanceof Activity) {
			if (!((Activity) context).isFinishing()) {
				dialog.show();
			}
		}
	}

	private void showProgressDialog() {
		progressDialog = new ProgressDialog(context);
		progressDialog.setTitle("正在更新");
		progressDialog.setIcon(R.mipmap.icon_logo);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		if (!forceUpdate) {
			progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which == DialogInterface.BUTTON_NEGATIVE) {
						progressDialog.dismiss();
						cancelled = true;
					}
				}
			});
			// Both branches turn off back-press cancelling, so the cancel button is the only way
			// to stop an optional download.
			progressDialog.setCancelable(false);
		} else {
			progressDialog.setCancelable(false);
		}
		progressDialog.show();
		startDownload();
	}

	private void startDownload() {
		// Reset here so a cancel from an earlier download does not stop this one.
		cancelled = false;
		new DownloadThread().start();
	}

	private class DownloadThread extends Thread {
		@Override
		public void run() {
			HttpURLConnection connection = null;
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				// Without mounted external storage nothing is downloaded, and the progress dialog
				// is simply dismissed.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					String sdcardDir = Environment.getExternalStorageDirectory() + "/";
					downloadDir = sdcardDir + "download";
					URL url = new URL(version.getDownurl());
					connection = (HttpURLConnection) url.openConnection();
					connection.connect();
					int length = connection.getContentLength();
					is = connection.getInputStream();

					File dir = new File(downloadDir);
					if (!dir.exists()) {
						dir.mkdir();
					}

					// Named after the app_name string, the same path installApk later opens.
					File file = new File(downloadDir, context.getString(R.string.app_name));
					fos = new FileOutputStream(file);
					int count = 0;
					byte[] buffer = new byte[1024];
					while (true) {
						int numRead = is.read(buffer);
						count += numRead;
						// Percentage of bytes read so far, for example 51200 of 102400 bytes gives
						// 0.5 × 100 = 50.
						progress = (int)((float)count / length * 100);
						handler.sendEmptyMessage(1);
						// A read returning zero or less ends the loop and sends message 2, which
						// starts the install.
						if (numRead <= 0) {
							handler.sendEmptyMessage(2);
							break;
						}
						fos.write(buffer, 0, numRead);
						// Cancelling stops after the current buffer is written, leaves the partial
						// file and sends no install message.
						if (cancelled) {
							break;
						}
					}
				}
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
				progressDialog.dismiss();
				// Makes the handler show a network-error toast.
				handler.sendEmptyMessage(-1);
			} finally {
				// Closed on every path, a failed download's too.
				try {
					if (fos != null) {
						fos.close();
					}
					if (is != null) {
						is.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (connection != null) {
					connection.disconnect();
				}
			}
		}
	}

	/**
	 * Created without a looper argument, so it runs on the looper of the thread that built this
	 * instance; messages from the download thread are handled there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					progressDialog.setProgress(progress);
					break;
				case 2:
					installApk();
					break;
				case 3:
					// Sent by installApk right after it starts the installer, and ends the app
					// process.
					System.exit(0);
					break;
				case -1:
					Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
			}
		}
	};

	private void installApk() {
		File apkFile = new File(downloadDir, context.getString(R.string.app_name));
		if (!apkFile.exists()) {
			return;
		}
		// The file goes to the installer only if it declares this app's package and the same set
		// of signatures as the installed app; otherwise it is deleted.
		if (!matchesInstalledSignature(apkFile)) {
			Log.e(logTag, "APK package or signature mismatch");
			apkFile.delete();
			return;
		}

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://" + apkFile.toString()), "application/vnd.android.package-archive");
		context.startActivity(intent);

		handler.sendEmptyMessage(3);
	}

	private boolean matchesInstalledSignature(File apkFile) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			// A file that cannot be parsed, has no signatures or names another package is
			// rejected.
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !context.getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (installed.signatures == null || installed.signatures.length == 0) {
				return false;
			}
			// Comparing as sets ignores the order of the signatures.
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * The context activity implements this to learn whether the offered update is mandatory.
	 */
	public interface UpdateListener {
		void onForceUpdate(boolean isForced);
	}
}
