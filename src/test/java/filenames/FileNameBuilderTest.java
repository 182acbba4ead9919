/*
 * Checks that only the last path part is kept, and that a five-letter extension like tiffs is
 * dropped while jpeg stays.
 */
package filenames;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class FileNameBuilderTest {

    @Test
    public void keepsOnlyAShortExtensionOfTheLastPathPart() {
        FileNameProvider names = new FileNameBuilder();
        assertEquals("b.jpeg", names.buildFileName("a/b.jpeg"));
        assertEquals("b", names.buildFileName("a/b.tiffs"));
        assertEquals("c", names.buildFileName("a.b/c"));
    }
}
