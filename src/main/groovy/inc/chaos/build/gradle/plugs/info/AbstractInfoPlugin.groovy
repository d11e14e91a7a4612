/*
 * Base for the info plugins. When applied to a Gradle project, it takes the project's logger and
 * puts the project name into the log tag. Static helpers print headers framed by separator lines
 * to the console.
 */
package inc.chaos.build.gradle.plugs.info

import org.gradle.api.Plugin
import org.gradle.api.Project
import org.gradle.api.logging.LogLevel

abstract class AbstractInfoPlugin<T> implements Plugin<T>, InfoCode {

    protected def TAG = '[AbstractInfoPlugin]'
    protected def LVL = LogLevel.LIFECYCLE
    protected def logger

    protected void doApply(T target) {
        // Other targets leave logger unset and TAG unchanged.
        if(target instanceof  Project){
            applyLogger(target)
        }
    }

    public void applyLogger(Project project) {
        logger = project.logger
        // Only a TAG containing ' [' changes: ' [Info]' on project core becomes '[core : Info]',
        // while the default '[AbstractInfoPlugin]' stays as is.
        TAG = TAG.replace(' [', "[${project.name} : ")
    }
    public static void printHeader(String ctx = '', String title){
        printLine_1(ctx)
        println("$ctx $title")
        printLine_2(ctx)
    }

    public static Object printLine_2(String ctx) {
        println("$ctx $LINE_2")
    }

    public static Object printLine_1(String ctx) {
        println("$ctx $LINE_1")
    }
    protected void printInfo(Info info){
        println "name  : ${info.name}"
        println "short : ${info.shortName}"
        println "desc  : ${info.description}"
    }


}
