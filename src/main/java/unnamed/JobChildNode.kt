package unnamed

/**
 * An abstract subtype of JobNode that adds no members of its own.
 */
abstract class JobChildNode<J : Job>(
    job: J
) : JobNode<J>(job)
