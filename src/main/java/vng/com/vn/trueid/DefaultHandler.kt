package vng.com.vn.trueid

import java.lang.reflect.Type
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * Converts every response body to a JSONObject through JsonResponseConverter.
 */
class DefaultHandler : Converter.Factory() {
    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *> = JsonResponseConverter<Any>()
}
