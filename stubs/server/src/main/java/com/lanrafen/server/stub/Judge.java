// Stand-in for the LanraFen server, written for this plug-in's calls: compiles, runs and style-checks solutions.
package com.lanrafen.server.stub;

import com.puppycrawl.tools.checkstyle.Checker;
import com.puppycrawl.tools.checkstyle.ConfigurationLoader;
import com.puppycrawl.tools.checkstyle.PropertiesExpander;
import com.puppycrawl.tools.checkstyle.api.AuditEvent;
import com.puppycrawl.tools.checkstyle.api.AuditListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

import org.xml.sax.InputSource;

/** Works in a temporary folder: src/ holds the sent files, classes/ the compiled ones. */
final class Judge implements AutoCloseable {
    static final long TIME_LIMIT_MS = Long.getLong("lanrafen.stub.run.timeout.ms", 10_000);
    private static final int OUTPUT_LIMIT = 64 * 1024;

    record CompileError(String file, long line, long column, long position, long start, long end, String code,
                        String message) {
    }

    record RunResult(boolean timeout, int exitCode, String stdout, String stderr) {
    }

    record StyleError(String file, long line, long column, String severity, String source, String key, String message) {
    }

    final Path dir;
    final Path src;
    final Path classes;

    /** Writes the files (relative paths; anything leaving the folder is refused). */
    Judge(Map<String, byte[]> files) throws IOException {
        dir = Files.createTempDirectory("lanrafen-stub-");
        src = Files.createDirectories(dir.resolve("src"));
        classes = Files.createDirectories(dir.resolve("classes"));
        for (Map.Entry<String, byte[]> file : files.entrySet()) {
            Path target = src.resolve(file.getKey()).normalize();
            if (!target.startsWith(src) || target.equals(src)) {
                throw new IllegalArgumentException("bad file path " + file.getKey());
            }
            Files.createDirectories(target.getParent());
            Files.write(target, file.getValue());
        }
    }

    List<Path> javaFiles() throws IOException {
        try (Stream<Path> walk = Files.walk(src)) {
            return walk.filter(p -> p.toString().endsWith(".java")).sorted().toList();
        }
    }

    /** Compiles every sent .java file against the class path; returns the errors (empty when it compiled). */
    List<CompileError> compile(List<Path> classPath) throws IOException {
        JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
        if (compiler == null) {
            throw new IllegalStateException("the server stand-in needs a JDK (javax.tools compiler)");
        }
        DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<>();
        List<String> options = new ArrayList<>(List.of("-d", classes.toString(), "-encoding", "UTF-8",
                "-proc:none", "-nowarn"));
        if (!classPath.isEmpty()) {
            options.addAll(List.of("-cp", join(classPath)));
        }
        try (StandardJavaFileManager files = compiler.getStandardFileManager(diagnostics, null, StandardCharsets.UTF_8)) {
            compiler.getTask(null, files, diagnostics, options, null, files.getJavaFileObjectsFromPaths(javaFiles())).call();
        }
        List<CompileError> errors = new ArrayList<>();
        for (Diagnostic<? extends JavaFileObject> d : diagnostics.getDiagnostics()) {
            if (d.getKind() == Diagnostic.Kind.ERROR) {
                String file = d.getSource() == null ? "" : relative(Path.of(d.getSource().toUri()));
                errors.add(new CompileError(file, d.getLineNumber(), d.getColumnNumber(), d.getPosition(),
                        d.getStartPosition(), d.getEndPosition(), d.getCode(), d.getMessage(null)));
            }
        }
        return errors;
    }

    /** Runs "java -cp classes[:libs] args..." in its own JVM with the time limit. */
    RunResult run(List<Path> classPath, List<String> args, String input) throws IOException, InterruptedException {
        List<Path> cp = new ArrayList<>(List.of(classes));
        cp.addAll(classPath);
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Xmx128m", "-Dfile.encoding=UTF-8", "-Dsun.stdout.encoding=UTF-8", "-Dstdout.encoding=UTF-8",
                "-cp", join(cp)));
        command.addAll(args);
        File out = dir.resolve("stdout.txt").toFile();
        File err = dir.resolve("stderr.txt").toFile();
        Process process = new ProcessBuilder(command).directory(dir.toFile())
                .redirectOutput(out).redirectError(err).start();
        process.getOutputStream().write(input == null ? new byte[0] : input.getBytes(StandardCharsets.UTF_8));
        process.getOutputStream().close();
        boolean finished = process.waitFor(TIME_LIMIT_MS, TimeUnit.MILLISECONDS);
        if (!finished) {
            process.destroyForcibly().waitFor();
        }
        return new RunResult(!finished, finished ? process.exitValue() : -1, read(out), read(err));
    }

    /** Hands the sent .java files to Checkstyle with the stand-in's configuration. */
    List<StyleError> styleCheck() throws Exception {
        List<StyleError> errors = new ArrayList<>();
        Checker checker = new Checker();
        try (InputStream config = Judge.class.getResourceAsStream("checkstyle.xml")) {
            checker.setModuleClassLoader(Checker.class.getClassLoader());
            checker.configure(ConfigurationLoader.loadConfiguration(new InputSource(config),
                    new PropertiesExpander(new Properties()), ConfigurationLoader.IgnoredModulesOptions.OMIT));
            checker.addListener(new AuditListener() {
                public void auditStarted(AuditEvent event) { }

                public void auditFinished(AuditEvent event) { }

                public void fileStarted(AuditEvent event) { }

                public void fileFinished(AuditEvent event) { }

                public void addError(AuditEvent event) {
                    errors.add(new StyleError(relative(Path.of(event.getFileName())), event.getLine(), event.getColumn(),
                            event.getSeverityLevel().getName(), event.getSourceName(),
                            event.getViolation().getKey(), firstLine(event.getMessage())));
                }

                public void addException(AuditEvent event, Throwable throwable) {
                    errors.add(new StyleError(relative(Path.of(event.getFileName())), 0, 0, "error",
                            throwable.getClass().getName(), "exception", String.valueOf(throwable.getMessage())));
                }
            });
            checker.process(javaFiles().stream().map(Path::toFile).toList());
        } finally {
            checker.destroy();
        }
        return errors;
    }

    /** A message's first line, with the temporary folder left out (a parse failure carries a stack trace). */
    private String firstLine(String message) {
        int end = message.indexOf('\n');
        return (end < 0 ? message : message.substring(0, end)).replace(src + File.separator, "");
    }

    private String relative(Path path) {
        return src.relativize(path.toAbsolutePath()).toString().replace(File.separatorChar, '/');
    }

    private static String join(List<Path> paths) {
        return String.join(File.pathSeparator, paths.stream().map(Path::toString).toList());
    }

    private static String read(File file) throws IOException {
        byte[] bytes = Files.readAllBytes(file.toPath());
        int length = Math.min(bytes.length, OUTPUT_LIMIT);
        return new String(bytes, 0, length, StandardCharsets.UTF_8);
    }

    @Override
    public void close() {
        try (Stream<Path> walk = Files.walk(dir)) {
            walk.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException ignored) {
            // a temporary folder left behind does no harm
        }
    }
}
