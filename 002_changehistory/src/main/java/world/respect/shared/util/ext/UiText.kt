/*
 * Wraps a StringResource as UiText, so view models hand the UI text that it resolves when shown.
 */
package world.respect.shared.util.ext

import org.jetbrains.compose.resources.StringResource

/** Text for the UI that is resolved when it is shown. */
sealed interface UiText

data class StringResourceUiText(val resource: StringResource) : UiText

fun StringResource.asUiText(): UiText = StringResourceUiText(this)
