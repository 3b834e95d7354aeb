/*
 * A serializable record of one event: its id, group id, start instant, duration, tags and video
 * streams.
 */
package ipc.models

import ipc.IpcModel
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.datetime.Instant
import kotlin.time.Duration

/**
 * Encoded data identifies this class by the serial name below, not by its Kotlin name.
 */
@Serializable
@SerialName("com.example.camera.smartcontrol.ipc.models.Event")
data class Event(
    val id: String,
    val groupId: String,
    val duration: Duration,
    val startTime: Instant,
    val tags: List<EventTag>,
    val videoStreams: List<VideoStream>
) : IpcModel
