// Stand-in for IntelliJ IDEA's VirtualFile (no registry serves the IDE): a file on disk.
package com.intellij.openapi.vfs;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public class VirtualFile {
    private final Path path;

    public VirtualFile(Path path) {
        this.path = path.toAbsolutePath().normalize();
    }

    public String getName() {
        return path.getFileName() == null ? "" : path.getFileName().toString();
    }

    public VirtualFile getParent() {
        return path.getParent() == null ? null : new VirtualFile(path.getParent());
    }

    /**
     * Uses platform separators here; IntelliJ's VirtualFile paths always use forward slashes.
     */
    public String getPath() {
        return path.toString();
    }

    @Override
    public String toString() {
        return path.toString();
    }

    public byte[] contentsToByteArray() throws IOException {
        return Files.readAllBytes(path);
    }
}
