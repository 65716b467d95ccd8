/*
 * Checks how AttachmentManager finds and unpacks attachments from a package jar. The first test
 * builds a .djar whose manifest marks two entries as attachments and one as a map. It opens a
 * manager for the map's path inside the package, then checks the extracted directory, the
 * classpath entries and the cleanup on stop. The second test shows that a plain zip with no
 * manifest gives no attachment directory and an empty classpath.
 */
package com.altevio.di.client.sdk.embedded;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AttachmentManagerTest {

    @Test
    void attachmentsListedInTheManifestAreExtracted(@TempDir Path dir) throws Exception {
        Manifest mf = new Manifest();
        mf.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        // "Attachment" and "attachment" both count as attachments, so the Artifact-Type match
        // ignores case.
        mf.getEntries().put("att/driver.jar", artifactType("Attachment"));
        mf.getEntries().put("att/more.zip", artifactType("attachment"));
        // A Map entry is not an attachment and must not appear among the extracted files.
        mf.getEntries().put("maps/m.map", artifactType("Map"));
        Path djar = dir.resolve("pkg-1.djar");
        try (JarOutputStream jar = new JarOutputStream(Files.newOutputStream(djar), mf)) {
            put(jar, "att/driver.jar", "jar bytes".getBytes(StandardCharsets.UTF_8));
            // more.zip holds inner.jar. Both appear in the listing, so a zip attachment is copied
            // as it is and its entries are also unpacked beside it.
            put(jar, "att/more.zip", zip("inner.jar", "inner"));
            put(jar, "maps/m.map", "map".getBytes(StandardCharsets.UTF_8));
        }

        // The first argument is the package path followed by /maps/m.map, so the manager works out
        // the package from the path of an artifact inside it. The second argument is the working
        // directory.
        AttachmentManager am = AttachmentManager.factory.attachmentManagerFor(djar + "/maps/m.map", dir.toString());
        am.start();
        File attDir = new File(am.getDirectoryName());
        String[] names = attDir.list();
        Arrays.sort(names);
        assertArrayEquals(new String[] { "driver.jar", "inner.jar", "more.zip" }, names);
        assertEquals("jar bytes", Files.readString(attDir.toPath().resolve("driver.jar")));
        // Three files are extracted, but addToClasspath returns two entries.
        assertEquals(2, am.addToClasspath().length);
        am.stop();
        // stop removes the extracted directory together with its contents.
        assertFalse(attDir.exists());
    }

    @Test
    void zipWithoutManifestIsAnOlderPackageWithoutAttachments(@TempDir Path dir) throws Exception {
        // An older-style package: a zip holding only m.tf.xml, with no manifest.
        Path pkg = Files.write(dir.resolve("old.djar"), zip("m.tf.xml", "<map/>"));
        AttachmentManager am = AttachmentManager.factory.attachmentManagerFor(pkg.toString(), dir.toString());
        am.start();
        // No attachments means no directory is created, so the name stays null.
        assertNull(am.getDirectoryName());
        assertEquals(0, am.addToClasspath().length);
    }

    /**
     * Per-entry manifest attributes carrying the Artifact-Type the manager reads.
     */
    private static Attributes artifactType(String type) {
        Attributes a = new Attributes();
        a.putValue("Artifact-Type", type);
        return a;
    }

    /**
     * Writes one complete entry; closing the stream is left to the caller.
     */
    private static void put(ZipOutputStream out, String name, byte[] data) throws IOException {
        out.putNextEntry(new ZipEntry(name));
        out.write(data);
        out.closeEntry();
    }

    /**
     * The try block closes the ZipOutputStream before toByteArray, so the zip's central directory
     * is already written when the bytes are taken.
     */
    private static byte[] zip(String name, String content) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(bytes)) {
            put(z, name, content.getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

}
