// Stand-ins for the reflection types that kotlin.jvm.internal's files name.
package eg

/** A class as a reflection object. */
interface f_2

/** A type as a reflection object. */
interface p

/** A type parameter: its variance and name. */
interface q_2 {
  fun o(): s_2

  fun getName(): String
}

/** The variance of a type parameter. */
enum class s_2 {
  INVARIANT,
  IN,
  OUT,
}
