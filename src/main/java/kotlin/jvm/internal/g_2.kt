package kotlin.jvm.internal

import eg.f_2

internal interface g_2 : f_2 {

  /**
   * a0_2 bases its equality, hash and text on this class.
   */
  fun i(): Class<*>

}
