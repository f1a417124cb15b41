/*
 * Base for converters that map any nullable value to another nullable value.
 */
package unnamed

internal abstract class Transformer {
    abstract fun transform(value: Any?): Any?

}
