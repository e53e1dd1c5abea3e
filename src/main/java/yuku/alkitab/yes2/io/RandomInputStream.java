package yuku.alkitab.yes2.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream that can jump to any byte offset.
 */
public abstract class RandomInputStream extends InputStream {
	public abstract void seek(long pos) throws IOException;

	public abstract long getFilePointer() throws IOException;
}
