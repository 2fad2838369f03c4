/*
 * Builds a multipart text field whose value is sent as text/plain in UTF-8, so non-ASCII values
 * keep their characters.
 */
package com.cybelix.game.android.a;

import org.apache.http.Consts;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.content.StringBody;

public class StringPart extends ContentPart {
	public StringPart(String name, String value) {
		super(name, new StringBody(value, ContentType.create("text/plain", Consts.UTF_8)));
	}
}
