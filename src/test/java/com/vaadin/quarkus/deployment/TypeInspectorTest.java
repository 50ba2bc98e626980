/*
 * Builds a Jandex index of the nested sample classes once, before any test runs. The tests then
 * compare the simple names that TypeInspector.collectTypes returns for Sample's fields and methods
 * against expected sets. The cases cover plain, nested generic, type-variable, array and wildcard
 * types, as well as members that should contribute nothing.
 */
package com.vaadin.quarkus.deployment;

import static java.util.stream.Collectors.toSet;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jboss.jandex.ClassInfo;
import org.jboss.jandex.Index;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TypeInspectorTest {

    static class Foo {
    }

    static class Bar {
    }

    // Left out of the index on purpose.
    static class Unindexed {
    }

    static class Outer<T> {
        class Inner<U> {
        }
    }

    /**
     * The bound on T is what the variable test relies on: a field of type T is expected to yield
     * Foo.
     */
    static class Sample<T extends Foo> {
        Foo plain;
        Outer<Foo>.Inner<Bar> nested;
        T variable;
        Bar[][] array;
        Map<? extends Foo, ? super Bar> wildcards;
        Unindexed unindexed;
        int primitive;

        /**
         * The expected set is Bar, Foo and Outer. The int parameter adds nothing, and List is not
         * indexed, so it is absent as well.
         */
        Bar convert(List<Foo> foos, Outer<Bar> outer, int count) {
            return null;
        }

        void nothing() {
        }
    }

    private static Index index;
    private static ClassInfo sample;

    @BeforeAll
    static void indexSamples() throws Exception {
        // Unindexed is left out here, and JDK types such as List and Map are never indexed, so
        // none of them can appear in any result.
        index = Index.of(Foo.class, Bar.class, Outer.class, Outer.Inner.class,
                Sample.class);
        sample = index.getClassByName(Sample.class);
    }

    private static Set<String> names(Set<ClassInfo> types) {
        // Results are compared by simple name, which is enough to tell the nested samples apart.
        return types.stream().map(ClassInfo::simpleName).collect(toSet());
    }

    private static Set<String> fieldTypes(String field) {
        return names(TypeInspector.collectTypes(sample.field(field).type(), index));
    }

    private static Set<String> methodTypes(String method) {
        // firstMethod is unambiguous here because each method name in Sample occurs only once.
        return names(TypeInspector.collectTypes(sample.firstMethod(method), index));
    }

    @Test
    void collectsTheTypeOfOneField() {
        assertEquals(Set.of("Foo"), fieldTypes("plain"));
    }

    @Test
    void collectsReturnAndParameterTypesOfAMethod() {
        assertEquals(Set.of("Bar", "Foo", "Outer"), methodTypes("convert"));
    }

    @Test
    void visitsArgumentsOwnersBoundsAndElementTypes() {
        assertEquals(Set.of("Outer", "Inner", "Foo", "Bar"), fieldTypes("nested"));
        assertEquals(Set.of("Foo"), fieldTypes("variable"));
        assertEquals(Set.of("Bar"), fieldTypes("array"));
        assertEquals(Set.of("Foo", "Bar"), fieldTypes("wildcards"));
    }

    @Test
    void unindexedPrimitiveAndVoidAddNothing() {
        assertEquals(Set.of(), fieldTypes("unindexed"));
        assertEquals(Set.of(), fieldTypes("primitive"));
        // A void method with no parameters is expected to produce an empty set.
        assertEquals(Set.of(), methodTypes("nothing"));
    }
}
