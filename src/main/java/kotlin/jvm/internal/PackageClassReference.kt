/*
 * Stands for the class holding a package's top-level declarations when full Kotlin reflection is
 * absent. Listing its members throws, and its equality, hash and text come from packageClass
 * alone.
 */
package kotlin.jvm.internal

import kotlin.jvm.KotlinReflectionNotSupportedError
import kotlin.reflect.KCallable

internal class PackageClassReference(val packageClass: Class<*>, val moduleName: String) : ClassBasedContainer {

  /**
   * Equality and hash use only the class; moduleName is ignored.
   */
  override fun equals(other: Any?): Boolean =
    other is PackageClassReference && jClass() == other.jClass()

  override fun hashCode(): Int = jClass().hashCode()

  override fun jClass(): Class<*> = packageClass

  override val members: Collection<KCallable<*>>
    get() = throw KotlinReflectionNotSupportedError()

  /**
   * The text marks the reference as lacking reflection support, e.g. "class Foo (Kotlin reflection
   * is not available)".
   */
  override fun toString(): String = "${jClass()} (Kotlin reflection is not available)"

}
