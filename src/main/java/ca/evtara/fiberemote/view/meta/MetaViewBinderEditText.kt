/*
 * Binds meta UI models to Android EditText views, one binder for a text field model and one for a
 * PIN entry model. Each model observable is observed on the binder's queue and subscribed through
 * the given subscription manager, so its values are pushed into the view. Text watchers carry user
 * edits back the other way. Text field edits become updateText calls. While the PIN field is
 * visible, each change becomes addDigit or removeDigit, then confirmLastEntry, and the new length
 * is announced for accessibility.
 */
package ca.evtara.fiberemote.view.meta

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText

import androidx.core.content.ContextCompat

import ca.evtara.fiberemote.accessibility.AccessibleBinder
import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings
import ca.evtara.fiberemote.core.dynamic.ui.MetaPinEntry
import ca.evtara.fiberemote.core.dynamic.ui.MetaTextField
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException
import ca.evtara.fiberemote.ticore.formatting.PluralStringFormatter

import ca.virginmobile.tv.android.R

import com.dralanor.coffeeshop.crema.view.ViewHelper
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager

/**
 * Passes null for additionalInputTypes, so only the flags from the model's input type and password
 * state apply.
 */
fun MetaViewBinder.bindMetaTextField(
    inputText: EditText,
    metaTextField: MetaTextField?,
    errorCallback: MetaViewBinder.ErrorCallback,
    subscriptionManager: SCRATCHSubscriptionManager
) {
    bindMetaTextField(inputText, metaTextField, null, errorCallback, subscriptionManager)
}

fun MetaViewBinder.bindMetaTextField(
    inputText: EditText,
    metaTextField: MetaTextField?,
    additionalInputTypes: Int?,
    errorCallback: MetaViewBinder.ErrorCallback,
    subscriptionManager: SCRATCHSubscriptionManager
) {
    // A null model leaves the field gone and returns before any subscription or listener is
    // attached.
    ViewHelper.visibleOrGone(inputText, metaTextField != null)
    if (metaTextField == null) return
    AutomationTestableBinder.bindAutomationTestable(metaTextField, inputText, subscriptionManager)
    AccessibleBinder.bindAccessible(metaTextField, inputText, subscriptionManager)
    metaTextField.text()
        .observeOn(queue)
        .subscribe(subscriptionManager) { s: String? ->
            if (inputText.text.toString() != s) {
                inputText.setText(s)
                // Puts the cursor at the end after a value is set from the model.
                inputText.setSelection(inputText.text.length)
            }
        }

    metaTextField.prompt()
        .observeOn(queue)
        .subscribe(subscriptionManager) { s: String? ->
            inputText.hint = s
            // Stores the prompt under "label" in the input extras bundle, which
            // getInputExtras(true) creates if absent.
            inputText.getInputExtras(true).putString("label", s)
        }

    SCRATCHObservableCombinePair(metaTextField.inputType(), metaTextField.isPassword)
        .observeOn(queue)
        .subscribe(subscriptionManager) { value ->
            val inputType = value.first().toInputType() or (additionalInputTypes ?: 0)
            val isPassword = value.second()
            if (isPassword!!) {
                // Changing the input type resets the typeface, so it is restored afterwards
                val typeface = inputText.typeface
                inputText.transformationMethod = PasswordTransformationMethod.getInstance()
                inputText.inputType = inputType or InputType.TYPE_TEXT_VARIATION_PASSWORD
                inputText.typeface = typeface
            } else {
                inputText.transformationMethod = null
                // Clears the password variation bit even if additionalInputTypes supplied it, so a
                // non-password field never carries it.
                inputText.inputType = inputType and InputType.TYPE_TEXT_VARIATION_PASSWORD.inv()
            }
        }

    metaTextField.isInError
        .observeOn(queue)
        .subscribe(subscriptionManager) { b: Boolean? ->
            errorCallback.isInErrorChanged(b!!)
        }

    inputText.addTextChangedListener(
        object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                // Fires for every change, including text set from the model above.
                metaTextField.updateText(s.toString())
            }
        }
    )
}

@Suppress("DEPRECATION")
fun MetaViewBinder.bindMetaPinEntry(
    pinField: EditText,
    pinEntry: MetaPinEntry,
    context: Context,
    subscriptionManager: SCRATCHSubscriptionManager
) {
    pinEntry.isVisible
        .observeOn(queue)
        .subscribe(subscriptionManager) { b ->
            pinField.visibility = if (b) View.VISIBLE else View.GONE
        }

    pinEntry.isEnabled
        .observeOn(queue)
        .subscribe(subscriptionManager) { b ->
            pinField.isEnabled = b!!
        }

    pinEntry.isInError
        .observeOn(queue)
        .subscribe(subscriptionManager) { b ->
            pinField.background = ContextCompat.getDrawable(
                context,
                if (b) R.drawable.bg_textfield_error else R.drawable.bg_textfield_normal
            )
        }

    pinEntry.enteredPinLength()
        .observeOn(queue)
        .subscribe(subscriptionManager) { pinLength: Int? ->
            if (pinLength != null && pinLength == 0) {
                pinField.text.clear()
            }
        }
    pinField.addTextChangedListener(
        object : TextWatcher {
            private var isAdding = false
            private var isDeleting = false

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            // afterTextChanged gets no counts, so the watcher records here whether this change
            // inserted or removed characters.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                isAdding = count > 0
                isDeleting = before > 0
            }

            override fun afterTextChanged(editable: Editable) {
                // Changes made while the field is not visible reach neither the model nor
                // accessibility.
                if (pinField.visibility != View.VISIBLE) {
                    return
                }

                if (isAdding) {
                    // Treats the last character as the new digit. For example, typing 3 after "12"
                    // gives "123", and substring(2) yields "3", so addDigit(3) is called.
                    pinEntry.addDigit(editable.toString().substring(editable.length - 1).toInt())
                    announcePinLengthForAccessibility(pinField, editable.length)
                } else if (isDeleting) {
                    pinEntry.removeDigit()
                    announcePinLengthForAccessibility(pinField, editable.length)
                }
                // Runs after every visible change, even one that neither added nor removed
                // characters.
                pinEntry.confirmLastEntry()
            }
        }
    )
}

@Suppress("DEPRECATION")
private fun announcePinLengthForAccessibility(text: EditText, currentLength: Int) {
    // The length picks the singular or plural string and is also passed as a formatting argument,
    // together with a fixed 4.
    text.announceForAccessibility(
        PluralStringFormatter.getFormatted(
            CoreLocalizedAccessibilityStrings.ACCESSIBILITY_PIN_FIELD_ENTRY_FEEDBACK_SINGULAR,
            CoreLocalizedAccessibilityStrings.ACCESSIBILITY_PIN_FIELD_ENTRY_FEEDBACK_PLURAL,
            currentLength,
            currentLength,
            4
        )
    )
}

/**
 * Maps the model's input type to Android class and variation flags. Any value other than the three
 * listed throws UnexpectedEnumValueException.
 */
private fun MetaTextField.InputType.toInputType(): Int {
    return when (this) {
        MetaTextField.InputType.TEXT -> InputType.TYPE_CLASS_TEXT
        MetaTextField.InputType.NUMERIC -> InputType.TYPE_CLASS_NUMBER
        MetaTextField.InputType.EMAIL -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        else -> throw UnexpectedEnumValueException(this)
    }
}
