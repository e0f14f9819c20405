/*
 * Wraps reflective field access: getter and setter force accessibility, hand a null field to
 * Guard.checkNull and then return quietly, rethrow ThreadDeath, and wrap any other failure in
 * ReflectionException. findFieldByType resolves the single declared field of a type, and the
 * remaining helpers copy public fields or mark members accessible.
 */
package com.networkbench.agent.impl.reflect;

import com.networkbench.agent.impl.util.Guard;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;

public final class FieldAccessor {
    public static Object getFieldValue(Field field, Object obj) {
    if (field == null) {
      Guard.checkNull(field);
      return null;
    }
    field.setAccessible(true);
    try {
      return field.get(obj);
    } catch (java.lang.ThreadDeath e) {
      throw e;
    } catch (Throwable t) {
      throw new ReflectionException("Unable to get value of field", t);
    }
  }
  
  public static void setFieldValue(Field field, Object o, Object value) {
    if (field == null) {
      Guard.checkNull(field);
      return;
    }
    field.setAccessible(true);
    try {
      field.set(o, value);
    }
    catch (java.lang.ThreadDeath e) {
      throw e;
    }
    catch (Throwable t) {
      throw new ReflectionException("Unable to set field", t);
    }
  }
  
    /**
     * getFields covers only public fields, inherited ones included; values are copied by
     * reference, and the first failing set aborts with earlier fields already copied.
     */
    public static void copyFields(Class cl, Object fromIt, Object toIt) throws IllegalAccessException {
    Field fields[] = cl.getFields();
    
    for (int i = 0; i < fields.length; i++) {
      fields[i].setAccessible(true);
      fields[i].set(toIt, fields[i].get(fromIt));
    }
  }
  
  /**
   * Returns the one field declared in the given class whose type is
   * assignable to the given type. An exception is raised if several
   * fields match or none does.
   */
  public static Field findFieldByType(Class reference_class, Class field_class) throws ReflectionException {
    Field[] fields = reference_class.getDeclaredFields();
    Field toReturn = null;
    
    for (int i = 0; i < fields.length; i++) {
      // Matching uses assignability, so a supertype such as Object.class matches every
      // non-primitive declared field, and two such fields raise the ambiguity error.
      if (field_class.isAssignableFrom(fields[i].getType())) {
        if (toReturn != null) {
          throw new ReflectionException("Field is ambiguous: " + toReturn.getName() + ", " + fields[i].getName());
        } else {
          toReturn = fields[i];
        }
      }
    }
    
    if (toReturn == null) {
      Guard.checkNull(toReturn);
      throw new ReflectionException("Could not find field matching type: " + field_class.getName());
    } else {
      toReturn.setAccessible(true);
      return toReturn;
    }
  }

  public static void makeAllAccessible(AccessibleObject[] array) {
    Guard.checkNull(array);
    for (int x = 0; x < array.length; x++) {
      AccessibleObject curr = array[x];
      Guard.checkNull(curr);
      // Null elements are reported to Guard and skipped rather than ending the loop.
      if (curr != null) {
        curr.setAccessible(true);
      }
    }
  }

  public static void makeAccessible(AccessibleObject main, AccessibleObject[] possArray) {
    Guard.checkNull(main);
    if (main != null) {
      main.setAccessible(true);
    }
    // A null or empty array is not forwarded to makeAllAccessible.
    if (possArray != null && possArray.length > 0) {
      makeAllAccessible(possArray);
    }
  }
}
