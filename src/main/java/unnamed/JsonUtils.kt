package unnamed

/** LanguageActivity's name for [JsonParser]. */
typealias JsonUtils = JsonParser
