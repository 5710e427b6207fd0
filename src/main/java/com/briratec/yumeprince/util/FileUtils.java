package com.briratec.yumeprince.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * File and size helpers for the downloads.
 */
public class FileUtils {

	/**
	 * A byte count as shown in the progress texts: "512kb" below 1 MB, else "1.50mb". An unknown
	 * length (-1) shows as "0kb".
	 */
	public static String formatSize(int size) {
		if (size < 1024 * 1024) {
			// Integer division truncates, so 1536 bytes gives "1kb", 1023 bytes gives "0kb" and -1
			// gives "0kb".
			return size / 1024 + "kb";
		}
		// Example: 1572864 bytes gives "1.50mb"; Locale.US keeps the decimal separator a period.
		return String.format(Locale.US, "%.2fmb", size / (1024f * 1024f));
	}

	public static boolean isExternalStorageMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean deleteFile(String path) {
		return deleteFile(new File(path));
	}

	public static boolean deleteFile(File file) {
		// A null or missing file returns false without throwing; a non-empty directory also
		// returns false.
		return file != null && file.exists() && file.delete();
	}

	/**
	 * The folder the game downloads go to: the app's folder on external storage when it is
	 * mounted, else one in the app's internal storage.
	 */
	public static String getDownloadDir(Context context) {
		// Only the path is built; the folder is not created here.
		File root = isExternalStorageMounted() ? context.getExternalFilesDir(null) : context.getFilesDir();
		return new File(root, "download").getPath();
	}

	/**
	 * String.format for a URL pattern whose placeholders are %s: any other percent sign, such as
	 * an escape like %E4, stays as it is. A null pattern throws.
	 */
	public static String formatUrl(String pattern, Object... args) {
		// The lookahead doubles every % not followed by s, so pattern "a%20b/%s" with "x" gives
		// "a%20b/x".
		return String.format(pattern.replaceAll("%(?!s)", "%%"), args);
	}

	/**
	 * Percent-encodes the spaces and non-ASCII characters of a URL (as UTF-8) and keeps every
	 * other character, so the scheme, host, path and query stay as they are.
	 */
	public static String encodeUrl(String url) {
		StringBuilder encoded = new StringBuilder();
		for (int i = 0; i < url.length(); ) {
			int codePoint = url.codePointAt(i);
			// Stepping by charCount keeps a surrogate pair together, so a supplementary character
			// is encoded as one 4-byte sequence.
			int length = Character.charCount(codePoint);
			if (codePoint == ' ') {
				encoded.append("%20");
			} else if (codePoint > 0x7f) {
				for (byte b : url.substring(i, i + length).getBytes(StandardCharsets.UTF_8)) {
					// b & 0xff turns the signed byte into 0–255, so %02X always prints two hex
					// digits.
					encoded.append(String.format("%%%02X", b & 0xff));
				}
			} else {
				encoded.append((char) codePoint);
			}
			i += length;
		}
		return encoded.toString();
	}
}
