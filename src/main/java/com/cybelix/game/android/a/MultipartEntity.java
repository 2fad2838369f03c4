/*
 * Turns an array of ContentPart objects into one multipart/form-data body with httpmime's
 * MultipartEntityBuilder and wraps it, so callers send it as an ordinary HttpEntity. Parts are
 * added in array order, so fields appear in the body in that order.
 */
package com.cybelix.game.android.a;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.entity.mime.MultipartEntityBuilder;

/** multipart/form-data 请求体，编码交给httpmime。 */
public class MultipartEntity extends HttpEntityWrapper {

	public MultipartEntity(ContentPart[] parts) {
		super(build(parts));
	}

	private static HttpEntity build(ContentPart[] parts) {
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		for (ContentPart part : parts) {
			builder.addPart(part.name, part.body);
		}
		return builder.build();
	}
}
