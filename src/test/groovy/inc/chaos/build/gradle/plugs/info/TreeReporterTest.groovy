/*
 * Checks that buildTree groups dotted names under the text before their first dot.
 */
package inc.chaos.build.gradle.plugs.info

import org.junit.Test

import static org.junit.Assert.assertEquals

class TreeReporterTest {

    @Test
    void buildTreeKeysByTextBeforeFirstSeparator() {
        def tree = new TreeReporter(['a.b.c', 'a.d', 'e']).buildTree()
        assertEquals([a: ['b.c', 'd'], e: []], tree)
    }
}
