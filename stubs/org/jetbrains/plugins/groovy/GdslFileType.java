// Stand-in for the Groovy plugin's GdslFileType (no registry serves the IDE): *.gdsl files.
package org.jetbrains.plugins.groovy;

public class GdslFileType {
    public static final GdslFileType INSTANCE = new GdslFileType();

    public String getDefaultExtension() {
        return "gdsl";
    }
}
