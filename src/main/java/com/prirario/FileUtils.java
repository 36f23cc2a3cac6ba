/*
 * Measures and empties folders recursively, for showing and clearing the cache size. Sizes count
 * only regular files. The formatter divides by 1024 per step, up to G.
 */
package com.prirario;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

public class FileUtils {

	private static final String[] UNITS = {"K", "M", "G"};

	/** Deletes everything inside the folder; the folder itself stays. */
	public static void deleteFolder(String path) {
		File[] files = new File(path).listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				// Contents are deleted first because File.delete only removes a folder once it is
				// empty.
				deleteFolder(file.getPath());
			}
			file.delete();
		}
	}

	/** The total size of the files under path, e.g. "512B", "2K", "1.2M"; "0M" (as the Mine tab writes after clearing) for nothing. */
	public static String getFormatSize(String path) {
		long size = getSize(new File(path));
		if (size == 0) {
			return "0M";
		}
		if (size < 1024) {
			return size + "B";
		}
		double value = size / 1024.0;
		int unit = 0;
		while (value >= 1024 && unit < UNITS.length - 1) {
			value /= 1024;
			unit++;
		}
		// Example: 1,288,490 bytes is 1258.3K, which becomes 1.23M and rounds to "1.2M". 2048
		// bytes gives 2.0, shown as "2K" once trailing zeros are stripped.
		return new BigDecimal(value).setScale(1, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()
				+ UNITS[unit];
	}

	private static long getSize(File file) {
		File[] files = file.listFiles();
		if (files == null) {
			return file.isFile() ? file.length() : 0;
		}
		long size = 0;
		for (File child : files) {
			size += getSize(child);
		}
		return size;
	}
}
