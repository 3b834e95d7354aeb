/*
 * Copies a collection into an Object array the way Collection.toArray does, trusting the iterator
 * over size when the two disagree. Both overloads size the array from size, grow it by about half
 * when the iterator yields more, and trim or null-terminate it when the iterator yields fewer. The
 * second overload reuses the caller's array when it is large enough.
 */
package kotlin.jvm.internal

/**
 * One shared empty array is returned for every empty collection.
 */
internal val EMPTY: Array<Any?> = arrayOfNulls<Any?>(0)

internal fun toArray(collection: Collection<*>): Array<Any?> {
  val size = collection.size
  if (size == 0) return EMPTY

  val iter = collection.iterator()
  // Size may disagree with iteration; the iterator decides the length.
  if (!iter.hasNext()) return EMPTY

  var array = arrayOfNulls<Any?>(size)
  var index = 0
  while (true) {
    array[index++] = iter.next()
    // The array is full: it is returned if iteration has ended, and grown otherwise.
    if (index >= array.size) {
      if (!iter.hasNext()) return array

      // Grow by about 1.5x, e.g. index 10 gives 31 >>> 1 = 15.
      var newSize = (index * 3 + 1).ushr(1)
      // On overflow, cap at Int.MAX_VALUE - 2, or fail once there.
      if (newSize <= index) {
        if (index >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
        newSize = Int.MAX_VALUE - 2
      }
      array = array.copyOf(newSize)
    } else {
      // Iteration ended early, so trim to the elements actually read.
      if (!iter.hasNext()) return array.copyOf(index)
    }
  }
}

/**
 * Example: a size-3 collection copied into a length-5 array fills slots 0 to 2, sets slot 3 to
 * null and returns the same array. Copied into a length-2 array, it allocates a new length-3 array
 * of the same component type.
 */
internal fun toArray(collection: Collection<*>, array: Array<Any?>): Array<Any?> {
  val size = collection.size
  if (size == 0) {
    if (array.isNotEmpty())
      // A null after the last element marks the end, as Collection.toArray(T[]) specifies.
      array[0] = null
    else
      return array
  } else {
    val iter = collection.iterator()
    if (!iter.hasNext()) {
      if (array.isNotEmpty())
        array[0] = null
      return array
    } else {
      // A larger array keeps the component type of the given one
      @Suppress("UNCHECKED_CAST")
      var result = if (size <= array.size) array
      else java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
      var index = 0
      while (true) {
        result[index++] = iter.next()
        if (index >= result.size) {
          if (!iter.hasNext()) return result

          var newSize = (index * 3 + 1).ushr(1)
          if (newSize <= index) {
            if (index >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
            newSize = Int.MAX_VALUE - 2
          }
          result = result.copyOf(newSize)
        } else {
          if (!iter.hasNext()) {
            // The caller's array held everything, so mark the end in place.
            return if (result === array) {
              array[index] = null
              array
            } else {
              // result is a fresh array here, so it is trimmed to the number of elements read.
              result.copyOf(index)
            }
          }
        }
      }
    }
  }
  // Reached only when size is 0, with the caller's array returned and its first slot nulled.
  return array
}
