/*
 * Pairs a form field name with the httpmime body that supplies its content, for MultipartEntity to
 * add.
 */
package com.cybelix.game.android.a;

import org.apache.http.entity.mime.content.ContentBody;

/** multipart/form-data 中的一个字段。 */
public class ContentPart {
	final String name;
	final ContentBody body;

	protected ContentPart(String name, ContentBody body) {
		this.name = name;
		this.body = body;
	}
}
