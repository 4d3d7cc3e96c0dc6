/*
 * Filesystem helpers built on java.io. Every write of bytes, text, streams, bitmaps or serialized
 * objects goes through a path that first creates missing parent folders. Reads check fileExist and
 * then copy the file into memory through a buffer. Every opened stream is released in a finally
 * block by the quiet close helper. Most failures become false or null after the stack trace is
 * printed, so callers check return values rather than catch exceptions.
 */
package com.core.sdk.utils;

import android.graphics.Bitmap;
import android.os.StatFs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * 文件读写工具类
 */
public class IOUtil {

	public static boolean fileExist(String path) {
		return path != null && path.length() > 0 && new File(path).exists();
	}

	public static long getFileSize(String path) {
		if (path == null) {
			return 0;
		}
		File file = new File(path);
		return file.exists() ? file.length() : 0;
	}

	public static boolean mkDir(String dir) {
		File file = new File(dir);
		return file.exists() || file.mkdirs();
	}

	public static boolean delete(String path) {
		return path != null && deleteFile(new File(path));
	}

	public static boolean deleteFile(File file) {
		return file != null && file.exists() && file.delete();
	}

	/**
	 * Renames the file before deleting it, so the old name is free at once even when the delete
	 * is slow or fails.
	 */
	public static boolean deleteFileByRename(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return false;
		}
		// The timestamp suffix gives the renamed copy a name that is unlikely to clash with an
		// earlier leftover .del file.
		File to = new File(path + "_" + System.currentTimeMillis() + ".del");
		if (file.renameTo(to)) {
			return to.delete();
		}
		// The rename failed, so this deletes under the old name instead.
		return file.delete();
	}

	public static boolean deleteDir(File dir) {
		if (dir == null || !dir.exists()) {
			return false;
		}
		// listFiles is null when the folder cannot be listed; then only the folder itself is
		// tried.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					deleteDir(f);
				} else {
					f.delete();
				}
			}
		}
		// Failures on children are not reported. The result only says whether the folder itself
		// was removed, and that fails while anything is left inside it.
		return dir.delete();
	}

	/**
	 * Deletes a folder with the shell's rm -rf, which is quicker than walking a large tree.
	 */
	public static void deleteDirByCMD(String dir) {
		try {
			// The argument array bypasses any shell, so a path with spaces stays one argument, and
			// waitFor blocks until rm ends. Only an exception triggers the Java fallback; a
			// non-zero exit code does not.
			Process p = Runtime.getRuntime().exec(new String[] { "rm", "-rf", dir });
			p.waitFor();
		} catch (Exception e) {
			deleteDir(new File(dir));
		}
	}

	/**
	 * Copies srcPath to destPath, creating the target folder when needed.
	 */
	public static boolean copyFile(String destPath, String srcPath) {
		InputStream in = null;
		try {
			in = new FileInputStream(srcPath);
			// The destination comes first in the signature. The input is closed here because
			// saveFileForInputStream leaves its stream open.
			return saveFileForInputStream(destPath, in);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			close(in);
		}
	}

	public static boolean saveFileForInputStream(String path, InputStream in) {
		OutputStream out = null;
		try {
			// If creating the folders fails, the FileOutputStream constructor throws and the
			// method returns false.
			makeParentDirs(path);
			// An existing file at the path is truncated and overwritten.
			out = new FileOutputStream(path);
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			out.flush();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			close(out);
		}
	}

	public static boolean saveFileForBytes(String path, byte[] data) {
		// Null data returns false without touching the file.
		return data != null && saveFileForInputStream(path, new ByteArrayInputStream(data));
	}

	public static boolean saveFileForText(String path, String text) {
		if (text == null) {
			return false;
		}
		try {
			return saveFileForBytes(path, text.getBytes("UTF-8"));
		} catch (Exception e) {
			return false;
		}
	}

	public static byte[] getFileForBytes(String path) {
		// A missing path gives null without an exception or stack trace.
		if (!fileExist(path)) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			// The whole file is held in memory, so this suits small files.
			return out.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			close(in);
		}
	}

	/**
	 * UTF-8 text of the file, or null when it is missing or unreadable.
	 */
	public static String getFileForText(String path) {
		byte[] data = getFileForBytes(path);
		if (data == null) {
			return null;
		}
		try {
			return new String(data, "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	public static byte[] serialize(Serializable obj) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(bos);
		oos.writeObject(obj);
		// Closing before toByteArray flushes the object stream's buffered block data into bos;
		// without it the bytes would be incomplete.
		oos.close();
		return bos.toByteArray();
	}

	public static boolean serialize(Serializable obj, String path) throws Exception {
		// Exceptions come only from serializing; a failed write gives false.
		return saveFileForBytes(path, serialize(obj));
	}

	/**
	 * Reads one object from the stream and closes it.
	 */
	public static Object unSerialize(InputStream in) throws Exception {
		ObjectInputStream ois = new ObjectInputStream(in);
		try {
			return ois.readObject();
		} finally {
			ois.close();
		}
	}

	/**
	 * "name.txt" for /a/name.txt
	 */
	public static String getFileName(File file) {
		return file.getName();
	}

	/**
	 * "name" for /a/name.txt
	 */
	public static String getFileNameNoSuffix(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		// dot > 0 keeps a leading-dot name such as ".nomedia" whole.
		return dot > 0 ? name.substring(0, dot) : name;
	}

	/**
	 * The suffix with its dot, e.g. ".txt"; null when the name has none.
	 */
	public static String getFileSuffix(String path) {
		if (path == null) {
			return null;
		}
		// Backslashes become slashes only to find the last separator. A dot in a folder name is
		// therefore ignored, so "a.b/c" gives null.
		String name = path.substring(path.replace('\\', '/').lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		// dot >= 0 means ".nomedia" returns itself as the suffix.
		return dot >= 0 ? name.substring(dot) : null;
	}

	public static String getFileSuffix(File file) {
		return getFileSuffix(file.getName());
	}

	/**
	 * Free space in KB on the volume holding dir, or -1 when it cannot be read (no sd card).
	 */
	public static float getAvailCountForSDCard(String dir) {
		try {
			File file = new File(dir);
			// StatFs needs an existing path, so the loop climbs to the nearest existing ancestor
			// of a folder that has not been created yet.
			while (file != null && !file.exists()) {
				file = file.getParentFile();
			}
			if (file == null) {
				return -1f;
			}
			StatFs stat = new StatFs(file.getAbsolutePath());
			// Bytes become KB as a float: 2147483648 free bytes give 2097152.0.
			return stat.getAvailableBytes() / 1024f;
		} catch (Exception e) {
			return -1f;
		}
	}

	public static boolean saveBitmap(String path, Bitmap bitmap, int quality) {
		OutputStream out = null;
		try {
			makeParentDirs(path);
			out = new FileOutputStream(path);
			// Only a .png ending, in any case, selects PNG; everything else becomes JPEG, and PNG
			// ignores quality.
			Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
					: Bitmap.CompressFormat.JPEG;
			// compress returns false when encoding fails, and that result is what the caller gets.
			boolean ok = bitmap.compress(format, quality, out);
			out.flush();
			return ok;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			close(out);
		}
	}

	private static void makeParentDirs(String path) {
		File parent = new File(path).getParentFile();
		if (parent != null && !parent.exists()) {
			// The mkdirs result is ignored; a failure shows up when the file is opened.
			parent.mkdirs();
		}
	}

	/**
	 * Accepts any Closeable and swallows close errors, so calling it from a finally block cannot
	 * throw.
	 */
	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
			}
		}
	}
}
