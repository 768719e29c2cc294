/*
 * Gives the Java Class behind a KClass, either as stored or with a primitive class replaced by its
 * boxed wrapper class, and converts a Class back to a KClass. Both getters read jClass after
 * casting the receiver to ClassBasedDeclarationContainer.
 */
package classmapping

import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST")
val <T : Any> KClass<T>.java: Class<T>
    /**
     * Returns jClass unchanged, so a primitive KClass yields the primitive Class itself.
     */
    inline get() = (this as ClassBasedDeclarationContainer).jClass as Class<T>

@Suppress("UNCHECKED_CAST", "PLATFORM_CLASS_MAPPED_TO_KOTLIN")
val <T : Any> KClass<T>.javaObjectType: Class<T>
    get() = boxedClass((this as ClassBasedDeclarationContainer).jClass) as Class<T>

// Outside the getter: there the receiver's own "java" property would hide the java package.
private fun boxedClass(jClass: Class<*>): Class<*> {
        // Non-primitive classes return as they are; a primitive is matched by its name, so "int"
        // gives java.lang.Integer.
        if (!jClass.isPrimitive) return jClass
        // Primitive classes are mapped to their boxed wrapper classes
        val boxedClass = when (jClass.name) {
            "double" -> java.lang.Double::class.java
            "int" -> java.lang.Integer::class.java
            "byte" -> java.lang.Byte::class.java
            "char" -> java.lang.Character::class.java
            "long" -> java.lang.Long::class.java
            "void" -> java.lang.Void::class.java
            "boolean" -> java.lang.Boolean::class.java
            "float" -> java.lang.Float::class.java
            "short" -> java.lang.Short::class.java
            else -> jClass
        }
        return boxedClass
    }

/**
 * Delegates to the standard library's kotlin extension.
 */
fun <T : Any> Class<T>.getKotlinClass(): KClass<T> =
    this.kotlin
