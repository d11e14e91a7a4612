/*
 * Registers diagnostic tasks on a project that print build details (included builds,
 * configurations, components, repositories, plugins, source sets, project and Gradle metadata) to
 * standard output. Each task does its work in a doLast action, so applying the plugin only defines
 * tasks and prints nothing until one is run. Three tasks are registered only when a matching
 * configuration exists. The static helpers printProjectInfo and buildScriptInfo are shared with
 * the projectInfo task.
 */
package inc.chaos.build.gradle.plugs.info

import org.gradle.api.Plugin
import org.gradle.api.Project
import org.gradle.api.initialization.Settings
import org.gradle.api.initialization.dsl.ScriptHandler

public class ChaosInfoPlugin extends AbstractInfoPlugin<Project> implements Plugin<Project> {

	final public static String TAG = "[ChaosInfoPlugin]"

	final public static String GROUP = 'help'

	@Override
	void apply(Project project) {

		// Tasks created with a group map appear under that group in the task listing; the closure
		// configures the task and doLast defers the printing to execution time.
		project.task(group: GROUP, 'includedBuildsInfo') {
			doLast {
				println("${TAG} includedBuilds[${project.gradle.includedBuilds.size()}]:")
				project.gradle.includedBuilds.each { println " - $it" }
			}
		}

		project.task(group: GROUP, 'configurationInfo') {
			doLast {
				project.logger.log (LVL, "${TAG} project.configurations[${project.configurations.size()}]:")
				// collect is used only for its side effect of printing each configuration; the
				// list it builds is discarded.
				project.configurations.collect { cfg ->
					println "\t$cfg"
				}
			}
		}

		project.task(group: GROUP, 'componentsInfo') {
			doLast {
				project.logger.log (LVL, "${TAG} project.components[${project.components.size()}]:")
				project.components.collect {
					component ->
					println "\t$component.name => $component"
				}
			}
		}

		project.task(group: GROUP, 'repositoryInfo') {
			doLast {
				def repositories = project.repositories
				repositories.each {
					// hasProperty picks the output form per repository: a url if it has one,
					// otherwise its directories, otherwise just the name.
					if (it.hasProperty('url'))
						println "repository: ${it.name} ('${it.url}')"
					else if (it.hasProperty('dirs'))
						println "repository: ${it.name} ('${it.dirs}')"
					else
						println "repository: ${it.name}"
				}
			}
		}

		project.task(group: GROUP, 'buildscriptInfo') {
			doLast {
				def repositories = project.buildscript.repositories
				repositories.each {
					println "repository: $it.displayName"
				}
			}
		}

		project.task(group: GROUP, 'archivesInfo') {
			doLast {
				println("${TAG} archives[${project.configurations.archives.size()}]:")
				project.configurations.archives.collect {
					println "\t${it.name}"
				}
			}
		}

		project.task(group: GROUP, 'pluginsInfo') {
			doLast {
				def plugs = project.plugins.findAll()
				println("${TAG} plugins[${plugs.size()}]:")
				plugs.collect {
					println "\t${it.class.name}"
				}
			}
		}

		project.task(group: GROUP, 'settingsInfo') {
			doLast {

				def settingsValues = project.gradle.settings.properties
				println("${TAG} metaPropertyValues[${settingsValues.size()}]:")

				settingsValues.each {
					println "${it.key} = ${it.value}"
				}

			}
		}

		// findByName yields null when the configuration is absent, so the task is never registered
		// for such projects; dependsOn on the configuration makes Gradle run the tasks that build
		// its files first.
		if (project.configurations.findByName('compile')) {
			project.task(dependsOn: project.configurations.compile, group: GROUP, 'logCompilePath') {
				doLast {
					// size() and collect resolve the configuration; the collected list renders
					// inside the GString, e.g. two files give "compile[2] [\n\t a.jar, \n\t
					// b.jar]".
					println("${TAG} compile[${project.configurations.compile.size()}] " +
							"""${project.configurations.compile.collect {
								file ->
									"\n\t $file"
							}}""")
				}
			}
		}

		if (project.configurations.findByName('testCompile')) {
			project.task(dependsOn: project.configurations.testCompile, group: GROUP, 'logTestCompilePath') {
				doLast {
					println("${TAG} testCompile[${project.configurations.testCompile.size()}] " +
							"${project.configurations.testCompile.collect { file -> "\n\t $file" }}")
				}
			}
		}

		if(project.configurations.findByName('testRuntime')) {
			project.task(dependsOn : project.configurations.testRuntime, group: GROUP, 'pathReportInfo') {
				doLast{
					println "\n${TAG} \n${LINE_1}\nPATH INFO\n${LINE_2}    \n"
					project.configurations.each {
						// size() resolves each configuration, and one that cannot be resolved
						// throws; catching it lets the report go on, while empty configurations
						// are left out.
						try{
							if(it.size() > 0)
								println "${it.size()}\t: ${it.name}"
						}
						catch(Exception e) {
							// skip configurations whose size cannot be determined
						}
					}
				}
			}
		}

		project.task(group: GROUP, 'gradleInfo') {
			doLast {
				def gradle = project.gradle
				println "gradleVersion : ${gradle.gradleVersion}"
				println "gradleHomeDir : ${gradle.gradleHomeDir}"
				println "includedBuilds : ${gradle.includedBuilds}"
				def startParameter = gradle.startParameter
				println 'startParameter:'
				println "\tsearchUpwards : ${startParameter.searchUpwards}"
				println "\tprojectDir : ${startParameter.projectDir}"
				println "\tincludedBuilds : ${startParameter.includedBuilds}"
			}
		}

		project.task(group: GROUP, 'projectInfo') {
			doLast {
				printHeader 'Project Info'
				printProjectInfo(project)
				buildScriptInfo(project.buildscript)
				println "parent: ${project.parent}"
				// parent is null for the root project, so Groovy truth skips the second block
				// there.
				if (project.parent) {
					printProjectInfo(project.parent)
				}
			}
		}

		project.task(group: GROUP, 'sourceSetInfo') {
			doLast {
				println("project.sourceSets[${project.sourceSets.size()}]:")
				project.sourceSets.each { set ->
					def confName = set.compileClasspathConfigurationName
					println " - ${set.name} : ${confName}"

					def conf = project.configurations.getByName(confName)
					// Marking the configuration resolvable lets resolvedConfiguration be read
					// below; the flag stays set on that configuration for the rest of the build.
					conf.setCanBeResolved(true)
					conf.resolvedConfiguration.resolvedArtifacts.each { artifact ->
						def id = artifact.moduleVersion.id
						println "   - $id ${artifact.file}"
					}

					println()
				}
			}
		}

	}

	/**
	 * Prints identity fields one per line, then the directory and hierarchy fields as one indented
	 * block.
	 */
	public static void printProjectInfo(Project project) {
		println "name    : ${project.name}"
		println "version : ${project.version}"
		println "group   : ${project.group}"
		println "path    : ${project.path}"
		println "description      : ${project.description}" +
				"\n\tprojectDir   : ${project.projectDir} " +
				"\n\tbuildDir     : ${project.buildDir}" +
				"\n\tbuildFile    : ${project.buildFile}" +
				"\n\tdefaultTasks : ${project.defaultTasks}" +
				"\n\tparent       : ${project.parent}" +
				"\n\trootProject  : ${project.rootProject}"
	}

	/**
	 * Prints the buildscript's configuration container and the script file it belongs to.
	 */
	public static void buildScriptInfo(ScriptHandler buildscript) {
		println "buildscript.configurations  : ${buildscript.configurations}"
		println "buildscript.sourceFile  : ${buildscript.sourceFile}"
	}

}
