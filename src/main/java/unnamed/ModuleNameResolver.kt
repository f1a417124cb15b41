package unnamed

import java.lang.reflect.Method

object ModuleNameResolver {
    private class ReflectiveMethods(
        val getModuleMethod: Method?,
        val getDescriptorMethod: Method?,
        val nameMethod: Method?
    )

    /**
     * Reflection lookup runs once. Afterwards cache holds either the found methods or the
     * UNAVAILABLE marker. Unsynchronized, so racing threads may both look up and store equal
     * results.
     */
    private var cache: ReflectiveMethods? = null

    private val UNAVAILABLE = ReflectiveMethods(null, null, null)

    private fun loadMethods(continuation: ResumableContinuation<*>): ReflectiveMethods {
        return try {
            val getModule = Class::class.java.getDeclaredMethod("getModule")
            val moduleClass = continuation::class.java.classLoader.loadClass("java.lang.Module")
            val getDescriptor = moduleClass.getDeclaredMethod("getDescriptor")
            val descriptorClass = continuation::class.java.classLoader.loadClass("java.lang.module.ModuleDescriptor")
            val name = descriptorClass.getDeclaredMethod("name")
            ReflectiveMethods(getModule, getDescriptor, name).also { cache = it }
        } catch (e: Exception) {
            // Any failure, such as a runtime without java.lang.Module, is cached so later calls
            // return null immediately.
            UNAVAILABLE.also { cache = it }
        }
    }

    fun getModuleName(continuation: ResumableContinuation<*>): String? {
        val m = cache ?: loadMethods(continuation)
        // Identity check against the shared marker, not structural equality.
        if (m === UNAVAILABLE) return null

        val getModuleMethod = m.getModuleMethod ?: return null
        val module = getModuleMethod.invoke(continuation::class.java) ?: return null
        val getDescriptorMethod = m.getDescriptorMethod ?: return null
        val descriptor = getDescriptorMethod.invoke(module) ?: return null
        val nameMethod = m.nameMethod ?: return null
        val name = nameMethod.invoke(descriptor)
        return name as? String
    }
}
