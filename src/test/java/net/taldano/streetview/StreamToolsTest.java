/*
 * Checks that StreamTools.streamToString returns a long stream's full text, and returns null when
 * reading fails.
 */
package net.taldano.streetview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class StreamToolsTest {

    @Test
    public void readsWholeStreamPastOneBuffer() {
        // 1200 characters, or 3600 bytes in UTF-8, are read back and compared whole.
        String text = "街景".repeat(600);
        assertEquals(text, StreamTools.streamToString(new ByteArrayInputStream(text.getBytes())));
    }

    @Test
    public void readErrorGivesNull() {
        // Every read throws, so the IOException path is taken on the first byte.
        InputStream failing = new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("broken");
            }
        };
        assertNull(StreamTools.streamToString(failing));
    }
}
