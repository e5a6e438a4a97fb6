// Build step run by Maven (exec-maven-plugin, phase generate-sources) as a
// single-file Java program:  java src/build/AndroidPrep.java --key value ...
//
// 1. unpacks every AAR named in the lists that maven-dependency-plugin's
//    build-classpath wrote (direct and transitive AARs, in Maven's order);
// 2. expands each AAR's classes.jar and libs/*.jar into a class folder
//    (target/classes for main AARs, target/test-classes for test-only ones),
//    since Maven puts no AAR on a class path;
// 3. runs aapt2 (Debian package aapt): compiles the app's and each library's
//    res/, links them against framework-res.apk into the resource APK that
//    Robolectric reads, and writes R.java for the app package and its extra
//    packages (--extra-packages);
// 4. writes the R class of every library package from the library's R.txt and
//    the linked values (as AGP does), since AAR classes read their own R;
// 5. copies the app's source folders (--sources, colon separated, relative to
//    --basedir) less the files on the excluded list (--excluded: a file, or a
//    folder of *.txt files; one path a line relative to --basedir, '#' starts
//    a comment) into --sources-out, the one folder both kotlinc and javac compile.
//
// Only the JDK and aapt2 are needed (no unzip, no bash): arch-neutral.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

public class AndroidPrep {
    static Map<String, String> opt = new HashMap<>();

    public static void main(String[] args) throws Exception {
        for (int i = 0; i + 1 < args.length; i += 2) opt.put(args[i].replaceFirst("^--", ""), args[i + 1]);
        if (opt.containsKey("sources")) copySources(Paths.get(req("basedir")), req("sources"), Paths.get(req("excluded")), Paths.get(req("sources-out")));
        Path unpackDir = Paths.get(req("unpack-dir"));
        Files.deleteIfExists(Paths.get(req("apk") + ".cmd"));

        List<Path> mainLibs = unpackAll(readList(req("main-aars")), unpackDir.resolve("main"), Paths.get(req("main-classes")));
        if (opt.containsKey("test-aars"))
            unpackAll(readList(opt.get("test-aars")), unpackDir.resolve("test"), Paths.get(req("test-classes")));

        // aapt2 (aapt v1 can't: it insists that type 0x01 is attr, "First type is not attr!",
        // while the app's fixed ids put anim at 0x7f01....).
        String aapt2 = opt.getOrDefault("aapt2", "aapt2");
        Path flat = Paths.get(req("apk")).toAbsolutePath().getParent().resolve("aapt2");   // target/aapt2
        Files.createDirectories(flat);
        // compile: one .flata archive per res folder; libraries only when their AAR changed
        List<Path> libArchives = new ArrayList<>();
        LinkedHashSet<String> pkgs = new LinkedHashSet<>();
        for (String p : opt.getOrDefault("extra-packages", "").split("[:,]")) if (!p.isBlank()) pkgs.add(p.trim());
        for (Path lib : mainLibs) {
            Path res = lib.resolve("res");
            if (!Files.isDirectory(res) || isEmpty(res)) continue;
            Path out = flat.resolve(lib.getFileName() + ".flata");
            if (!Files.exists(out) || Files.getLastModifiedTime(out).compareTo(Files.getLastModifiedTime(lib.resolve(".unpacked"))) < 0)
                run(List.of(aapt2, "compile", "--dir", res.toString(), "-o", out.toString()));
            libArchives.add(out);
        }
        Path appFlat = flat.resolve("app.flata");
        run(List.of(aapt2, "compile", "--dir", req("res"), "-o", appFlat.toString()));

        // link: libraries as overlays in reverse order (the first AAR Maven lists, a direct
        // dependency, wins over its own dependencies), the app's res last (it wins over all).
        List<String> cmd = new ArrayList<>(List.of(aapt2, "link", "--auto-add-overlay", "--no-version-vectors",
                "--manifest", req("manifest"), "-I", req("framework"),
                "--java", req("gen"), "-o", req("apk")));
        if (opt.containsKey("min-sdk")) { cmd.add("--min-sdk-version"); cmd.add(opt.get("min-sdk")); }
        if (opt.containsKey("target-sdk")) { cmd.add("--target-sdk-version"); cmd.add(opt.get("target-sdk")); }
        String assets = opt.get("assets");
        if (assets != null && Files.isDirectory(Paths.get(assets))) { cmd.add("-A"); cmd.add(assets); }
        if (!pkgs.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", pkgs)); }
        Path symbols = flat.resolve("R.txt");
        cmd.add("--output-text-symbols"); cmd.add(symbols.toString());
        for (int i = libArchives.size() - 1; i >= 0; i--) { cmd.add("-R"); cmd.add(libArchives.get(i).toString()); }
        cmd.add("-R"); cmd.add(appFlat.toString());

        Files.createDirectories(Paths.get(req("gen")));
        Files.createDirectories(Paths.get(req("apk")).toAbsolutePath().getParent());
        run(cmd);

        // R classes of the libraries: AAR classes read their own R (never shipped in classes.jar).
        // AGP writes each with the symbols of the library's R.txt and the app's values; so do we
        // (a full R per library package, as --extra-packages would give, is ~1.7 MB of source each).
        String appPkg = manifestPackage(Paths.get(req("manifest")));
        int libR = writeLibraryRs(symbols, mainLibs, Paths.get(req("gen")), appPkg, pkgs);
        System.out.println("[AndroidPrep] " + mainLibs.size() + " main AARs (" + libArchives.size()
                + " with res), R for " + (pkgs.size() + 1) + " app packages and " + libR + " library packages");
    }

    /** Mirrors the source folders into out, less the excluded files; stale copies are removed, unchanged ones kept. */
    static void copySources(Path base, String roots, Path excludedList, Path out) throws IOException {
        Set<String> excluded = new HashSet<>();
        List<Path> lists = new ArrayList<>();
        if (Files.isDirectory(excludedList))
            try (var s = Files.list(excludedList)) { s.filter(x -> x.toString().endsWith(".txt")).sorted().forEach(lists::add); }
        else if (Files.exists(excludedList)) lists.add(excludedList);
        for (Path list : lists)
            for (String l : Files.readAllLines(list)) {
                l = l.replaceFirst("#.*", "").trim();
                if (!l.isEmpty()) excluded.add(l);
            }
        Set<Path> wanted = new HashSet<>();
        int n = 0;
        for (String root : roots.split("[:,]")) {
            Path src = base.resolve(root.trim());
            if (!Files.isDirectory(src)) continue;
            try (var s = Files.walk(src)) {
                for (Path f : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
                    if (excluded.contains(base.relativize(f).toString().replace('\\', '/'))) continue;
                    Path o = out.resolve(src.relativize(f).toString());
                    if (!wanted.add(o)) throw new IOException("two sources for " + o);
                    n++;
                    if (Files.exists(o) && Files.getLastModifiedTime(o).equals(Files.getLastModifiedTime(f))
                            && Files.size(o) == Files.size(f)) continue;
                    Files.createDirectories(o.getParent());
                    Files.copy(f, o, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
                }
            }
        }
        if (Files.isDirectory(out))
            try (var s = Files.walk(out)) {
                for (Path f : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator)
                    if (!wanted.contains(f)) Files.delete(f);
            }
        System.out.println("[AndroidPrep] " + n + " sources in the build, " + excluded.size() + " excluded");
    }

    static final Pattern SYM = Pattern.compile("^(int(?:\\[\\])?) (\\w+) (\\w+) (.*)$");

    static int writeLibraryRs(Path appSymbols, List<Path> libs, Path gen, String appPkg, Set<String> appExtra) throws IOException {
        Map<String, String[]> values = new HashMap<>();   // "type name" -> {javaType, value}
        for (String line : Files.readAllLines(appSymbols)) {
            Matcher m = SYM.matcher(line);
            if (m.matches()) values.put(m.group(2) + " " + m.group(3), new String[]{m.group(1), m.group(4)});
        }
        Map<String, TreeMap<String, TreeMap<String, String[]>>> byPkg = new TreeMap<>();
        Map<String, Integer> missing = new TreeMap<>();
        for (Path lib : libs) {
            Path rtxt = lib.resolve("R.txt");
            String pkg = manifestPackage(lib.resolve("AndroidManifest.xml"));
            if (pkg == null || pkg.equals(appPkg) || appExtra.contains(pkg) || !Files.exists(rtxt)) continue;
            for (String line : Files.readAllLines(rtxt)) {
                Matcher m = SYM.matcher(line);
                if (!m.matches()) continue;
                String[] v = values.get(m.group(2) + " " + m.group(3));
                // a symbol of an older dependency version that the linked set no longer has: AGP drops it too
                if (v == null) { missing.merge(pkg, 1, Integer::sum); continue; }
                byPkg.computeIfAbsent(pkg, k -> new TreeMap<>()).computeIfAbsent(m.group(2), k -> new TreeMap<>()).put(m.group(3), v);
            }
        }
        missing.forEach((k, n) -> System.out.println("[AndroidPrep] " + k + ": " + n + " R.txt symbols not in the linked resources, left out"));
        for (var e : byPkg.entrySet()) {
            StringBuilder sb = new StringBuilder("/* generated by AndroidPrep from R.txt */\npackage " + e.getKey()
                    + ";\n\npublic final class R {\n  private R() {}\n");
            for (var t : e.getValue().entrySet()) {
                sb.append("  public static final class ").append(t.getKey()).append(" {\n    private ").append(t.getKey()).append("() {}\n");
                for (var f : t.getValue().entrySet())
                    sb.append("    public static final ").append(f.getValue()[0]).append(' ').append(f.getKey()).append(" = ")
                      .append(f.getValue()[0].equals("int[]") ? "new int[] " : "").append(f.getValue()[1]).append(";\n");
                sb.append("  }\n");
            }
            sb.append("}\n");
            Path out = gen.resolve(e.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(out.getParent());
            Files.writeString(out, sb.toString());
        }
        return byPkg.size();
    }

    static void run(List<String> cmd) throws IOException, InterruptedException {
        Path log = Paths.get(req("apk") + ".cmd");
        Files.writeString(log, String.join(" ", cmd) + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        int rc = p.waitFor();
        if (!output.isBlank()) System.err.print(output);
        if (rc != 0) {
            System.err.println("[AndroidPrep] failed (exit " + rc + "): " + String.join(" ", cmd));
            System.exit(rc);
        }
    }

    static String req(String k) {
        String v = opt.get(k);
        if (v == null) throw new IllegalArgumentException("missing --" + k);
        return v;
    }

    static boolean isEmpty(Path dir) throws IOException {
        try (var s = Files.list(dir)) { return s.findAny().isEmpty(); }
    }

    /** The list file holds paths separated by the path separator (build-classpath's format). */
    static List<Path> readList(String file) throws IOException {
        List<Path> out = new ArrayList<>();
        Path f = Paths.get(file);
        if (!Files.exists(f)) return out;
        for (String s : Files.readString(f).trim().split("[" + File.pathSeparator + "\n]"))
            if (!s.isBlank()) out.add(Paths.get(s.trim()));
        return out;
    }

    static final Pattern PKG = Pattern.compile("<manifest[^>]*?\\spackage\\s*=\\s*\"([^\"]+)\"", Pattern.DOTALL);

    static String manifestPackage(Path manifest) throws IOException {
        if (!Files.exists(manifest)) return null;
        Matcher m = PKG.matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    /** Unpack each AAR into dir/<file name without .aar>, expand its jars into classesDir. */
    static List<Path> unpackAll(List<Path> aars, Path dir, Path classesDir) throws IOException {
        List<Path> libs = new ArrayList<>();
        Files.createDirectories(classesDir);
        for (Path aar : aars) {
            String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
            Path lib = dir.resolve(name);
            Path stamp = lib.resolve(".unpacked");
            // the stamp also records that the jars went into this classesDir (a clean build wipes both)
            Path classStamp = classesDir.resolve("META-INF/aar/" + name);
            if (!(Files.exists(stamp) && Files.exists(classStamp)
                    && Files.getLastModifiedTime(stamp).compareTo(Files.getLastModifiedTime(aar)) >= 0)) {
                unzip(aar, lib, e -> e.equals("classes.jar") || e.equals("AndroidManifest.xml") || e.equals("R.txt")
                        || e.startsWith("res/") || e.startsWith("assets/") || (e.startsWith("libs/") && e.endsWith(".jar")));
                List<Path> jars = new ArrayList<>();
                if (Files.exists(lib.resolve("classes.jar"))) jars.add(lib.resolve("classes.jar"));
                if (Files.isDirectory(lib.resolve("libs")))
                    try (var s = Files.list(lib.resolve("libs"))) { s.filter(x -> x.toString().endsWith(".jar")).sorted().forEach(jars::add); }
                for (Path jar : jars)
                    unzip(jar, classesDir, e -> !e.equalsIgnoreCase("META-INF/MANIFEST.MF") && !e.endsWith(".SF")
                            && !e.endsWith(".RSA") && !e.endsWith(".DSA") && !e.startsWith("META-INF/versions/"));
                Files.createDirectories(classStamp.getParent());
                Files.writeString(classStamp, aar + "\n");
                Files.writeString(stamp, aar + "\n");
            }
            libs.add(lib);
        }
        return libs;
    }

    interface Filter { boolean take(String entry); }

    static void unzip(Path zip, Path dest, Filter f) throws IOException {
        Files.createDirectories(dest);
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                String n = e.getName();
                if (!f.take(n)) continue;
                Path out = dest.resolve(n).normalize();
                if (!out.startsWith(dest)) throw new IOException("bad entry " + n + " in " + zip);
                if (e.isDirectory()) { Files.createDirectories(out); continue; }
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
