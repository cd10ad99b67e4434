import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Build step: copies every entry of each AAR's classes.jar into the folder args[0]. args[1] lists
 * the dependency files, joined by the path separator; those that are not AARs are passed over.
 */
public class UnpackAars {
    public static void main(String[] args) throws IOException {
        for (String aar : args[1].split(File.pathSeparator)) {
            if (!aar.endsWith(".aar")) {
                continue;
            }
            try (ZipFile zip = new ZipFile(aar)) {
                ZipEntry classes = zip.getEntry("classes.jar");
                if (classes == null) {
                    continue;
                }
                try (ZipInputStream in = new ZipInputStream(zip.getInputStream(classes))) {
                    for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                        if (!entry.isDirectory()) {
                            Path out = Path.of(args[0], entry.getName());
                            Files.createDirectories(out.getParent());
                            Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                }
            }
        }
    }
}
