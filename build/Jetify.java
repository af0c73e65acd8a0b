// Rewrites a jar's android.support.* references to their androidx names (the Jetifier mapping), for libraries on
// Maven Central that still name the support library. Run: java -cp asm.jar:asm-commons.jar:jetifier-core.jar Jetify.java in out
import java.io.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;

public class Jetify {
    public static void main(String[] args) throws Exception {
        // Maps each support-library internal name to its androidx name; it is filled once from the
        // config and then only read by the remapper.
        Map<String, String> types = new HashMap<>();
        InputStream config = Jetify.class.getClassLoader().getResourceAsStream("default.generated.config");
        String text = new String(readAll(config), "UTF-8");
        // Every quoted pair whose key starts with android/support/ is picked out of the config
        // text without parsing its structure; putIfAbsent keeps the first value when a key
        // repeats.
        Matcher m = Pattern.compile("\"(android/support/[^\"]+)\"\\s*:\\s*\"([^\"]+)\"").matcher(text);
        while (m.find()) types.putIfAbsent(m.group(1), m.group(2));
        Remapper remapper = new Remapper() {
            @Override
            public String map(String name) {
                String mapped = types.get(name);
                // If the full name has no entry, the part before the first $ is looked up and the
                // rest is reattached: with a/B mapped to c/D, a/B$E becomes c/D$E.
                if (mapped == null && name.contains("$")) {
                    String outer = types.get(name.substring(0, name.indexOf('$')));
                    if (outer != null) mapped = outer + name.substring(name.indexOf('$'));
                }
                return mapped == null ? name : mapped;
            }
        };
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(args[0]));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[1]))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                byte[] data = readAll(in);
                if (e.getName().endsWith(".class")) {
                    ClassWriter writer = new ClassWriter(0);
                    new ClassReader(data).accept(new ClassRemapper(writer, remapper), 0);
                    data = writer.toByteArray();
                }
                // Only the name is carried over, so each entry is written with the output stream's
                // default compression; entries that aren't .class files are copied byte for byte.
                out.putNextEntry(new ZipEntry(e.getName()));
                out.write(data);
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        // On a ZipInputStream, read stops at the end of the current entry, so this returns the
        // bytes of just one entry.
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        return buf.toByteArray();
    }
}
