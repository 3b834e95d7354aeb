/*
 * Sealed serializable root for the Select and TagList variants, which are told apart by their
 * serial names.
 */
package ipc.models

import kotlinx.serialization.Serializable

@Serializable
sealed class TagSpecification {
    /**
     * An empty companion lets extension functions be attached to TagSpecification itself.
     */
    companion object;
}
