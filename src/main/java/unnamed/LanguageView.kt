/*
 * Receives the list of offered languages, then the chosen language's texts, which may be null.
 */
package unnamed

import com.pelvalor.languagelibrary.LanguageResult
import com.pelvalor.languagelibrary.LanguageTypeBean

interface LanguageView : ErrorCallback {
    fun showLanguageTypes(languageTypes: ArrayList<LanguageTypeBean>)

    fun showLanguageText(result: LanguageResult?)
}
