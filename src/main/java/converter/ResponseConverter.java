/*
 * Contract for turning an OkHttp Response into an object of a reflective Type.
 */
package converter;

import com.squareup.okhttp.Response;

import java.lang.reflect.Type;

/**
 * 响应数据转换接口
 */
public interface ResponseConverter {

    public  <T> T convert(Response response, Type type) throws Exception;
}
