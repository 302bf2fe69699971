/*
 * Declares the change_history string as a lazily built extension on Res.string, so its
 * StringResource is made once, on first access. Its single resource item has no qualifiers, so it
 * serves every locale and theme.
 */
@file:OptIn(InternalResourceApi::class)

package world.respect.shared.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

/** The compose resource accessors of the shared UI, as the resource plugin writes them. */
object Res {
    object string
}

val Res.string.change_history: StringResource by lazy {
    StringResource("string:change_history", "change_history", setOf(ResourceItem(setOf(),
        "composeResources/world.respect.shared.generated.resources/values/strings.commonMain.cvr", 0, 42)))
}
