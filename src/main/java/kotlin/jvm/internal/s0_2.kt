package kotlin.jvm.internal

import eg.q_2
import eg.s_2

internal class s0_2(
  private val name: String,
  private val variance: s_2
) : q_2 {

  override fun o(): s_2 = variance

  override fun getName(): String = name

  companion object a_2 {

    /**
     * Prefixes in or out before the name, e.g. "out T"; invariant gets none.
     */
    fun a(typeParameter: q_2): String {
      return buildString {
        val variance = typeParameter.o()
        when (variance) {
          s_2.IN -> append("in ")
          s_2.OUT -> append("out ")
          else -> {
          }
        }
        append(typeParameter.getName())
      }
    }

  }

}
