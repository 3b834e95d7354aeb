/*
 * Iterates an array front to back by index without copying it. index is the next slot to read, and
 * because it is a public var it can be changed from outside.
 */
package kotlin.jvm.internal

import kotlin.jvm.internal.markers.KMappedMarker

internal class IndexedArrayIterator<T>(val array: Array<T>) : Iterator<T>, KMappedMarker {

  var index = 0

  override fun hasNext(): Boolean = index < array.size

  override fun next(): T {
    try {
      return array[index++]
    } catch (e: ArrayIndexOutOfBoundsException) {
      // Undo the increment so a failed next leaves the position unchanged.
      index--
      throw NoSuchElementException(e.message)
    }
  }

}
