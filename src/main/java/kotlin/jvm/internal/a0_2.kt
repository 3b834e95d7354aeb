package kotlin.jvm.internal

internal class a0_2(val e: Class<*>, val q: String) : g_2 {

  /**
   * Equality and hash use only the class; q is ignored.
   */
  override fun equals(other: Any?): Boolean =
    other is a0_2 && i() == other.i()

  override fun hashCode(): Int = i().hashCode()

  override fun i(): Class<*> = e

  override fun toString(): String = "${i()} (Kotlin reflection is not available)"

}
