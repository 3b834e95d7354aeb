package ipc.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The sealed base of the constraints a tag specification carries.
 */
@Serializable
@SerialName("com.example.camera.smartcontrol.ipc.models.Constraint")
sealed class Constraint
