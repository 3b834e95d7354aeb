/*
 * A type parameter known only by its name and variance, for use when full Kotlin reflection is
 * absent. Asking for its bounds or whether it is reified throws KotlinReflectionNotSupportedError.
 * The companion renders any KTypeParameter the way Kotlin source writes it.
 */
package kotlin.jvm.internal

import kotlin.jvm.KotlinReflectionNotSupportedError
import kotlin.reflect.KType
import kotlin.reflect.KTypeParameter
import kotlin.reflect.KVariance

internal class NamedTypeParameter(
  override val name: String,
  override val variance: KVariance
) : KTypeParameter {

  override val upperBounds: List<KType>
    get() = throw KotlinReflectionNotSupportedError()

  override val isReified: Boolean
    get() = throw KotlinReflectionNotSupportedError()

  companion object {

    /**
     * Prefixes in or out before the name, e.g. "out T"; invariant gets none.
     */
    fun toString(typeParameter: KTypeParameter): String {
      return buildString {
        val variance = typeParameter.variance
        when (variance) {
          KVariance.IN -> append("in ")
          KVariance.OUT -> append("out ")
          else -> {
          }
        }
        append(typeParameter.name)
      }
    }

  }

}
