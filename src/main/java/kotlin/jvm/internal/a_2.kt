package kotlin.jvm.internal

internal class a_2<T>(val e: Array<T>) : Iterator<T>, yf.a_2 {

  var q = 0

  override fun hasNext(): Boolean = q < e.size

  override fun next(): T {
    try {
      return e[q++]
    } catch (e: ArrayIndexOutOfBoundsException) {
      // Undo the increment so a failed next leaves the position unchanged.
      q--
      throw NoSuchElementException(e.message)
    }
  }

}
