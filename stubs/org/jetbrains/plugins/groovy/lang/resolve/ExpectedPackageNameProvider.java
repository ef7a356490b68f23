// Stand-in for the Groovy plugin's extension point (no registry serves the IDE).
package org.jetbrains.plugins.groovy.lang.resolve;

import org.jetbrains.plugins.groovy.lang.psi.GroovyFile;

public interface ExpectedPackageNameProvider {
    String inferPackageName(GroovyFile groovyFile);
}
