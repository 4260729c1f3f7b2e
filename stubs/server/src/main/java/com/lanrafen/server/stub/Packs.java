// Stand-in for the LanraFen server, written for this plug-in's calls: the archives it serves, made in memory.
package com.lanrafen.server.stub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Packs {
    static final String[] MODULES = {"1.JavaSyntax", "2.JavaCore", "3.JavaMultithreading", "4.JavaCollections",
        "5.OnlineInternship"};

    private Packs() {
    }

    /** A zip (or jar) of the given entries; names ending in '/' are folders. */
    static byte[] zip(Map<String, byte[]> entries) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes, StandardCharsets.UTF_8)) {
            for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
                zip.putNextEntry(new ZipEntry(entry.getKey()));
                if (entry.getValue() != null) {
                    zip.write(entry.getValue());
                }
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static byte[] utf8(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * The LanraFenTasks project: one module per quest (each with src/, its .iml and an info page)
     * and the .idea/modules.xml that lists them. Folder entries go down to src/com/ so that an unzip
     * that only creates parent folders still makes src/.
     */
    static byte[] project(Catalog catalog) throws IOException {
        Map<String, byte[]> entries = new LinkedHashMap<>();
        StringBuilder modules = new StringBuilder();
        entries.put("LanraFenTasks/", null);
        entries.put("LanraFenTasks/.idea/", null);
        for (String module : MODULES) {
            String base = "LanraFenTasks/" + module + "/";
            for (String folder : List.of("", "src/", "src/com/", "src/com/lanrafen/")) {
                entries.put(base + folder, null);
            }
            entries.put(base + module + ".iml", utf8("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                    + "<module type=\"JAVA_MODULE\" version=\"4\">\n  <component name=\"NewModuleRootManager\" inherit-compiler-output=\"true\">\n"
                    + "    <exclude-output />\n    <content url=\"file://$MODULE_DIR$\">\n"
                    + "      <sourceFolder url=\"file://$MODULE_DIR$/src\" isTestSource=\"false\" />\n    </content>\n"
                    + "    <orderEntry type=\"inheritedJdk\" />\n    <orderEntry type=\"sourceFolder\" forTests=\"false\" />\n"
                    + "  </component>\n</module>\n"));
            String info = module.startsWith("5.") ? "Internship.info" : "Quest.info";
            entries.put(base + info, utf8(questInfo(catalog, module)));
            modules.append("      <module fileurl=\"file://$PROJECT_DIR$/").append(module).append('/').append(module)
                    .append(".iml\" filepath=\"$PROJECT_DIR$/").append(module).append('/').append(module).append(".iml\" />\n");
        }
        entries.put("LanraFenTasks/.idea/modules.xml", utf8("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<project version=\"4\">\n"
                + "  <component name=\"ProjectModuleManager\">\n    <modules>\n" + modules + "    </modules>\n  </component>\n</project>\n"));
        return zip(entries);
    }

    /** The info page of a module: the catalog's tasks of its quest. */
    private static String questInfo(Catalog catalog, String module) {
        int number = Integer.parseInt(module.substring(0, module.indexOf('.')));
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"UTF-8\"><title>").append(module)
                .append("</title></head>\n<body class=\"dark-content\"><h1>").append(module).append("</h1><ul>");
        catalog.tasks.stream().filter(t -> t.quest.id == number).forEach(t -> html.append("<li>").append(t.quest.level)
                .append('.').append(t.quest.lesson).append(' ').append(Catalog.html(t.title)).append("</li>"));
        return html.append("</ul></body></html>\n").toString();
    }

    /** The plug-in file the descriptors point to: a jar with META-INF/plugin.xml of the given version. */
    static byte[] plugin(String version) throws IOException {
        Map<String, byte[]> entries = new LinkedHashMap<>();
        entries.put("META-INF/MANIFEST.MF", utf8("Manifest-Version: 1.0\r\nImplementation-Version: " + version + "\r\n\r\n"));
        entries.put("META-INF/plugin.xml", utf8("<idea-plugin>\n  <id>com.lanrafen.plugin2</id>\n  <name>LanraFen</name>\n"
                + "  <version>" + Catalog.html(version) + "</version>\n  <vendor>LanraFen</vendor>\n</idea-plugin>\n"));
        return zip(entries);
    }

    /** A library jar: its sources compiled (javax.tools), with the sources beside the classes. */
    static byte[] library(Catalog.Library library) throws IOException {
        Map<String, byte[]> sources = new LinkedHashMap<>();
        library.sources.forEach((path, lines) -> sources.put(path, utf8(Catalog.lines(lines))));
        Map<String, byte[]> entries = new LinkedHashMap<>();
        entries.put("META-INF/MANIFEST.MF", utf8("Manifest-Version: 1.0\r\nImplementation-Title: " + library.libraryName
                + "\r\nImplementation-Version: " + library.libraryVersion + "\r\n\r\n"));
        try (Judge judge = new Judge(sources)) {
            List<Judge.CompileError> errors = judge.compile(List.of());
            if (!errors.isEmpty()) {
                throw new IllegalStateException("library " + library.libraryName + " does not compile: " + errors);
            }
            try (Stream<Path> walk = Files.walk(judge.classes)) {
                for (Path file : walk.filter(Files::isRegularFile).sorted().toList()) {
                    entries.put(judge.classes.relativize(file).toString().replace('\\', '/'), Files.readAllBytes(file));
                }
            }
        }
        entries.putAll(sources);
        return zip(entries);
    }
}
