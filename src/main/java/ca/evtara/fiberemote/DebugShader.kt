/*
 * Applies a runtime shader, compiled once from a raw resource, to a view as its render effect, and
 * removes it again. Both calls do nothing below API 33 (TIRAMISU).
 */
package ca.evtara.fiberemote

import android.graphics.RenderEffect
import android.graphics.RuntimeShader
import android.os.Build
import android.view.View
import androidx.annotation.RequiresApi

import ca.virginmobile.tv.android.R

import kotlin.io.use

class DebugShader {
    companion object {
        @JvmStatic
        fun applyDebugShader(
            view: View,
            enabled: Boolean,
        ) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // The one lazily built shader instance is shared by every call, so each call
                // overwrites the uniforms the previous call set.
                val runtimeShader = Init.shader
                // Passing enabled raises both uniforms: 7.0 and 4.5 instead of 4.5 and 3.0.
                val smallRatio = if (enabled) 7.0f else 4.5f
                val largeRatio = if (enabled) 4.5f else 3.0f

                runtimeShader.setFloatUniform("smallRatio", smallRatio)
                runtimeShader.setFloatUniform("largeRatio", largeRatio)
                // The view's own rendered content reaches the shader through its shader uniform
                // named "background".
                val renderEffect = RenderEffect.createRuntimeShaderEffect(runtimeShader, "background")

                view.setRenderEffect(renderEffect)
            }
        }

        @JvmStatic
        fun removeDebugShader(view: View) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                view.setRenderEffect(null)
            }
        }

        private object Init {
            @get:RequiresApi(Build.VERSION_CODES.TIRAMISU)
            val shader: RuntimeShader by lazy {
                val context = FibeRemoteApplication.getInstance()
                context.resources.openRawResource(R.raw.contrast_shader).reader(charset = Charsets.UTF_8).use {
                    RuntimeShader(it.readText())
                }
            }
        }
    }
}
