/*
 * Reads a whole file into memory and decodes it as UTF-8, turning any IO failure into null instead
 * of an exception.
 */
package com.cybelix.game.android.b;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public final class FileUtil {

	/** 读取整个文本文件；文件不存在或读取失败时返回null。 */
	public static String readFile(String path) {
		try {
			return new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
		} catch (IOException e) {
			return null;
		}
	}
}
