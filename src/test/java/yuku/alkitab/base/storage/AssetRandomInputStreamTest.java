/*
 * Robolectric test that seeks AssetRandomInputStream over the asset kjv.txt and checks which inner
 * streams end up closed.
 */
package yuku.alkitab.base.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The built-in version's asset reader lets go of each asset stream it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class AssetRandomInputStreamTest {
    @Test
    public void aBackwardSeekAndCloseCloseTheAssetStream() throws Exception {
        AssetRandomInputStream in = new AssetRandomInputStream("kjv.txt");
        in.seek(2);
        final int third = in.read();
        final InputStream first = in.in;
        // Seeking back to offset 2 after reading it replaces the inner stream, and the replaced
        // one must refuse reads.
        in.seek(2);
        assertEquals(third, in.read());
        assertThrows(IllegalStateException.class, first::read);
        in.close();
        assertThrows(IllegalStateException.class, in.in::read);
    }
}
