package ipc.model

import ipc.IpcModel

/**
 * What a request resumes with when its reply carries no payload.
 */
class EmptyResponse : IpcModel
