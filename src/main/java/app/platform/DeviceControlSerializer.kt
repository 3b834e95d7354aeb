/*
 * Builds the one IPC configuration that DeviceControlServiceClient passes to its connection
 * factory. It pairs DeviceControlCommandFactory, which maps numeric ids to DeviceControlCommand
 * values, with a JSON codec. The codec's polymorphic IpcModel module lists the payload classes
 * that requests and replies may carry.
 */
package app.platform

import ipc.IpcConfig
import ipc.IpcModel
import ipc.models.Event
import ipc.models.EventTagsUpdate
import ipc.models.EventDetails
import ipc.models.EventInfo
import ipc.models.EventsList
import devicecontrol.payloads.CancelConnectionRequest
import devicecontrol.payloads.ConnectToDeviceRequest
import devicecontrol.payloads.DeviceControlServiceDiscoveredDeviceState
import devicecontrol.payloads.EventVideoResourceUriRequest
import devicecontrol.payloads.DeviceControlServiceScanningFinished
import devicecontrol.payloads.SessionHeadersResponse
import devicecontrol.payloads.UriResponse
import ipc.errors.RemoteError
import notifications.DeviceNotification
import notifications.DeviceStatusNotification
import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.polymorphic

object DeviceControlSerializer {
  val config =
    IpcConfig(
      messageTypeFactory = DeviceControlCommandFactory(),
      jsonSerializer =
        Json {
          // Unknown JSON fields are skipped instead of failing decoding, so a payload with extra
          // fields still decodes into the registered class.
          ignoreUnknownKeys = true
          serializersModule = SerializersModule {
            // Payloads cross the channel as IpcModel, so kotlinx.serialization can only encode or
            // decode classes listed in this block. Any new request or reply type must be added
            // here, or serialization raises an error.
            polymorphic(IpcModel::class) {
//              Events
              subclass(Event::class, Event.serializer())
              subclass(EventTagsUpdate::class, EventTagsUpdate.serializer())
              subclass(EventInfo::class, EventInfo.serializer())
              subclass(EventDetails::class, EventDetails.serializer())

              subclass(DeviceNotification::class, DeviceNotification.serializer())
              subclass(EventsList::class, EventsList.serializer())

              subclass(
                DeviceStatusNotification::class,
                DeviceStatusNotification.serializer(),
              )
              // RemoteError sits among the ordinary replies, so it too can be decoded as an
              // IpcModel.
              subclass(RemoteError::class, RemoteError.serializer())

              // These three are the payloads that DeviceControlServiceClient sends or expects for
              // its URI and session-header calls.
              subclass(UriResponse::class, UriResponse.serializer())
              subclass(SessionHeadersResponse::class, SessionHeadersResponse.serializer())
              subclass(
                EventVideoResourceUriRequest::class,
                EventVideoResourceUriRequest.serializer(),
              )

              subclass(
                DeviceControlServiceDiscoveredDeviceState::class,
                DeviceControlServiceDiscoveredDeviceState.serializer(),
              )
              subclass(DeviceControlServiceScanningFinished::class, DeviceControlServiceScanningFinished.serializer())

              subclass(
                CancelConnectionRequest::class,
                CancelConnectionRequest.serializer(),
              )

              subclass(
                ConnectToDeviceRequest::class,
                ConnectToDeviceRequest.serializer(),
              )
            }
          }
        },
    )
}
