/*
 * Maps an image URI to a cache file for the image loader. It names the file with the supplied
 * generator and falls back to a hash-code name when the generator returns null or empty.
 */
package diskcache;

import com.nostra13.universalimageloader.cache.disc.impl.BaseDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;

import filename.NameGenerator;

import java.io.File;

/**
 * 不限大小的图片文件缓存. 文件名取自NameGenerator, 它给不出名字时用地址的哈希值
 */
public class FileDiskCache extends BaseDiskCache {

    private final HashCodeFileNameGenerator fallbackGenerator = new HashCodeFileNameGenerator();

    public FileDiskCache(File cacheDir, File reserveCacheDir, NameGenerator nameGenerator) {
        super(cacheDir, reserveCacheDir, nameGenerator);
    }

    @Override
    protected File getFile(String imageUri) {
        String fileName = fileNameGenerator.generate(imageUri);
        if (fileName == null || fileName.length() == 0) {
            fileName = fallbackGenerator.generate(imageUri);
        }
        File dir = cacheDir;
        // If the main directory is missing and can't be created, the reserve directory is used
        // when it exists or can be made; otherwise the path still points into the main directory.
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            if (reserveCacheDir != null && (reserveCacheDir.exists() || reserveCacheDir.mkdirs())) {
                dir = reserveCacheDir;
            }
        }
        return new File(dir, fileName);
    }
}
