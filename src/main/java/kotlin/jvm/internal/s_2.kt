package kotlin.jvm.internal

import eg.p
import java.lang.reflect.Type

interface s_2 : p {

  /**
   * Gives the Java reflection Type corresponding to this value.
   */
  fun l(): Type

}
