/*
 * Caches typefaces for the whole process, keyed by font resource ID or asset path. A font that is
 * missing or fails to load returns null and is not stored, so the next call tries to load it
 * again.
 */
package ca.evtara.fiberemote.tv

import android.content.Context
import android.graphics.Typeface
import android.util.SparseArray

import androidx.core.content.res.ResourcesCompat

import java.util.HashMap

object FontCache {

    private val resourcesCache = SparseArray<Typeface>()
    private val assetsCache = HashMap<String, Typeface>()

    fun get(resourceId: Int, context: Context): Typeface? =
        resourcesCache[resourceId] ?: try {
            ResourcesCompat.getFont(context, resourceId)?.let {
                resourcesCache.put(resourceId, it)
                it
            }
        } catch (e: Exception) {
            null
        }

    fun get(assetPath: String, context: Context): Typeface? =
        assetsCache[assetPath] ?: try {
            Typeface.createFromAsset(context.assets, assetPath)?.let {
                assetsCache[assetPath] = it
                it
            }
        } catch (e: Exception) {
            null
        }
}
