/*
 * Turns an OkHttp Response into the requested Java type: a Bitmap through BitmapFactory, a String
 * as raw body text, and any other type as JSON parsed with the shared Gson. Codes 200–299 and 302
 * are accepted, but only a 200 body is decoded; other accepted codes give null. Any other status
 * closes the body and throws NetworkResponseException with the code and request URL. Read and
 * parse failures become NetworkRequestException or DataConvertException, and ApiClient shares one
 * lazily created instance through getInstance.
 */
package converter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.core.sdk.exception.DataConvertException;
import com.core.sdk.exception.NetworkRequestException;
import com.core.sdk.exception.NetworkResponseException;
import com.core.sdk.utils.GsonUtil;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.lang.reflect.Type;

public class DefaultResponseConverter implements ResponseConverter {
    private static DefaultResponseConverter instance = null;

    /**
     * The constructor is protected, so subclasses can override convert and reuse closeQuietly.
     */
    protected DefaultResponseConverter() {
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T convert(Response response, Type type) throws Exception {
        // With a null type the caller gets the raw Response back unchanged, and with a null
        // response the result is null.
        if(type==null||response==null){
            return (T) response;
        }
        if (type == void.class) {
            return null;
        }
        Object object = null;

        ResponseBody body = response.body();

        // When there is no body, the result stays null and is returned without any status check.
        if (body != null) {
            InputStream inputStream = null;
            Reader reader = null;

            int code = response.code();
            // isSuccessful covers 200–299, and 302 is added on top. So a 204 returns null without
            // error, while a 404 or 500 throws.
            if (response.isSuccessful() || code == 302) {
                // only a 200 response is converted; the body is closed for any accepted code
                try {
                    if (code == 200) {
                        if (type == Bitmap.class) {
                            inputStream = body.byteStream();

                            object = BitmapFactory.decodeStream(inputStream);
                        } else if (type == String.class) {
                            object = body.string();
                        } else {
                            reader = body.charStream();
                            object = GsonUtil.getGson().fromJson(reader, type);
                        }
                    }
                } catch (IOException e1) {
                    throw new NetworkRequestException(e1);
                } catch (JsonIOException e1) {
                    // Both JSON failures build the same DataConvertException from the request URL,
                    // or "" if there is no request, and the target type's name.
                    throw new DataConvertException(response.request() != null ? response.request().urlString() : "", type.toString());
                } catch (JsonSyntaxException e1) {
                    throw new DataConvertException(response.request() != null ? response.request().urlString() : "", type.toString());
                } finally {
                    // The reader and stream are closed first and then the body. Each close catches
                    // its own error, so a close failure never replaces the result or the exception
                    // already being thrown.
                    closeQuietly(reader);
                    closeQuietly(inputStream);
                    try {
                        body.close();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            } else {
                String message = response.request() != null ? response.request().urlString() : "";
                try {
                    body.close();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                throw new NetworkResponseException(code, message);
            }

        }
        return (T) object;
    }

    /**
     * Closes the stream if it is non-null and prints any close error instead of throwing it.
     */
    protected void closeQuietly(InputStream inputStream) {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Closes the reader if it is non-null, with the same swallow-and-print handling as the stream
     * overload.
     */
    protected void closeQuietly(Reader reader) {

        if (reader != null) {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Creates the instance on first use and reuses it afterwards; convert keeps no state between
     * calls.
     */
    public static DefaultResponseConverter getInstance() {
        if (instance == null) {
            instance = new DefaultResponseConverter();
        }
        return instance;
    }
}
