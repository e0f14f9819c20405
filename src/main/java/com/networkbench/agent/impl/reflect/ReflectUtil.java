package com.networkbench.agent.impl.reflect;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class ReflectUtil {

  public static final boolean DEBUG = false;

  /**
   * Return "class.method:line" of the first stack frame whose class name
   * does not start with any of the given prefixes, or null if there is none.
   */
  public static String getFirstStackFrameExcluding(String[] packageList) {
      // The first frame is this method itself, so packageList must cover this class's package or
      // the result is always this method.
      for (StackTraceElement stackElem : new Throwable().getStackTrace()) {
          String className = stackElem.getClassName() ;
          if (!startsWithAny(className, packageList)) {
              String lineno = Integer.toString(stackElem.getLineNumber());
              return stackElem.getClassName()+"."+stackElem.getMethodName()+":"+lineno;
          }
      }
      return null;
  }

  /**
   * a and every entry of b must be non-null; an empty b gives false.
   */
  public static final boolean containsAny(String a, String[] b) {
      for (String s : b) {
          if (a.contains(s)) return true;
      }
      return false;
  }
  
  private static final boolean startsWithAny(String a, String[] b) {
      for (String s : b) {
          if (a.startsWith(s)) return true;
      }
      return false;
  }
  
  /**
   * Returns true if any class names in the current call stack contain any of 
   * the strings in b. This code does not exclude any stack frames.
   * @return true if any names match
   */
  public static boolean stackContainsAny(String[] b) {
      // This method's own frame is included, so an entry such as "ReflectUtil" always yields true.
      StackTraceElement[] stackTrace = new Throwable().getStackTrace();
      boolean contained = false;
      for (StackTraceElement s : stackTrace) {
          if (containsAny(s.getClassName(),b)) {
              contained = true;
              break;
          }
      }
      return contained;
  }
  
  /**
   * Recurses into interfaces as well as superclasses; the set drops duplicates from shared
   * interfaces. Null and Object add nothing, so Object is never included.
   */
  public static Set getAllSupertypes(Class baseClass) {
    Set s = new HashSet();
    if (baseClass == null || baseClass.equals(Object.class)) return s;
    s.add(baseClass);
    s.addAll(getAllSupertypes(baseClass.getSuperclass()));
    Class[] iferaces = baseClass.getInterfaces();
    for (Class i : iferaces)
      s.addAll(getAllSupertypes(i));
    return s;
  }

  /**
   * Includes private and overridden methods of every supertype, but never those declared by
   * Object.
   */
  public static Set /*Method*/getAllDeclaredMethods(Class c) {
      Set methods = new HashSet();
      Iterator iter = getAllSupertypes(c).iterator();
      while (iter.hasNext()) {
          Class type = (Class)iter.next();
          Method[] meths = type.getDeclaredMethods();
          for (Method m : meths) {
              methods.add(m);
          }
      }
      return methods;
  }

  /**
   * Return the first declared constructor of the named class whose
   * parameter types match the signature, or null if none matches.
   *
   * @throws ClassNotFoundException
   */
  public static Constructor findConstructor(String classname, Class[] targetSig) throws ClassNotFoundException {
      Constructor[] constructors = Class.forName(classname).getDeclaredConstructors();
      for (int c = 0; c < constructors.length; c++) {
          boolean match = true;
          Constructor currentConstructor = constructors[c];
          Class[] currentConstructorParams = currentConstructor.getParameterTypes();
          // Types must be equal, not merely assignable, so a subtype or a boxed type never matches
          // a primitive parameter.
          if (currentConstructorParams.length != targetSig.length)
              continue;
          for (int i = 0; i < currentConstructorParams.length; i++) {
              if (!currentConstructorParams[i].equals(targetSig[i])) {
                  match = false;
              }
          }
          if (match) {
              return currentConstructor;
          }
      }
      return null;
  }
}
