/*
 * Maps Android string resources to core localized strings by resource entry name, caching each
 * lookup by resource id in one concurrent map shared by all callers. getString and
 * tryGetCoreLocalizedStringFromStyledAttributes both read a resource id from styled attributes and
 * then resolve it through tryGetCoreLocalizedStringFromResId.
 */
package ca.evtara.fiberemote.view

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import ca.evtara.fiberemote.core.CoreLocalizedStrings
import ca.evtara.fiberemote.ticore.locale.LocalizedString
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap

object CoreStringsForAndroid {
    private val localizedStringsLookupById: ConcurrentMap<Int, LocalizedString?> = ConcurrentHashMap()

    @JvmStatic
    fun getString(context: Context, typedArray: TypedArray, attributeResourceId: Int): String? {
        // Stays an empty string when the attribute holds no resource reference; otherwise the core
        // string wins and the plain resource text is used only as a fallback.
        var value: String? = ""
        val attributeCoreString: LocalizedString?

        val resourceId = typedArray.getResourceId(attributeResourceId, -1)

        if (resourceId != -1) {
            attributeCoreString = tryGetCoreLocalizedStringFromResId(context, resourceId)
            value = attributeCoreString?.get()

            if (value == null) {
                value = typedArray.getString(attributeResourceId)
            }
        }

        return value
    }

    @JvmStatic
    fun tryGetCoreLocalizedStringFromResId(context: Context, resId: Int): LocalizedString? {
        // ConcurrentHashMap does not store a null result, so ids with no matching core string are
        // looked up again on every call, while ids with a match are resolved only once.
        return localizedStringsLookupById.computeIfAbsent(resId) {
            // The key comes from the resource entry name, not from the resource's text: an entry
            // named "a.B" gives "B", and a name with no dot gives the whole name because indexOf
            // returns -1.
            val resEntryName = context.getResources().getResourceEntryName(resId)
            // The core string key is the part of the entry name after the first dot
            val stringKeyInCoreStringEnum = resEntryName.substring(resEntryName.indexOf(".") + 1)
            try {
                return@computeIfAbsent CoreLocalizedStrings.valueOf(stringKeyInCoreStringEnum)
            } catch (e: IllegalArgumentException) {
                return@computeIfAbsent null
            }
        }
    }

    @JvmStatic
    fun tryGetCoreLocalizedStringFromStyledAttributes(
        context: Context,
        attrs: AttributeSet?,
        attributeSetForTextView: IntArray
    ): LocalizedString? {
        // Any other size throws IllegalStateException, since the resource id is always read from
        // index 0.
        check(attributeSetForTextView.size == 1) { "Only single item attribute set is supported." }
        val styledAttributes: TypedArray = context.obtainStyledAttributes(attrs, attributeSetForTextView)
        val resourceId = styledAttributes.getResourceId(0, -1)
        val coreString: LocalizedString? = if (resourceId != -1) {
            tryGetCoreLocalizedStringFromResId(context, resourceId)
        } else {
            null
        }
        styledAttributes.recycle()
        return coreString
    }
}
