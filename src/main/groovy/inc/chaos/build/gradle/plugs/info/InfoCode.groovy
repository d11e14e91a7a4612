/*
 * Separator lines that AbstractInfoPlugin prints around headers.
 */
package inc.chaos.build.gradle.plugs.info

interface InfoCode {

    String LINE_1 = '------------------------------------------------------'
    String LINE_2 = '------------------------------------------------------'

}
