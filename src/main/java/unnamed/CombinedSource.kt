package unnamed

import kotlin.reflect.KAnnotatedElement
import kotlin.reflect.KClassifier
import kotlin.reflect.KDeclarationContainer

/**
 * This type only combines KDeclarationContainer, KAnnotatedElement and KClassifier and adds no members.
 */
interface CombinedSource<T> : KDeclarationContainer, KAnnotatedElement, KClassifier {
}
