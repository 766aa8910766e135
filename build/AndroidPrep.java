/*
 * Builds Android classes and resources for a plain Maven build. Each AAR from target/aar-files is
 * unpacked into its own folder under target/aars, where its resources are mended and its jars are
 * copied into target/classes. The sorted list of these folders drives the rest: their res folders
 * become extra aapt inputs, and their manifests and R.txt files choose which library R classes are
 * written. All library R values are copied from the app's R.txt, so readSymbols must run on aapt's
 * output before writeLibraryRs runs.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * The Android part of the Maven build (run by maven-antrun-plugin in generate-sources):
 * 1. jetifies the AARs built on the old support library and unpacks every AAR from target/aar-files
 *    (its classes.jar and libs/*.jar go to target/classes, so javac and the tests see them);
 * 2. mends the AAR resources that Debian's aapt (API 29) can't read;
 * 3. links the manifest, src/main/res and every AAR's res with aapt into target/resources.ap_ (read by Robolectric);
 * 4. writes the app's R and an R for each library package, with just the symbols of that library's R.txt.
 */
public class AndroidPrep {
    static final String APP_PACKAGE = "com.cylerex.fcsocial";
    /** Packages whose R is the project's own source. */
    static final Set<String> OWN_R = Set.of(APP_PACKAGE, "androidx.lifecycle.viewmodel.savedstate");
    /** AARs built on com.android.support, rewritten to androidx. */
    static final List<String> JETIFY = List.of("com.rockerhieu.emojicon", "com.soundcloud.android", "com.github.orangegangsters",
            "com.github.chrisbanes.photoview", "com.facebook.stetho");

    /**
     * args[0] is the project base folder and args[1] is the framework resource file passed to aapt
     * with -I.
     */
    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]), frameworkRes = Paths.get(args[1]);
        Path target = base.resolve("target"), aars = target.resolve("aars"), classes = target.resolve("classes");
        Files.createDirectories(classes);
        List<Path> aarDirs = new ArrayList<>();
        try (Stream<Path> files = Files.list(target.resolve("aar-files"))) {
            // Sorting keeps the order of aarDirs, and so the order of the -S arguments, the same
            // on every run.
            for (Path aar : files.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList())) {
                String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
                Path dir = aars.resolve(name);
                aarDirs.add(dir);
                // A folder marked .done skips all unpacking but stays in aarDirs, so its res and
                // R.txt are still used. The marker is written last, so an AAR whose steps failed
                // is done again on the next run.
                if (Files.exists(dir.resolve(".done"))) continue;
                // The jetified copy goes to aar-jetified and is the one unpacked, so the input AAR
                // is left as it is.
                if (JETIFY.stream().anyMatch(name::startsWith)) aar = jetify(aar, target.resolve("aar-jetified").resolve(name + ".aar"));
                unzip(aar, dir);
                mendResources(dir.resolve("res"));
                List<Path> jars = new ArrayList<>(List.of(dir.resolve("classes.jar")));
                if (Files.isDirectory(dir.resolve("libs"))) try (Stream<Path> libs = Files.list(dir.resolve("libs"))) {
                    libs.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
                }
                // Jars are copied in list order, so a later jar overwrites a class file of the
                // same name.
                for (Path jar : jars) if (Files.exists(jar)) unzipClasses(jar, classes);
                Files.createFile(dir.resolve(".done"));
            }
        }
        Path gen = target.resolve("generated-sources").resolve("r"), symbols = target.resolve("r-symbols");
        // Clearing gen first removes any R for a library that is no longer present.
        deleteTree(gen);
        Files.createDirectories(gen);
        Files.createDirectories(symbols);
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "--auto-add-overlay", "--no-version-vectors",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-S", base.resolve("src/main/res").toString()));
        for (Path dir : aarDirs) if (Files.isDirectory(dir.resolve("res"))) { cmd.add("-S"); cmd.add(dir.resolve("res").toString()); }
        cmd.addAll(List.of("-I", frameworkRes.toString(), "-F", target.resolve("resources.ap_").toString(),
                "-J", symbols.toString(), "--output-text-symbols", symbols.toString()));
        Process aapt = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // stderr is merged into stdout and read to the end before waitFor, so the process cannot
        // block on a full pipe.
        String out = new String(aapt.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        int rc = aapt.waitFor();
        // The "nothing matches overlay file" lines are dropped; every other non-blank line is
        // shown.
        for (String line : out.split("\n")) if (!line.contains("nothing matches overlay file") && !line.isBlank()) System.out.println(line);
        if (rc != 0) throw new IllegalStateException("aapt failed: " + rc);
        Path appR = gen.resolve(APP_PACKAGE.replace('.', '/')).resolve("R.java");
        Files.createDirectories(appR.getParent());
        // aapt's R.java is moved into the app package's folder, where javac finds it as the app's
        // R.
        Files.move(symbols.resolve("R.java"), appR, StandardCopyOption.REPLACE_EXISTING);
        // Library R values come from the app's R.txt because only the linked app has the final
        // ids.
        writeLibraryRs(aarDirs, readSymbols(symbols.resolve("R.txt")), gen);
    }

    static Path jetify(Path in, Path out) throws IOException {
        Files.createDirectories(out.getParent());
        Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(), false, false, false, false, false, null)
                .transform2(Collections.singleton(new FileMapping(in.toFile(), out.toFile())), true, false);
        return out;
    }

    /** aapt 29 rejects {@code <id name=.../>} in values and knows no android:lStar (API 31). */
    static void mendResources(Path res) throws IOException {
        // AARs without a res folder have nothing to mend.
        if (!Files.isDirectory(res)) return;
        try (Stream<Path> files = Files.walk(res)) {
            // Only XML files whose folder name starts with "values" are changed, for example
            // values/ids.xml or values-v21/styles.xml.
            for (Path f : files.filter(p -> p.getParent().getFileName().toString().startsWith("values") && p.toString().endsWith(".xml"))
                    .collect(Collectors.toList())) {
                // For example, <id name="foo"/> becomes <item type="id" name="foo"/>.
                String xml = Files.readString(f), mended = xml.replaceAll("<id name=", "<item type=\"id\" name=")
                        .replaceAll("<attr name=\"android:lStar\"\\s*/>", "");
                // Unchanged files are not rewritten.
                if (!mended.equals(xml)) Files.writeString(f, mended);
            }
        }
    }

    /** Symbols of an R.txt: "type name" to its value ("0x7f..." or "{ ... }"), in file order. */
    static Map<String, String[]> readSymbols(Path rTxt) throws IOException {
        Map<String, String[]> symbols = new LinkedHashMap<>();
        for (String line : Files.readAllLines(rTxt)) {
            // The limit of 4 keeps an array value whole: "int[] styleable Foo { 0x1, 0x2 }" gives
            // key "styleable Foo" and value ["int[]", "{ 0x1, 0x2 }"]. Lines with fewer parts are
            // skipped, and a repeated key keeps its last value.
            String[] p = line.split(" ", 4);
            if (p.length == 4) symbols.put(p[1] + " " + p[2], new String[]{p[0], p[3]});
        }
        return symbols;
    }

    static void writeLibraryRs(List<Path> aarDirs, Map<String, String[]> app, Path gen) throws IOException {
        // Sorted maps and sets keep the generated files the same on every run, and AARs that share
        // a package add to one merged set of symbols.
        Map<String, Set<String>> byPackage = new TreeMap<>();
        for (Path dir : aarDirs) {
            Path rTxt = dir.resolve("R.txt"), manifest = dir.resolve("AndroidManifest.xml");
            if (!Files.exists(rTxt) || !Files.exists(manifest)) continue;
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
            // The first package attribute found in the manifest names the library; packages in
            // OWN_R get no generated R.
            if (!m.find() || OWN_R.contains(m.group(1))) continue;
            byPackage.computeIfAbsent(m.group(1), k -> new TreeSet<>()).addAll(readSymbols(rTxt).keySet());
        }
        for (Map.Entry<String, Set<String>> e : byPackage.entrySet()) {
            Map<String, StringBuilder> types = new TreeMap<>();
            for (String key : e.getValue()) {
                String[] typeName = key.split(" ");
                String[] value = app.get(key);
                // A styleable entry such as Foo_android_text is looked up again as Foo_text when
                // the first name is not found.
                if (value == null && typeName[0].equals("styleable")) value = app.get(key.replace("_android_", "_"));
                // A styleable name without an underscore is the array itself and falls back to an
                // empty array; every other missing symbol becomes int 0. For example, "styleable
                // Foo" gives new int[] { } and "styleable Foo_bar" gives 0.
                if (value == null) value = typeName[0].equals("styleable") && !typeName[1].contains("_")
                        ? new String[]{"int[]", "{ }"} : new String[]{"int", "0"};
                types.computeIfAbsent(typeName[0], t -> new StringBuilder())
                        .append("    public static ").append(value[0]).append(' ').append(typeName[1]).append(" = ")
                        .append(value[1].startsWith("{") ? "new int[] " + value[1] : value[1]).append(";\n");
            }
            StringBuilder src = new StringBuilder("package ").append(e.getKey()).append(";\n\npublic final class R {\n");
            // Each resource type becomes one nested class, written in alphabetical order.
            types.forEach((t, fields) -> src.append("  public static final class ").append(t).append(" {\n").append(fields).append("  }\n"));
            Path file = gen.resolve(e.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(file.getParent());
            Files.writeString(file, src.append("}\n"));
        }
    }

    static void unzip(Path zip, Path dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path to = dir.resolve(e.getName()).normalize();
                // Directory entries and entries whose normalised path leaves dir are skipped.
                // Parent folders are created as each file needs them.
                if (!to.startsWith(dir) || e.isDirectory()) continue;
                Files.createDirectories(to.getParent());
                Files.copy(in, to, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void unzipClasses(Path jar, Path classes) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Jar manifests are skipped so that the copies from different jars do not
                // overwrite each other in classes.
                if (e.isDirectory() || e.getName().equals("META-INF/MANIFEST.MF")) continue;
                Path to = classes.resolve(e.getName()).normalize();
                if (!to.startsWith(classes)) continue;
                Files.createDirectories(to.getParent());
                Files.copy(in, to, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> files = Files.walk(dir)) {
            // Reverse order puts every child path before its parent, so each folder is already
            // empty when it is deleted.
            for (Path p : files.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
