package com.jalmebex.download;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

/** Hands the new apk's download to the system's download manager, into Downloads/dirName. */
public class DownloadApk {
	public static long download(Context context, String url, String dirName) {
		DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
				dirName + "/" + Uri.parse(url).getLastPathSegment());
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		return manager.enqueue(request);
	}
}
