/*
 * Requests the GetFocusConfig endpoint as raw text and treats a bare "1" as no data. Otherwise it
 * parses the body into a Result wrapper with Gson and returns the wrapper's payload, with the
 * wrapper's version copied onto it.
 */
package api2;

import com.core.sdk.utils.GsonUtil;
import com.google.gson.reflect.TypeToken;
import com.pelverix.model.AdvertLocation;
import com.pelverix.model.Result;

import java.lang.reflect.Type;

public class AdvertLocationFetcher extends ApiClient {

    public static final String ADVERT_LOCATION_TYPE="10013";

    /**
     * TypeToken keeps the full generic type Result<AdvertLocation> at runtime, so Gson can build
     * the nested payload; a plain class literal would lose the type argument.
     */
    private final Type resultType = new TypeToken<Result<AdvertLocation>>() {}.getType();

    @Override
    protected <T> T get(String action, Type type) throws Exception {
        return super.get(action, type);
    }

    public AdvertLocation getAdvertLocation(String ver) throws Exception {
        // Asking get for String.class returns the raw body, so the "1" check can run before any
        // Gson parsing.
        String jsonString = (String) this.get(buildUrl("GetFocusConfig")+"?type=all_android&ver="+ver, String.class);
        AdvertLocation location =null;
        if(jsonString != null){
            if (!"1".equals(jsonString.trim())) {
                Result<AdvertLocation> result = GsonUtil.getGson().fromJson(jsonString, resultType);
                if (result != null) {
                    location = result.getReturnJSON();
                    // If getReturnJSON returns null, the version is not stamped and null is returned.
                    if (location != null) {
                        location.setVer(result.getVer());
                    }
                }
            }
        }
        return location;
    }


}
