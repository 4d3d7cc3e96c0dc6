/*
 * Thin text-file helpers: path-based reads and writes hand off to IOUtil, which handles the UTF-8
 * encoding and decoding. Stream reads buffer the whole input in memory and decode it in the
 * caller's charset.
 */
package com.core.sdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * 文本文件读写
 */
public class FileUtil {

	/**
	 * UTF-8 text of the file, or null when it does not exist or cannot be read.
	 */
	public static String getTextByFilePath(String path) {
		return IOUtil.getFileForText(path);
	}

	/**
	 * Writes the text as UTF-8 through IOUtil and creates missing parent folders first; it returns
	 * false for null text or any write failure.
	 */
	public static boolean saveTextToFilePath(String path, String text) {
		return IOUtil.saveFileForText(path, text);
	}

	/**
	 * Reads the whole stream in the given charset and closes it.
	 */
	public static String getTextByInputStream(InputStream in, Charset charset) throws Exception {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			return new String(out.toByteArray(), charset);
		} finally {
			// Runs even when a read throws, so the caller's stream is closed on every path.
			in.close();
		}
	}
}
