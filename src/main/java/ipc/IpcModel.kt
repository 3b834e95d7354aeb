package ipc

/**
 * The polymorphic base of every payload; each config registers its subclasses.
 */
interface IpcModel
