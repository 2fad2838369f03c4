/*
 * Posts a report file as a multipart HTTP request, with the file under "report" and the upload id
 * under "package". The server's reply is logged through UploadResponseHandler.
 */
package com.cybelix.game.android.crashreporter;

import com.cybelix.game.android.a.ContentPart;
import com.cybelix.game.android.a.FilePart;
import com.cybelix.game.android.a.MultipartEntity;
import com.cybelix.game.android.a.StringPart;
import com.cybelix.game.android.b.AppLog;

import java.io.File;

import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;

/**
 * Crash report uploader.
 */
public class ReportUploader {

	private final DefaultHttpClient httpClient;

	public ReportUploader() {
		HttpParams params = new BasicHttpParams();
		// Requests use HTTP/1.1; each uploader builds its own client.
		params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

		httpClient = new DefaultHttpClient(params);
	}

	public void postReport(File report, String url, String uploadId) {
		try {
			HttpPost request = new HttpPost(url);
			MultipartEntity entity = new MultipartEntity(new ContentPart[] { new FilePart("report", report),
					new StringPart("package", uploadId) });

			request.setEntity(entity);
			// Blocks until the response is handled, so callers run it off the UI thread; any
			// failure is logged and not rethrown.
			httpClient.execute(request, new UploadResponseHandler(this));
		} catch (Exception e) {
			AppLog.warn(ReportUploader.class.getName(), e.getLocalizedMessage(), e);
		}
	}
}
