/*
 * Streams each AAR's classes.jar as a nested zip, without writing the jar to disk, and writes its
 * file entries under args[0]. Archives are handled in list order, so a later AAR replaces a file
 * of the same path written by an earlier one.
 */
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Build step: copies every entry of each AAR's classes.jar into the folder args[0]. args[1] lists
 * the dependency files, joined by the path separator.
 */
public class UnpackAars {
    public static void main(String[] args) throws Exception {
        for (String aar : args[1].split(File.pathSeparator)) {
            // Other entries in the list, such as plain jars or folders, are passed over.
            if (aar.endsWith(".aar")) {
                try (ZipFile zip = new ZipFile(aar);
                     ZipInputStream in = new ZipInputStream(zip.getInputStream(zip.getEntry("classes.jar")))) {
                    for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                        Path out = Path.of(args[0], entry.getName());
                        if (!entry.isDirectory()) {
                            Files.createDirectories(out.getParent());
                            // Files.copy reads the ZipInputStream only up to the end of the
                            // current entry, so the loop can go on with getNextEntry.
                            Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                }
            }
        }
    }
}
