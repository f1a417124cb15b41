package com.pelvalor.languagelibrary

/** A language pack from the server: the texts of one language, by key ("app00001" ...). */
data class LanguageResult(var code: String = "", var texts: HashMap<String, String> = HashMap())
