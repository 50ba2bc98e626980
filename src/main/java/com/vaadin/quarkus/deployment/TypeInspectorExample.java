/*
 * Walks the directory in args[0] for .class files and builds a Jandex index from all of them. It
 * then looks up the class named by args[1] and prints one line per field and method, listing the
 * sorted names of the types that TypeInspector.collectTypes returns for that member.
 */
package com.vaadin.quarkus.deployment;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;

import org.jboss.jandex.ClassInfo;
import org.jboss.jandex.FieldInfo;
import org.jboss.jandex.Index;
import org.jboss.jandex.Indexer;
import org.jboss.jandex.MethodInfo;

/**
 * Indexes the .class files under args[0] and prints, for each field and method
 * of the class args[1], the concrete indexed types that it refers to.
 */
public class TypeInspectorExample {

    public static void main(String[] args) throws Exception {
        List<Path> classFiles;
        // Files.walk holds directory handles open, so the stream is closed here and the paths are
        // collected into a list before it closes.
        try (Stream<Path> paths = Files.walk(Path.of(args[0]))) {
            classFiles = paths.filter(p -> p.toString().endsWith(".class"))
                    .toList();
        }
        Indexer indexer = new Indexer();
        for (Path classFile : classFiles) {
            try (InputStream in = Files.newInputStream(classFile)) {
                indexer.index(in);
            }
        }
        // complete() is called only after every file has been indexed, because the index is built
        // from everything fed in so far.
        Index index = indexer.complete();

        // args[1] must be a fully qualified class name that is present in the index built above.
        ClassInfo classInfo = index.getClassByName(args[1]);
        for (FieldInfo field : classInfo.fields()) {
            print(field.name(), TypeInspector.collectTypes(field.type(), index));
        }
        for (MethodInfo method : classInfo.methods()) {
            print(method.name(), TypeInspector.collectTypes(method, index));
        }
    }

    private static void print(String member, Set<ClassInfo> types) {
        // A TreeSet sorts the names, so the output order does not depend on how the returned set
        // iterates.
        Set<String> names = new TreeSet<>();
        types.forEach(type -> names.add(type.name().toString()));
        System.out.println(member + " -> " + names);
    }
}
