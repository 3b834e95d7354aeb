/*
 * Declares four named outcomes; their ordinals follow the order in which they are declared.
 */
package app.selection

enum class RegisterStatus {
    SUCCESSFUL,

    REREGISTER,

    CANCELLED,

    ALREADY_SELECTED,
}
