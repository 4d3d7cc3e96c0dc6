/*
 * Extracts a RAR archive into a directory with the junrar library, walking file headers in archive
 * order. Each entry's path is resolved canonically and rejected if it would land outside the
 * target directory. The first failure aborts extraction with an exception. Because the method is
 * static synchronized, only one call runs at a time on this class.
 */
package com.pelverix.util;

import com.github.junrar.Archive;
import com.github.junrar.rarfile.FileHeader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class RarExtractor {

	public synchronized  static void extract(String pathFileName, String pathExtract) throws Exception {
	    // Only the file name is checked, case-insensitively.
	    if(!pathFileName.toLowerCase().endsWith(".rar")){
			throw new Exception("file:"+pathFileName+" not rar file");
		}

		File parentFile=new File(pathExtract);

		if(!parentFile.exists()){
			boolean fp=parentFile.mkdirs();
			if(!fp){
				throw new Exception("解压目录:"+pathExtract+" 创建失败");
			}
		}

		Archive sevenZFile=null;

		try{
			sevenZFile=new Archive(new File(pathFileName));

			FileHeader entry;
			while((entry = sevenZFile.nextFileHeader()) != null) {

				String entryName;
				// Headers flagged as Unicode carry a wide name; the others use the plain name
				// string.
				if( entry.isUnicode() ){
					entryName=entry.getFileNameW();
				}else{
					entryName=entry.getFileNameString();
				}

				if(entry.isDirectory()){
					File newFile = new File(pathExtract +File.separator+ entryName);
					if(!isInside(parentFile,newFile)){
						throw new Exception("解压路径不在解压目录内:"+entryName);
					}
					// mkdirs returns false when the directory already exists, so a repeated
					// directory entry, or one already created for an earlier file, is accepted.
					boolean jj=newFile.mkdirs();
					if(!jj && !newFile.isDirectory()){
						throw new Exception("目录:"+pathExtract+" 创建失败");
					}
				}else{
					// File names are trimmed before the path is built; directory names are not.
					File newEntryFile=new File(pathExtract +File.separator+ entryName.trim());
					try{

						if(!isInside(parentFile,newEntryFile)){
							throw new Exception("解压路径不在解压目录内:"+entryName);
						}

						// An existing file is kept, and the new output stream overwrites its
						// contents.
						if(!newEntryFile.exists()){
							if(!newEntryFile.getParentFile().exists()){
								boolean fp=	newEntryFile.getParentFile().mkdirs();
								if(!fp){
									throw new Exception("目录:"+pathExtract+" 创建失败");
								}
							}

							boolean ff=newEntryFile.createNewFile();

							if(!ff){
								throw new Exception("文件:"+newEntryFile.getAbsolutePath()+" 创建失败");
							}
						}

						FileOutputStream fos = new FileOutputStream(newEntryFile);

						sevenZFile.extractFile(entry,fos);

						fos.close();
					}catch (Exception e){
						e.printStackTrace();
						// The error is printed and rethrown, so the loop stops at the first file
						// that fails, and files already written stay on disk.
						throw e;
					}

				}

			}

		}finally {
			if(sevenZFile!=null){
				try {
					// An error while closing is printed and swallowed, so it never replaces the
					// exception that ended the extraction.
					sevenZFile.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	public RarExtractor(){
	}

	/**
	 * Compares canonical paths with a trailing separator, so /out/a is inside /out but /outx is
	 * not. ".." segments and symbolic links are resolved before the comparison.
	 */
	private static boolean isInside(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return targetPath.equals(basePath) || targetPath.startsWith(prefix);
	}
}
