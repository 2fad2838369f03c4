/*
 * Builds a multipart field whose content is read from the given file through httpmime's FileBody.
 */
package com.cybelix.game.android.a;

import java.io.File;

import org.apache.http.entity.mime.content.FileBody;

public class FilePart extends ContentPart {
	public FilePart(String name, File file) {
		super(name, new FileBody(file));
	}
}
