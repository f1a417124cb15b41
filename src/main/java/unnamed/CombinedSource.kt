package unnamed

import kotlin.reflect.KDeclarationContainer as pn0
import kotlin.reflect.KAnnotatedElement as ln0
import kotlin.reflect.KClassifier as on0

/**
 * This type only combines pn0, ln0 and on0 and adds no members.
 */
interface CombinedSource<T> : pn0, ln0, on0 {
}
