package com.dralanor.itch.core.property

/**
 * Resolves templates such as "{playbackWs.baseurl}/v3": each "{name}" is replaced by the value
 * from the params map when it holds the name, otherwise by [get]. A placeholder with no value is
 * left as written. Subclasses supply [get].
 */
abstract class ItchAbstractPropertyResolver : ItchPropertyResolver {

    override fun resolve(key: String): String = resolve(key, emptyMap())

    override fun resolve(key: String, params: Map<String, Any>): String {
        return PLACEHOLDER.replace(key) { match ->
            val name = match.groupValues[1]
            val value = if (params.containsKey(name)) params[name] else get(name)
            value?.toString() ?: match.value
        }
    }

    private companion object {
        val PLACEHOLDER = Regex("\\{([^{}]+)\\}")
    }
}
