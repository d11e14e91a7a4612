/*
 * Runs each task through Debian's gradle on a small build written to a temp folder, with the
 * compiled plugin on its buildscript classpath, and checks what the task prints or writes.
 */
package inc.chaos.build.gradle.plugs.info

import org.junit.BeforeClass
import org.junit.ClassRule
import org.junit.Test
import org.junit.rules.TemporaryFolder

import static org.junit.Assert.assertEquals
import static org.junit.Assert.assertFalse
import static org.junit.Assert.assertTrue

class InfoTasksTest {

    /**
     * One folder serves the whole class, so every test runs against the same 'demo' build written
     * once in writeBuild; configurationTasksAbsentWithoutJavaPlugin adds its own 'plain' folder
     * beside it.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder()

    /**
     * Resolved against the test JVM's working directory and made absolute, so the generated build
     * script, which runs elsewhere, can still load the plugin classes.
     */
    static final String CLASSES = new File('target/classes').absolutePath

    static File build
    /**
     * Path of the empty lib jar, which the classpath and source set assertions expect to see
     * printed.
     */
    static String jar

    @BeforeClass
    static void writeBuild() {
        build = tmp.newFolder('demo')
        // Lays out a Maven repository by hand: group org.example becomes org/example, then
        // artifact lib, then version 1.0.
        def lib = new File(build, 'repo/org/example/lib/1.0')
        lib.mkdirs()
        // An empty jar is enough, because the tests check only names and paths and never read its
        // contents.
        new File(lib, 'lib-1.0.jar').bytes = new byte[0]
        // This minimal POM lets Gradle resolve org.example:lib:1.0 with --offline and no remote
        // repository.
        new File(lib, 'lib-1.0.pom').text = '<project><modelVersion>4.0.0</modelVersion><groupId>org.example</groupId>' +
                '<artifactId>lib</artifactId><version>1.0</version></project>'
        jar = new File(lib, 'lib-1.0.jar').path
        new File(build, 'other').mkdirs()
        new File(build, 'other/settings.gradle').text = "rootProject.name = 'other'"
        // 'sub' becomes a subproject and 'other' an included build, which the includedBuildsInfo
        // and subproject projectInfo tests depend on.
        new File(build, 'settings.gradle').text = "rootProject.name = 'demo'\ninclude 'sub'\nincludeBuild 'other'"
        // $CLASSES is filled in now, but \$buildDir is escaped so that Gradle resolves it when it
        // runs the script; lib is declared in both compile and archives.
        new File(build, 'build.gradle').text = """
buildscript {
    repositories { maven { name = 'scripts'; url 'repo' } }
    dependencies { classpath files('$CLASSES') }
}
allprojects {
    apply plugin: 'java'
    apply plugin: 'inc.chaos.build.gradle.info'
    repositories {
        maven { url rootProject.file('repo') }
        flatDir { dirs 'libs' }
    }
    dependencies { compile 'org.example:lib:1.0'; archives 'org.example:lib:1.0' }
}
task reposReport(type: inc.chaos.build.gradle.plugs.info.ReposInfoReport) {
    outputFile = file("\$buildDir/repos.html")
    reposDirs = [file('repo')]
    reposFiles = [fileTree('repo')]
}
"""
    }

    static String gradle(File dir, String... tasks) {
        // -q keeps stdout down to the tasks' own output, and --offline limits resolution to the
        // local repo.
        def proc = (['gradle', '--offline', '-q', '-p', dir.path] + tasks.toList()).execute()
        def out = new StringBuilder(), err = new StringBuilder()
        // Reads stdout and stderr together, so the child process cannot stall on a full pipe; a
        // nonzero exit fails the test with stderr as its message.
        proc.waitForProcessOutput(out, err)
        assertEquals(err.toString(), 0, proc.exitValue())
        out.toString()
    }

    @Test
    void includedBuildsInfo() {
        def out = gradle(build, ':includedBuildsInfo')
        assertTrue(out, out.contains('[ChaosInfoPlugin] includedBuilds[1]:'))
        assertTrue(out, out.contains(' - includedBuild[other]'))
    }

    @Test
    void configurationInfo() {
        def out = gradle(build, ':configurationInfo')
        assertTrue(out, out.contains("\tconfiguration ':compile'"))
    }

    @Test
    void componentsInfo() {
        def out = gradle(build, ':componentsInfo')
        assertTrue(out, out.contains('\tjava => '))
    }

    @Test
    void repositoryInfoPrintsUrlOrDirs() {
        def out = gradle(build, ':repositoryInfo')
        assertTrue(out, out.contains("repository: maven ('${new File(build, 'repo').toURI()}')"))
        // flatDir prints its dirs as a bracketed list; the 'libs' folder is never created.
        assertTrue(out, out.contains("repository: flatDir ('[${new File(build, 'libs')}]')"))
    }

    @Test
    void buildscriptInfo() {
        def out = gradle(build, ':buildscriptInfo')
        // The buildscript repository was named 'scripts', so that name is printed next to its URL.
        assertTrue(out, out.contains("repository: scripts(${new File(build, 'repo').toURI()})"))
    }

    @Test
    void archivesInfo() {
        def out = gradle(build, ':archivesInfo')
        // Only the file name of the single archives artifact is printed.
        assertTrue(out, out.contains('[ChaosInfoPlugin] archives[1]:\n\tlib-1.0.jar'))
    }

    @Test
    void pluginsInfo() {
        def out = gradle(build, ':pluginsInfo')
        assertTrue(out, out.contains('\tinc.chaos.build.gradle.plugs.info.ChaosInfoPlugin'))
    }

    @Test
    void settingsInfo() {
        def lines = gradle(build, ':settingsInfo').readLines()
        assertTrue(lines.toString(), lines.contains("rootDir = ${build.canonicalPath}".toString()))
        // The first line carries a count in brackets, for example '[5]' gives 5, and exactly that
        // many lines must follow before the next line that starts with '['.
        def count = (lines[0] =~ /\[(\d+)\]/)[0][1] as int
        assertEquals(lines.toString(), count, lines.drop(1).takeWhile { !it.startsWith('[') }.size())
    }

    @Test
    void logCompilePath() {
        def out = gradle(build, ':logCompilePath')
        assertTrue(out, out.contains("[ChaosInfoPlugin] compile[1] [\n\t $jar]"))
    }

    @Test
    void logTestCompilePath() {
        def out = gradle(build, ':logTestCompilePath')
        // testCompile extends compile in the java plugin, so the same single jar appears.
        assertTrue(out, out.contains("[ChaosInfoPlugin] testCompile[1] [\n\t $jar]"))
    }

    @Test
    void pathReportInfoListsOnlyFilledConfigurations() {
        def out = gradle(build, ':pathReportInfo')
        assertTrue(out, out.contains('PATH INFO'))
        assertTrue(out, out.contains('1\t: compile\n'))
        // compileOnly has no files here, so its absence shows that empty configurations are
        // skipped.
        assertFalse(out, out.contains(': compileOnly'))
    }

    @Test
    void gradleInfo() {
        def out = gradle(build, ':gradleInfo')
        assertTrue(out, out.contains('gradleVersion : 4.4.1'))
    }

    @Test
    void projectInfo() {
        def out = gradle(build, ':projectInfo')
        assertTrue(out, out.contains('Project Info'))
        assertTrue(out, out.contains('name    : demo'))
        assertTrue(out, out.contains('parent: null'))
    }

    @Test
    void projectInfoOfSubprojectAlsoPrintsParent() {
        def out = gradle(build, ':sub:projectInfo')
        assertTrue(out, out.contains("name    : sub"))
        // For a subproject, the parent's own info block follows directly after the 'parent:' line.
        assertTrue(out, out.contains("parent: root project 'demo'\nname    : demo"))
    }

    @Test
    void sourceSetInfo() {
        def out = gradle(build, ':sourceSetInfo')
        assertTrue(out, out.contains(" - main : compileClasspath\n   - org.example:lib:1.0 $jar"))
    }

    @Test
    void configurationTasksAbsentWithoutJavaPlugin() {
        def plain = tmp.newFolder('plain')
        new File(plain, 'settings.gradle').text = ''
        new File(plain, 'build.gradle').text = """
buildscript { dependencies { classpath files('$CLASSES') } }
apply plugin: 'inc.chaos.build.gradle.info'
"""
        // This build applies no java plugin, so only the tasks that need no configurations should
        // be registered.
        def out = gradle(plain, 'tasks', '--all')
        assertTrue(out, out.contains('projectInfo'))
        ['logCompilePath', 'logTestCompilePath', 'pathReportInfo'].each { assertFalse(out, out.contains(it)) }
    }

    @Test
    void reposReport() {
        gradle(build, ':reposReport')
        // outputFile was set to $buildDir/repos.html, and buildDir defaults to 'build'.
        def html = new File(build, 'build/repos.html').text
        assertTrue(html, html.contains('<h3>Maven Repos repo</h3>'))
        assertTrue(html, html.contains('>lib-1.0.jar</a>'))
        assertTrue(html, html.contains('>lib-1.0.pom</a>'))
    }
}
