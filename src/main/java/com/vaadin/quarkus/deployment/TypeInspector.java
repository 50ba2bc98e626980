package com.vaadin.quarkus.deployment;

import java.util.HashSet;
import java.util.Set;

import org.jboss.jandex.ClassInfo;
import org.jboss.jandex.IndexView;
import org.jboss.jandex.MethodInfo;
import org.jboss.jandex.ParameterizedType;
import org.jboss.jandex.Type;
import org.jboss.jandex.TypeVariable;

final class TypeInspector {

    private TypeInspector() {
    }

    /**
     * Collects concrete types into a collection, extracting concrete types from
     * parameterized types and including all concrete types from type variables
     */
    static Set<ClassInfo> collectTypes(Type type, IndexView index) {
        // The set keeps a type that occurs several times only once.
        Set<ClassInfo> concreteTypes = new HashSet<>();
        collectConcreteTypes(type, index, concreteTypes);
        return concreteTypes;
    }

    /**
     * Collects concrete types from methods return types and parameters into a
     * collection, extracting concrete types from parameterized types and
     * including all concrete types from type variables
     */
    static Set<ClassInfo> collectTypes(MethodInfo methodInfo, IndexView index) {
        Set<ClassInfo> concreteTypes = new HashSet<>();

        collectConcreteTypes(methodInfo.returnType(), index, concreteTypes);

        for (Type paramType : methodInfo.parameterTypes()) {
            collectConcreteTypes(paramType, index, concreteTypes);
        }

        return concreteTypes;
    }

    private static void collectConcreteTypes(Type type, IndexView index,
            Set<ClassInfo> collector) {
        // Needed because the owner of a top-level type and an absent wildcard bound arrive here as
        // null.
        if (type == null) {
            return;
        }

        switch (type.kind()) {
        case CLASS:
            // Types missing from the index, such as unindexed library classes, return null and are
            // skipped without error.
            ClassInfo classInfo = index.getClassByName(type.name());
            if (classInfo != null) {
                collector.add(classInfo);
            }
            break;
        case PARAMETERIZED_TYPE:
            // The raw class itself (List in List<Foo>), its owner and its type arguments are visited.
            ParameterizedType paramType = type.asParameterizedType();
            collectConcreteTypes(Type.create(paramType.name(), Type.Kind.CLASS),
                    index, collector);
            collectConcreteTypes(paramType.owner(), index, collector);
            for (Type arg : paramType.arguments()) {
                collectConcreteTypes(arg, index, collector);
            }
            break;
        case TYPE_VARIABLE:
            TypeVariable typeVar = type.asTypeVariable();
            for (Type bound : typeVar.bounds()) {
                collectConcreteTypes(bound, index, collector);
            }
            break;
        // The constituent is the innermost element type, so Foo[][] yields Foo.
        case ARRAY:
            collectConcreteTypes(type.asArrayType().constituent(), index,
                    collector);
            break;
        case WILDCARD_TYPE:
            // Upper bound for wildcards
            collectConcreteTypes(type.asWildcardType().extendsBound(), index,
                    collector);
            // Lower bound for wildcards
            collectConcreteTypes(type.asWildcardType().superBound(), index,
                    collector);
            break;
        // Primitives, void and other kinds add nothing.
        default:
            break;
        }
    }

}
