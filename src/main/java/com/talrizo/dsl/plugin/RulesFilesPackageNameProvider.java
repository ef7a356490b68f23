/*
 * Gives rule files an empty expected package, so package checks treat them as belonging to the
 * default package.
 */
package com.talrizo.dsl.plugin;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.groovy.lang.psi.GroovyFile;
import org.jetbrains.plugins.groovy.lang.resolve.ExpectedPackageNameProvider;

/**
 * Infers an empty package for rules files
 */
public class RulesFilesPackageNameProvider implements ExpectedPackageNameProvider {
    @Override
    public @Nullable String inferPackageName(@NotNull GroovyFile groovyFile) {
        // Uses the same name test as ImportContributor: a name containing ".rul" anywhere gets "",
        // and any other file gets null.
        return groovyFile.getName().contains(ImportContributor.RULE_FILE_EXTENSION) ? "" : null;
    }
}
