/*
 * Name, short name and description that printInfo writes to the console.
 */
package inc.chaos.build.gradle.plugs.info

interface Info {

    String getName()
    String getShortName()
    String getDescription()

}
