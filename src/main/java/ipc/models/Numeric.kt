/*
 * Stateless string-format constraint, serialized under the polymorphic type name "numeric".
 */
package ipc.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("numeric")
data object Numeric : StringFormat()
