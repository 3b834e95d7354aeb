/*
 * Tag specification serialized as "tagList", pairing an optional list of values with answers.
 */
package ipc.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("tagList")
data class TagList(
        val value: List<String>?,
        val answers: List<Answer>
) : TagSpecification()
