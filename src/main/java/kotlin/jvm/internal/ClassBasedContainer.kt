/*
 * A declaration container backed by a Java class, which it exposes through jClass.
 */
package kotlin.jvm.internal

import kotlin.reflect.KDeclarationContainer

internal interface ClassBasedContainer : KDeclarationContainer {

  /**
   * PackageClassReference bases its equality, hash and text on this class.
   */
  fun jClass(): Class<*>

}
