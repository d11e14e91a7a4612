package inc.chaos.build.gradle.plugs.info

import java.text.SimpleDateFormat

import org.gradle.api.DefaultTask
import org.gradle.api.file.FileTree
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.InputFiles
import org.gradle.api.tasks.OutputFile
import org.gradle.api.tasks.TaskAction

@Deprecated
class  ReposInfoReport extends DefaultTask {

    @Input
    String appendPath = "gradle-plugs"
    @Input
    String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())
    @Input
    String css = '''.pom {font-size: 0.8em; font-family: Monaco, monospace}
                    .jar {}'''
    @Input
    String styles = "styles"
    @Input
    String images = "images"

    @Input
    String header = "Artifact Repositories"
    @Input
    String subHeader = "powered by example labs"

    @Input
    String[] includes = [
            '**/*.jar',
            '**/*.pom']

    @OutputFile
    File outputFile

    @InputFiles
    List<FileTree> reposFiles = []
    @Input
    List<File> reposDirs = []


    ReposInfoReport(){
        group = "reporting"
    }

    @TaskAction
    void generateReport() {

        if (outputFile.exists()) {
            outputFile.delete()
        }
        if(!outputFile.parentFile.exists()){ outputFile.parentFile.mkdirs() }
        printHead(date, css)
        println "START ################ ${reposFiles.size()} : ${reposDirs.size()} :: ${outputFile} "
        reposFiles.each {
            project.logger.lifecycle " >>>> $it"
            outputFile.append("<h3>Maven Repos ${it.dir.name}</h3>")
            it.each {
                printBlock(it.name)

            }
        }
        println "END ################ " + outputFile.name
        printEnd()
        project.logger.lifecycle("report file : ${outputFile}")
    }

    protected void printHead(def date, def css){

        outputFile.write(
"""
<!DOCTYPE html>
<html>
<!--
    | @author jane.doe
    | @since 05.01.2015
    | @generated ${date}
    -->     
<head>
    <title>Example Repository</title>
    <meta charset="utf-8"/>
    <meta name="viewport" content="width=device-width">
    <link href=".chaos/doc/favicon.ico" type="image/x-icon" rel="shortcut icon"/>
    <link href=".chaos/doc/module-1.5.css" type="text/css" rel="stylesheet">    
   <style type="text/css">
      ${css}
   </style>
</head>  
<body class="module-info">
    <img src=".chaos/doc/vendor_logo.jpg"/>
    <div class="page-header">
        <h3>$header</h3>
        <p class="desc">$subHeader ${System.currentTimeMillis()}</p>
    </div>
    <div class="page-info">""")
    }


    protected void printBlock(def it){
        println "printBlock : relative path disabled : ${it}"
        def rp = appendPath + it

        def pomPath = rp.replace(".jar", ".pom")
        outputFile.append(
"""
    <ul>
      <li> <!--<a class="pom" target="_repos" href="${pomPath}" title="">(pom)</a> -->
             <a class="jar" target="_repos" href="${rp}" 
               title="${pomPath}">${it}</a>
          <!--<ul>
            <li><a target="_repos" href="${pomPath}" title="">pom</a></li>
            <li><a target="Repos" href="gradle-plugs/inc/chaos/build/gradle/info/inc.chaos.build.gradle.info.gradle.plugin/1.8.9/inc.chaos.build.gradle.info.gradle.plugin-1.8.9.pom"
                   title="">???</a></li>
          </ul> -->
      </li>
    </ul>""")
    }

    protected void printEnd(){
        outputFile.append(
'''
   </div>                
</body>
</html>'''.stripIndent())
    }
}
