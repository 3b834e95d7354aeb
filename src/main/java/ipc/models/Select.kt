/*
 * Tag specification serialized as "select", pairing an optional single value with answers.
 */
package ipc.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("select")
data class Select(
        val value: String?,
        val answers: List<Answer>
) : TagSpecification()
