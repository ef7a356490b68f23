/*
 * Checks the import contributor and package provider registered in META-INF/plugin.xml against a
 * temporary project folder. Each test writes dsl/app.gdsl, whose first line names import files, a
 * rules class and a bootstrap file, with two import files beside it. It then asks the contributor
 * for the imports of a path under the project and compares their printed forms. The rule and
 * bootstrap files are only named, never created.
 */
package com.talrizo.dsl.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import host.Main;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.jetbrains.plugins.groovy.lang.psi.GroovyFile;
import org.jetbrains.plugins.groovy.lang.resolve.ExpectedPackageNameProvider;
import org.jetbrains.plugins.groovy.lang.resolve.imports.GrImportContributor;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImportContributorTest {
    private static final String FIRST_LINE = "// imports:base.txt,more.txt rulesToImport:app.rules.Pricing bootstrap:Boot.groovy";
    /**
     * The expected order is base.txt's two lines, a static star import of the rules class,
     * more.txt's two static lines, then the rules class again, so the rules import follows each
     * import file that was read.
     */
    private static final List<String> IMPORTS = List.of("import app.model.Order", "import app.util.*",
            "import static app.rules.Pricing.*", "import static app.util.Money.of", "import static app.util.Money.*",
            "import static app.rules.Pricing.*");

    @TempDir
    Path folder;
    private Project project;
    private GrImportContributor contributor;

    @BeforeEach
    void openProject() throws Exception {
        project = new Project(folder.toString());
        // Takes the first implementation listed under importContributor in plugin.xml.
        contributor = Main.extensions("importContributor", GrImportContributor.class).get(0);
    }

    private void writeScript(String firstLine) throws Exception {
        Files.createDirectories(folder.resolve("dsl"));
        Files.writeString(folder.resolve("dsl/app.gdsl"), firstLine + "\ncontributor {}\n");
        Files.writeString(folder.resolve("dsl/base.txt"), "app.model.Order\napp.util.*\n");
        // A leading "static" marks a static import and a trailing ".*" a star form, which gives
        // the four import kinds in IMPORTS.
        Files.writeString(folder.resolve("dsl/more.txt"), "static app.util.Money.of\nstatic app.util.Money.*\n");
    }

    private GroovyFile file(String path) {
        return new GroovyFile(project, new VirtualFile(folder.resolve(path)));
    }

    private List<String> imports(String path) {
        // Compared as strings, each printing as its import statement.
        return contributor.getFileImports(file(path)).stream().map(Object::toString).toList();
    }

    @Test
    void ruleFileGetsEveryKindOfImportAndTheRules() throws Exception {
        writeScript(FIRST_LINE);
        assertEquals(IMPORTS, imports("mod/src/rules/a.rul"));
    }

    @Test
    void bootstrapFileGetsTheSameImportsOnceTheScriptIsRead() throws Exception {
        writeScript(FIRST_LINE);
        // The bootstrap name is known only after a rule file's imports were computed, so this
        // order of calls is what the test checks.
        assertEquals(List.of(), imports("mod/src/Boot.groovy"));
        imports("mod/src/rules/a.rul");
        assertEquals(IMPORTS, imports("mod/src/Boot.groovy"));
    }

    @Test
    void secondModuleGetsTheSameImports() throws Exception {
        writeScript(FIRST_LINE);
        assertEquals(IMPORTS, imports("modA/src/rules/a.rul"));
        assertEquals(IMPORTS, imports("modB/src/rules/b.rul"));
    }

    @Test
    void otherFilesAndProjectsWithoutScriptGetNoImports() throws Exception {
        // There is no script yet, so even a rule file gets nothing; Other.groovy is neither under
        // rules nor the bootstrap file.
        assertEquals(List.of(), imports("mod/src/rules/a.rul"));
        writeScript(FIRST_LINE);
        assertEquals(List.of(), imports("mod/src/Other.groovy"));
    }

    @Test
    void ruleFilesExpectTheEmptyPackageAndOthersTheDefault() throws Exception {
        var provider = Main.extensions("expectedPackageNameProvider", ExpectedPackageNameProvider.class).get(0);
        // Rule files get the empty package, while other files get null so the default applies.
        assertEquals("", provider.inferPackageName(file("mod/src/rules/a.rul")));
        assertEquals(null, provider.inferPackageName(file("mod/src/Other.groovy")));
    }

    @Test
    void serviceFindsTheProjectsScript() throws Exception {
        writeScript(FIRST_LINE);
        var script = project.getService(ImportService.class).getGdslScriptPath();
        assertEquals(folder.resolve("dsl/app.gdsl").toString(), script.getPath());
    }

    @Test
    void unreadableImportFileAddsNoneOfItsImports() throws Exception {
        writeScript("// imports:missing.txt,more.txt rulesToImport:app.rules.Pricing");
        // The unreadable file drops its own two lines and its rules import, leaving entries 3 to
        // 5.
        assertEquals(IMPORTS.subList(3, 6), imports("mod/src/rules/a.rul"));
    }

    @Test
    void lineWithoutADotIsSkippedAndTheRestOfItsFileKept() throws Exception {
        writeScript(FIRST_LINE);
        // "static Money" has no dot, so only that line is dropped and the list stays unchanged.
        Files.writeString(folder.resolve("dsl/base.txt"), "static Money\napp.model.Order\napp.util.*\n");
        assertEquals(IMPORTS, imports("mod/src/rules/a.rul"));
    }

    @Test
    void scriptWithoutImportFilesGivesNone() throws Exception {
        writeScript("// rulesToImport:app.rules.Pricing bootstrap:Boot.groovy");
        // Without an imports key, even the rules class is not imported.
        assertEquals(List.of(), imports("mod/src/rules/a.rul"));
    }
}
