/*
 * Static helpers that build device and client identifiers, check IMEI and MAC strings for
 * validity, and load a cached list of device ids marked invalid. The stable id hashes IMEI and
 * ANDROID_ID together. The fallback and client ids are random and differ on every call.
 */
package common;

import android.provider.Settings;

import com.core.sdk.utils.GsonUtil;
import com.core.sdk.utils.IOUtil;
import com.core.sdk.utils.MD5Util;
import com.core.sdk.utils.PhoneUtil;
import com.google.gson.reflect.TypeToken;
import com.pelverix.base.SupperApplication;
import com.pelverix.util.PathUtil;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * 设备标识的生成与校验
 */
public class DeviceIdUtil {

    /**
     * 由IMEI和ANDROID_ID生成的设备ID(MD5)，同一设备每次相同
     */
    public static String generateDeviceUuid() {
        SupperApplication context = SupperApplication.getInstance();
        String imei = null;
        // A failed IMEI lookup is caught and printed, so an id is still built from whatever else
        // is available.
        try {
            imei = PhoneUtil.getIMEI(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return MD5Util.toMd5(imei + "_" + androidId);
    }

    /**
     * 设备ID无效时使用的随机ID
     */
    public static String generateFallbackUuid() {
        return MD5Util.toMd5(UUID.randomUUID().toString());
    }

    public static String generateClientId() {
        // A random UUID with its dashes removed gives 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * 14~17位数字，且不是同一个数字重复
     */
    public static boolean isValidImei(String imei) {
        if (imei == null || !imei.matches("[0-9]{14,17}")) {
            return false;
        }
        // The backreference rejects a string made of a single repeated digit: 00000000000000
        // fails, 12345678901234 passes.
        return !imei.matches("(\\d)\\1*");
    }

    /**
     * 形如 xx:xx:xx:xx:xx:xx，且不是全0或系统返回的占位地址
     */
    public static boolean isValidMacAddress(String mac) {
        // Needs exactly six colon-separated hex pairs; dash separators or a missing separator
        // fail.
        if (mac == null || !mac.matches("([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}")) {
            return false;
        }
        return !"00:00:00:00:00:00".equals(mac) && !"02:00:00:00:00:00".equals(mac);
    }

    public static String getChannel() {
        return SupperApplication.getAnalyticsChannel();
    }

    /**
     * @return 配置下发并缓存在本地的无效设备ID
     */
    public static HashMap<String, String> getDeviceIdMap() {
        HashMap<String, String> map = new HashMap<String, String>();
        String cache = IOUtil.getFileForText(PathUtil.getConfDir() + "err_device_ids.cfg");
        // A missing or blank cache file gives an empty map; otherwise the text is parsed as a JSON
        // array of strings.
        if (cache == null || cache.trim().length() == 0) {
            return map;
        }
        List<String> ids = GsonUtil.getGson().fromJson(cache, new TypeToken<List<String>>() {
        }.getType());
        if (ids != null) {
            for (String id : ids) {
                // Only the keys matter, so the map works as a lookup set and duplicate ids
                // collapse into one entry.
                map.put(id, "1");
            }
        }
        return map;
    }
}
