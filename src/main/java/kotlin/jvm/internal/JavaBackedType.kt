/*
 * A Kotlin type that can hand back its Java reflection counterpart.
 */
package kotlin.jvm.internal

import java.lang.reflect.Type
import kotlin.reflect.KType

interface JavaBackedType : KType {

  /**
   * Gives the Java reflection Type corresponding to this value.
   */
  fun javaType(): Type

}
