/*
 * Writes a zip archive holding each existing file from the list under its bare file name, then a
 * report.txt entry with the given text in UTF-8. Failures are only logged, and whatever was
 * written so far stays on disk.
 */
package com.cybelix.game.android.b;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ZipUtil {

	/**
	 * 把files中存在的文件（按文件名）和报告文本report.txt打包到zipPath。
	 */
	public static void zip(String zipPath, ArrayList files, String text) {
		try {
			ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath));
			try {
				for (Object path : files) {
					File file = new File((String) path);
					// Paths that are missing or are directories are skipped without error.
					if (file.isFile()) {
						// Two paths with the same file name give a duplicate entry name, which
						// ZipOutputStream rejects, ending the whole archive.
						out.putNextEntry(new ZipEntry(file.getName()));
						out.write(Files.readAllBytes(file.toPath()));
						out.closeEntry();
					}
				}
				out.putNextEntry(new ZipEntry("report.txt"));
				out.write(text.getBytes("UTF-8"));
				out.closeEntry();
			} finally {
				out.close();
			}
		} catch (Exception e) {
			AppLog.warn("ZipUtil", "zip failed: " + zipPath, e);
		}
	}
}
