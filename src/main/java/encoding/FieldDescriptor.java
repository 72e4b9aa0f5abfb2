package encoding;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.Map;

/**
 * A field consists of a name and additional properties keyed by annotation class.
 */
public final class FieldDescriptor {

  public final String name;
  /**
   * Keyed by annotation class; getAnnotation casts each value to Annotation, so each value must be
   * one.
   */
  public final Map properties;

  public FieldDescriptor(Map properties, String name) {
    this.name = name;
    this.properties = properties;
  }


  /** Create a field of the given name with no additional properties. */
  public static FieldDescriptor of(String name) {
    // Uses the immutable empty map, so this field equals any same-named field without properties.
    return new FieldDescriptor(Collections.emptyMap(), name);
  }

  /** Returns the property stored under the given annotation class, or null if there is none. */
  public final Annotation getAnnotation(Class annotationClass) {
    return (Annotation) properties.get(annotationClass);
  }

  @Override
  public final boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof FieldDescriptor)) {
      return false;
    }
    FieldDescriptor that = (FieldDescriptor) o;
    return name.equals(that.name) && properties.equals(that.properties);
  }

  @Override
  public final int hashCode() {
    return (31 * name.hashCode()) + properties.hashCode();
  }

  @Override
  public final String toString() {
    // Only the property values are printed, not their class keys.
    return "FieldDescriptor{" + "name=" + name + ", properties=" + properties.values() + '}';
  }
}
