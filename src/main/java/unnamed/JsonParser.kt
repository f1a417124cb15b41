/*
 * Converts objects to and from JSON text through fastjson; parse only forwards to fromJson.
 */
package unnamed

import com.alibaba.fastjson.JSON

object JsonParser {
    fun toJson(obj: Any): String {
        return JSON.toJSONString(obj)
    }

    fun <T> fromJson(jsonString: String, clazz: Class<T>): T? {
        return JSON.parseObject(jsonString, clazz)
    }

    fun <T> parse(jsonString: String, clazz: Class<T>) = fromJson(jsonString, clazz)
}
