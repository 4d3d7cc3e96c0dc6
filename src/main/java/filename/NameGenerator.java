package filename;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

/**
 * 由图片地址得出缓存文件名; 返回null时由缓存自行取名
 */
public interface NameGenerator extends FileNameGenerator {
}
