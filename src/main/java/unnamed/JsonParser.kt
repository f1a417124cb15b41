package unnamed

import com.alibaba.fastjson.JSON

fun toJson(obj: Any): String {
    return JSON.toJSONString(obj)
}

/**
 * The result may be null, so callers must check it.
 */
fun <T> fromJson(jsonString: String, clazz: Class<T>): T? {
    return JSON.parseObject(jsonString, clazz)
}
