/*
 * Turns a Retrofit response body into an org.json JSONObject. It reads the character stream line
 * by line, joins the lines without separators, parses the text and returns the result with an
 * unchecked cast to T.
 */
package vng.com.vn.trueid

import java.io.BufferedReader
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Converter

class JsonResponseConverter<T> : Converter<ResponseBody, T> {
  override fun convert(value: ResponseBody) = value.run {
    BufferedReader(charStream()).use { reader ->
      var response = StringBuilder()
      var line: String?
      do {
        line = reader.readLine()
        if (line != null) response.append(line)
      } while (line != null)
      reader.close()
      close()
      // Malformed text makes JSONObject throw JSONException, and because the cast is erased, a
      // wrong T only fails at the caller.
      JSONObject(response.toString()) as T
    }
  }
}
