/*
 * Response handler that reads the whole reply body as a string and logs it under the UPLOAD tag.
 * It returns null, so the upload caller gets no result.
 */
package com.cybelix.game.android.crashreporter;

import com.cybelix.game.android.b.AppLog;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;

class UploadResponseHandler implements ResponseHandler {
	final ReportUploader uploader;

	UploadResponseHandler(ReportUploader uploader) {
		this.uploader = uploader;
	}

	@Override
	public Object handleResponse(HttpResponse response) throws IOException {
		String result = EntityUtils.toString(response.getEntity());
		AppLog.info("UPLOAD", result);
		return null;
	}
}
