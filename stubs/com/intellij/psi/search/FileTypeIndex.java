// Stand-in for IntelliJ IDEA's FileTypeIndex (no registry serves the IDE): walks the scope's folder.
package com.intellij.psi.search;

import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Collection;

import org.jetbrains.plugins.groovy.GdslFileType;

public class FileTypeIndex {
    public static Collection<VirtualFile> getFiles(GdslFileType fileType, GlobalSearchScope scope) {
        // Walks the disk on each call; IntelliJ answers from its prebuilt file index.
        try (var paths = Files.walk(scope.folder)) {
            return paths.filter(Files::isRegularFile)
                    .filter(path -> path.getFileName().toString().endsWith("." + fileType.getDefaultExtension()))
                    .sorted()
                    .map(VirtualFile::new)
                    .toList();
        }
        catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
