/*
 * Returns the qualified name of a Kotlin class, or null for null.
 */
package app.reflect;

import kotlin.reflect.KClass;

public abstract class ClassNames {
  public static final String qualifiedNameOf(KClass<?> cl) {
    return cl != null ? cl.getQualifiedName() : null;
  }
}
