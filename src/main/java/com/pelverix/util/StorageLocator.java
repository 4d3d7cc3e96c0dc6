/*
 * Finds the device's primary and secondary storage by combining three sources: the dev_mount lines
 * of /system/etc/vold.fstab, the output of the mount command, and StorageManager's getVolumePaths
 * called by reflection. When both fstab volumes appear among the volume paths, the first two
 * dev_mount lines become primary and secondary, each accepted only if its mount point shows up in
 * the mount output. Otherwise paths come from getVolumePaths ordering and writability.
 * getAllVolumes merges these with the default external storage directory, keyed by path so
 * duplicates collapse.
 */
package com.pelverix.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StorageLocator implements VolumeProvider {

	private static StorageLocator instance;

	/**
	 * /system/etc/vold.fstab 文件里记录的 dev_mount 那一栏的 label
	 */
	public final String devMountPrefix = "dev_mount";
	public final String labelColumnName = "<label>";
	public final String mountPointColumnName = "<mount_point>";
	public final String partColumnName = "<part>";
	public final String sysfsPathColumnName = "<sysfs_path1...>";

	/**
	 * Columns of a dev_mount line after splitting on single spaces or tabs; index 0 holds
	 * "dev_mount" itself. Runs of separators produce empty tokens and shift these positions.
	 */
	private final int labelIndex = 1;
	private final int mountPointIndex = 2;
	private final int partIndex = 3;
	private final int sysfsPathIndex = 4;

	/**
	 * These also index fstabLines: the first dev_mount line is primary, the second secondary.
	 */
	public final int TYPE_PRIMARY = 0;
	public final int TYPE_SECONDARY = 1;

	/**
	 * Cleared and refilled on every readFstab call.
	 */
	private ArrayList<String> fstabLines = new ArrayList<String>();

	private final File fstabFile;

	public StorageLocator()
	{
		fstabFile = new File(Environment.getRootDirectory().getAbsoluteFile() +
				File.separator +
				"etc" + File.separator + "vold.fstab");
	}

	public static StorageLocator getInstance()
	{
		if (instance == null)
		{
			instance = new StorageLocator();
		}
		return instance;
	}

	private StorageVolume loadVolume(int type)
	{
		try {
			// A failed read leaves fstabLines empty, since it is cleared before the file is
			// opened, and the size check below then returns null.
			readFstab();
		} catch (IOException e) {
			Log.e("fstab-exception", "获取fstab信息失败！");
			e.printStackTrace();
		}
		if (type >= fstabLines.size()) {
			return null;
		}
		else
		{
			// Each call builds its own volume, so loading the secondary leaves a primary returned
			// earlier as it was.
			StorageVolume volume = new StorageVolume(type);
			// Each dev_mount line needs at least five columns or the indexing below throws, and
			// nothing here catches it.
			String[] cols = fstabLines.get(type).split(" |\t");
			volume.setLabel(cols[labelIndex]);
			volume.setPart(cols[partIndex]);
			volume.setPath(cols[mountPointIndex]);
			volume.setSysfsPath(cols[sysfsPathIndex]);
			return volume;
		}
	}

	private void readFstab() throws IOException {
		fstabLines.clear();
		BufferedReader reader = new BufferedReader(new FileReader(fstabFile));
		String line;
		while ((line = reader.readLine()) != null) {
			// Only dev_mount lines are kept, in file order, which fixes which volume counts as
			// primary.
			if (line.startsWith(devMountPrefix)) {
				fstabLines.add(line);
			}
		}
		reader.close();
		fstabLines.trimToSize();
	}

	public List<StorageVolume> getAllVolumes(Context context)
	{
		Map<String,StorageVolume> volumeMap = new LinkedHashMap<String, StorageLocator.StorageVolume>();
		// The default external directory goes in first, so on a path clash it keeps its entry and
		// TYPE_SECONDARY type over the volumes found below.
		StorageVolume defaultExternalVolume = new StorageVolume(TYPE_SECONDARY);
		defaultExternalVolume.setPath(trimTrailingSlash(Environment.getExternalStorageDirectory().getAbsolutePath()));
		volumeMap.put(defaultExternalVolume.getPath(), defaultExternalVolume);

		StorageVolume primaryVolume = getPrimaryVolume(context);
		if(primaryVolume!=null&&primaryVolume.getPath()!=null&&primaryVolume.getPath().trim().length()>0){
			if(!volumeMap.containsKey(primaryVolume.getPath()))
				volumeMap.put(primaryVolume.getPath(), primaryVolume);
		}
		StorageVolume secondaryVolume = getSecondaryVolume(context);
		if(secondaryVolume!=null&&secondaryVolume.getPath()!=null&&secondaryVolume.getPath().trim().length()>0){
			if(!volumeMap.containsKey(secondaryVolume.getPath()))
				volumeMap.put(secondaryVolume.getPath(), secondaryVolume);
		}
		List<StorageVolume> volumeList = new ArrayList<StorageVolume>();
		for (StorageVolume v : volumeMap.values()) {
			volumeList.add(v);
		}
		return volumeList;
	}

	private static String trimTrailingSlash(String path) {
		if (path != null && path.trim().endsWith("/")) {
			// Removes one trailing slash: "/storage/sdcard0/" becomes "/storage/sdcard0", and "/"
			// becomes "".
			return path.trim().substring(0, path.length() - 1);
		}
		return path;
	}

	@Override
	public StorageVolume getPrimaryVolume(Context context) {
		if (areBothVolumesMounted(context))
		{
			StorageVolume volume = loadVolume(TYPE_PRIMARY);
			String output = readMountOutput();
			// The mount output is one joined string, so contains is a substring test on the mount
			// point; in this branch a failed test returns null with no fallback.
			if (!TextUtils.isEmpty(output) && volume != null && output.contains(volume.getPath()))
				return volume;
		}
		else
		{
			String path = getVolumePath(context, true);
			File file = (path != null && path.trim().length() > 0) ? new File(path) : null;
			// The fallback path counts as primary only when writable.
			if (file != null && file.canWrite())
			{
				StorageVolume volume = new StorageVolume(TYPE_PRIMARY);
				volume.setPath(path);
				return volume;
			}
		}
		return null;
	}



	@Override
	public StorageVolume getSecondaryVolume(Context context) {
		if (areBothVolumesMounted(context))
		{
			StorageVolume volume = loadVolume(TYPE_SECONDARY);
			String output = readMountOutput();
			if (!TextUtils.isEmpty(output) && volume != null && output.contains(volume.getPath()))
				return volume;
		}
		// Unlike the primary lookup, a failed fstab check falls through to getVolumePaths, and the
		// path is not tested for writability.
		String path = getVolumePath(context,false);
		if (path != null && path.trim().length() > 0) {
			StorageVolume volume = new StorageVolume(TYPE_SECONDARY);
			volume.setPath(path);
			return volume;
		}
		return null;
	}

	private String getVolumePath(Context context, boolean first) {
		String path = null;
		try {
			StorageManager storageManager = (StorageManager) context
					.getSystemService(Context.STORAGE_SERVICE);
			Method getVolumePathsMethod = storageManager.getClass()
					.getDeclaredMethod("getVolumePaths");

			getVolumePathsMethod.setAccessible(true);
			String[] paths = (String[]) getVolumePathsMethod.invoke(storageManager);
			// With one path, primary gets it and secondary none; an empty array makes paths[0]
			// throw, and the catch returns null.
			if (paths.length <= 1) {
				return first ? paths[0] : null;
			}
			File file1 = new File(paths[0]);
			File file2 = new File(paths[1]);
			// When both are writable and external storage is removable, the order is swapped: for
			// ["/storage/emulated/0", "/storage/sdcard1"] primary becomes /storage/sdcard1. If
			// either is not writable, only the primary gets paths[0].
			if(file1.canWrite()&&file2.canWrite()){
				if(Environment.isExternalStorageRemovable()){
					return first? paths[1]:paths[0];
				}
				return first?paths[0] : paths[1];
			}
			return first?paths[0] : path;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return path;
	}

	private boolean areBothVolumesMounted(Context context) {
		if(!fstabFile.exists()) return false;
		StorageVolume primary = loadVolume(TYPE_PRIMARY);
		StorageVolume secondary = loadVolume(TYPE_SECONDARY);
		boolean hasPrimary = primary != null && !TextUtils.isEmpty(primary.getPath());
		boolean hasSeconary = secondary != null && !TextUtils.isEmpty(secondary.getPath());
		String primaryPath = hasPrimary ? primary.getPath() : "";
		String secondaryPath = hasSeconary ? secondary.getPath() : "";
		try {
			StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
			Method getVolumePathsMethod;
			getVolumePathsMethod = storageManager.getClass().getDeclaredMethod("getVolumePaths");
			getVolumePathsMethod.setAccessible(true);
			String[] paths = (String[]) getVolumePathsMethod.invoke(storageManager);
			int pathCount = 0;
			for (String path : paths) {
				// Counts volume paths that contain no "usb" in any case and equal one of the two
				// fstab mount points exactly; true needs a count of exactly two.
				if (path != null && !path.toLowerCase().contains("usb") &&
						((hasPrimary && path.equals(primaryPath)) ||
								(hasSeconary && path.equals(secondaryPath))))
					pathCount++;
			}
			return pathCount == 2;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 读取mount命令返回的挂载信息，跳过secure和asec，拼接fat（前加*）和fuse的挂载点
	 */
	private static String readMountOutput()
	{
		String mountLines = "";
		String line;
		try {
			//读取挂载信息
			Process process = Runtime.getRuntime().exec("mount");
			InputStream isInput = process.getInputStream();
			InputStreamReader isReader = new InputStreamReader(isInput);
			BufferedReader reader = new BufferedReader(isReader);
			while ((line = reader.readLine()) != null) {
				if (line.contains("secure") || line.contains("asec"))
					continue;
				else if (line.contains("fat")) {
					// The "*" marks fat mount points; each point is the second space-separated
					// token of its line, and points are joined with no separator.
					String[] pars = line.split(" ");
					if (pars != null && pars.length > 1)
						mountLines += ("*" + pars[1]);
				} else if (line.contains("fuse")) {
					String[] pars = line.split(" ");
					if (pars != null && pars.length > 1)
						mountLines += pars[1];
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mountLines;
	}

	/**
	 * An inner, non-static class, so each volume is created through a StorageLocator; its setters
	 * are private and only the outer class fills them.
	 */
	public class StorageVolume {
		private String label;
		private String part;
		private String path;
		private String sysfsPath;
		private int type = TYPE_PRIMARY;

		public long getAvailableMb(){
			long result=0;
			if(path!=null)
			{
				StatFs statfs =new StatFs(path);
				long blockSize=statfs.getBlockSize();
				long freeBlocks=statfs.getAvailableBlocks();
				// Block size times free blocks, floored to MiB: 4096 × 262144 bytes gives 1024,
				// and a null path gives 0.
				result = (blockSize*freeBlocks)/(1024*1024);
			}
			return result;
		}

		public String getLabel() {
			return label;
		}

		private void setLabel(String label) {
			this.label = label;
		}

		public String getPart() {
			return part;
		}

		private void setPart(String part) {
			this.part = part;
		}

		public String getPath() {
			return path;
		}

		private void setPath(String path) {
			// Stored without a trailing slash, so paths compare equal whether or not the source
			// added one.
			this.path = trimTrailingSlash(path);
		}

		public String getSysfsPath() {
			return sysfsPath;
		}

		private void setSysfsPath(String sysfsPath) {
			this.sysfsPath = sysfsPath;
		}

		public StorageVolume(int type) {
			this.type = type;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}
	}
}
