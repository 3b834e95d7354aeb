/*
 * Exception that carries a service error's code and message to the waiting requester.
 */
package ipc.client

import ipc.error.ErrorCode

data class MessengerClientException(
    private val code: ErrorCode,
    override val message: String?,
) : Exception()
