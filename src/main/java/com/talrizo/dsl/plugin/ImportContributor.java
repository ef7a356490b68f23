/*
 * Supplies extra Groovy imports to rule files, meaning any file whose name contains ".rul", and to
 * bootstrap files named by the project's GDSL script. getFileImports checks a per-project cache
 * under this instance's lock; on a miss it asks ImportService for the GDSL script, and
 * getImportsFromGdsl reads that script's first line for its "imports:", "rulesToImport:" and
 * "bootstrap:" values. Each listed import file is read relative to the script's directory, and
 * each of its lines becomes a regular, star, static or static-star import. A bootstrap file is
 * only recognised after some rule file has triggered a GDSL parse.
 */
package com.talrizo.dsl.plugin;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.groovy.lang.psi.GroovyFile;
import org.jetbrains.plugins.groovy.lang.resolve.imports.GrImportContributor;
import org.jetbrains.plugins.groovy.lang.resolve.imports.GroovyImport;
import org.jetbrains.plugins.groovy.lang.resolve.imports.RegularImport;
import org.jetbrains.plugins.groovy.lang.resolve.imports.StarImport;
import org.jetbrains.plugins.groovy.lang.resolve.imports.StaticImport;
import org.jetbrains.plugins.groovy.lang.resolve.imports.StaticStarImport;

public class ImportContributor implements GrImportContributor {
    private Logger log = Logger.getInstance(ImportContributor.class);
    public static final String RULE_FILE_EXTENSION = ".rul";
    /**
     * Maps the project key from cacheKey to the full import list built for it; guarded by the lock
     * on this instance.
     */
    private final Map<String, List<GroovyImport>> ruleFileToImportsCache = new HashMap<>();
    /**
     * Maps an import file's full path to the imports parsed from that file alone, so several
     * projects or rebuilds can reuse them.
     */
    private final Map<String, List<GroovyImport>> importsFileToImportsCache = new HashMap<>();
    private final Set<String> bootstrapFiles = ConcurrentHashMap.newKeySet(); // read outside the lock
    /**
     * One timestamp shared by every key, so an entry's age counts from the most recent rebuild of
     * any key.
     */
    private long lastCacheUpdated;
    /**
     * 60,000 ms is 60 seconds.
     */
    private final long cacheTtlMs = 60_000; // cache refresh timeout

    @NotNull
    @Override
    public List<GroovyImport> getFileImports(@NotNull GroovyFile groovyFile) {
        log.warn("start import contributor get file imports");
        var file = groovyFile.getOriginalFile().getVirtualFile();

        var imports = new ArrayList<GroovyImport>();
        // Other files get an empty list and never touch the caches or the lock.
        if (file == null || !(file.getName().contains(RULE_FILE_EXTENSION) || bootstrapFiles.contains(file.getName())))
            return List.of();

        var cacheKey = cacheKey(file);
        // The lock covers both maps and lastCacheUpdated, and getImportsFromGdsl runs inside it,
        // so its cache updates are serialized too.
        synchronized (this) {
            if (ruleFileToImportsCache.containsKey(cacheKey)) {
                var currentTime = System.currentTimeMillis();
                // Expiry is only checked on a hit; an expired hit clears both caches and falls
                // through to a full rebuild from disk.
                if (currentTime > lastCacheUpdated + cacheTtlMs) {
                    // cache ttl expired
                    ruleFileToImportsCache.clear();
                    importsFileToImportsCache.clear();
                }
                else {
                    // The cached list is the same instance returned on the rebuild that stored it.
                    return ruleFileToImportsCache.get(cacheKey);
                }
            }

            var importService = groovyFile.getProject().getService(ImportService.class);
            var gdslPath = importService.getGdslScriptPath();
            log.warn("gdslPath " + gdslPath);
            // Without a GDSL script nothing is cached, so the next call searches again and returns
            // an empty list.
            if (gdslPath != null) {
                imports.addAll(getImportsFromGdsl(gdslPath));
                lastCacheUpdated = System.currentTimeMillis();
                ruleFileToImportsCache.put(cacheKey, imports);
            }
        }

        return imports;
    }

    private Collection<? extends GroovyImport> getImportsFromGdsl(VirtualFile gdslPath) {
        var imports = new ArrayList<GroovyImport>();

        var firstLine = firstLineOfGdsl(gdslPath);
        if (firstLine == null)
            return imports;

        // gdsl can name a bootstrap file which also gets the imports
        var bootstrapFileName = bootstrapFileNameToAddImport(firstLine);
        if (bootstrapFileName != null) {
            bootstrapFiles.add(bootstrapFileName);
        }

        var importPathRaw = importFilePath(firstLine);
        if (importPathRaw == null)
            return imports;

        var importPaths = importPathRaw.split(",");
        // Import paths on the GDSL line are relative to the directory containing the GDSL script.
        var dirPath = gdslPath.getParent().getPath() + "/";
        for (var importPath : importPaths) {
            // A cached file's imports are appended without rereading it.
            if (importsFileToImportsCache.containsKey(dirPath + importPath)) {
                imports.addAll(importsFileToImportsCache.get(dirPath + importPath));
            }
            else {
                log.warn("path: " + dirPath + importPath);
                // Remembers where this file's entries begin so only they are cached under its path
                // below.
                var start = imports.size();
                try {
                    // Bytes are decoded with the platform default charset, and each "\n"-separated
                    // line is one import statement; a trailing "\r" is removed later by trim.
                    var content = new String(Files.readAllBytes(Paths.get(dirPath + importPath)));

                    var importStatements = new ArrayList<>(Arrays.asList(content.split("\n")));
                    // The same rule list is appended to each import file read here, e.g.
                    // "rulesToImport:a.B" adds "static a.B.*", which becomes a static-star import
                    // of a.B.
                    var addImports = rulesToImport(firstLine);

                    if (addImports != null) {
                        // add imports for rules
                        importStatements.addAll(Arrays.stream(addImports.split(",")).map(rule -> "static " + rule + ".*").toList());
                    }

                    for (var importStatement : importStatements) {
                        GroovyImport i;

                        // A static or star import without a dot is skipped, not the rest of the file.
                        if ((importStatement.startsWith("static") || importStatement.contains("*")) && !importStatement.contains(".")) {
                            log.warn("skipping: " + importStatement);
                            continue;
                        }

                        if (importStatement.startsWith("static") && !importStatement.contains("*")) {
                            //static app.process.ruleset.decision.DecisionTestRawResultsTO.getResponse
                            importStatement = importStatement.substring(importStatement.indexOf("static") + "static".length());      // app.process.ruleset.decision.DecisionTestRawResultsTO.getResponse
                            var classPart = importStatement.substring(0, importStatement.lastIndexOf("."));     // app.process.ruleset.decision.DecisionTestRawResultsTO
                            var methodName = importStatement.substring(importStatement.lastIndexOf(".") + 1);   // getResponse

                            i = new StaticImport(classPart.trim(), methodName.trim());
                        }
                        else if (importStatement.startsWith("static")) {
                            importStatement = importStatement.substring(importStatement.indexOf("static") + "static".length());      // app.process.ruleset.decision.*
                            importStatement = importStatement.substring(0, importStatement.lastIndexOf("."));                           // app.process.ruleset.decision
                            i = new StaticStarImport(importStatement.trim());
                        }
                        else if (importStatement.contains("*")) {
                            // e.g. "java.util.*" is cut at the last dot to "java.util".
                            importStatement = importStatement.substring(0, importStatement.lastIndexOf("."));
                            i = new StarImport(importStatement.trim());
                        }
                        else {
                            // The whole trimmed line is the class name, e.g. "java.util.List".
                            i = new RegularImport(importStatement.trim());
                        }

                        log.warn("adding: " + importStatement.trim() + ";" + i);
                        imports.add(i);
                    }
                }
                catch (Exception e) {
                    // Imports parsed before the failure stay in the list and are still cached for
                    // this path.
                    e.printStackTrace();
                }

                // This file's own imports are cached under its full path, so later lookups skip
                // reading it.
                importsFileToImportsCache.put(dirPath + importPath, new ArrayList<>(imports.subList(start, imports.size())));
            }
        }

        return imports;
    }

    private String rulesToImport(String gdslLine) {
        return valueFromGdslFile("rulesToImport:", gdslLine);
    }

    private String importFilePath(String gdslLine) {
        return valueFromGdslFile("imports:", gdslLine);
    }

    private String bootstrapFileNameToAddImport(String gdslLine) {
        return valueFromGdslFile("bootstrap:", gdslLine);
    }

    /**
     * The key may appear anywhere in the line; the value runs from the first non-blank character
     * after it up to the next space, e.g. "imports:a.txt,b.txt rulesToImport:x.Y" gives
     * "a.txt,b.txt" for "imports:".
     */
    private String valueFromGdslFile(String key, String gdslLine) {
        var pos = gdslLine.indexOf(key);
        if (pos == -1) {
            return null;
        }
        var str = gdslLine.substring(pos + key.length()).trim();
        pos = str.indexOf(' ');
        return pos == -1 ? str : str.substring(0, pos);
    }

    private String firstLineOfGdsl(VirtualFile gdslPath) {
        try {
            // Only the first line matters because every key is read from it; the bytes are decoded
            // with the platform default charset.
            return new String(gdslPath.contentsToByteArray()).split("\n")[0];
        }
        catch (Exception ignore) {}
        // A read failure yields null, which makes getImportsFromGdsl return no imports.
        return null;
    }

    private String cacheKey(VirtualFile file) {
        // Starts from the file's parent, e.g. "/work/proj/src/rules/a.rul" walks up from "rules"
        // to "src" and yields "proj".
        return findProjectDirname(file.getParent());
    }

    // name of the directory that contains the nearest "src" ancestor, or "" if there is none
    private String findProjectDirname(VirtualFile path) {
        // The walk stops at a node with no parent, so the filesystem root itself is never matched
        // as "src".
        return path != null && path.getParent() != null ? "src".equals(path.getName()) ? path.getParent().getName() : findProjectDirname(path.getParent()) : "";
    }
}
