/*
 * Wraps a packaged Android asset as a seekable stream by counting the bytes consumed since the
 * asset was opened. Reads and skips advance that count. A forward seek skips the difference, while
 * a backward seek closes the asset, reopens it at position zero and skips forward to the target.
 */
package yuku.alkitab.base.storage;

import com.google.firebase.crash.FirebaseCrash;

import java.io.IOException;
import java.io.InputStream;

import yuku.alkitab.base.App;
import yuku.alkitab.yes2.io.RandomInputStream;

class AssetRandomInputStream extends RandomInputStream {
	InputStream in;
	/**
	 * Bytes consumed since the last open. Reads add only positive counts, so the -1 end-of-stream
	 * result never changes it.
	 */
	int pos;

	final String assetName;

	public AssetRandomInputStream(String assetName) {
		this.assetName = assetName;
		reopen();
	}

	private void reopen() {
		try {
			in = App.context.getAssets().open(assetName);
		} catch (IOException e) {
			FirebaseCrash.report(e);
			// An open failure is reported, then rethrown unchecked, so construction or a backward
			// seek fails outright.
			throw new RuntimeException(e);
		}
		pos = 0;
	}

	@Override
	public int read() throws IOException {
		final int res = in.read();
		if (res >= 0) {
			pos++;
		}
		return res;
	}

	@Override
	public int read(final byte[] buffer) throws IOException {
		final int res = in.read(buffer);
		if (res > 0) {
			pos += res;
		}
		return res;
	}

	@Override
	public int read(final byte[] buffer, final int offset, final int length) throws IOException {
		final int res = in.read(buffer, offset, length);
		if (res > 0) {
			pos += res;
		}
		return res;
	}

	@Override
	public long skip(final long byteCount) throws IOException {
		final long res = in.skip(byteCount);
		// Adds the count actually skipped, which may be less than requested.
		pos += (int) res;
		return res;
	}

	@Override
	public void seek(final long pos) throws IOException {
		// Worked case: at pos 100, seek(150) skips 50, while seek(40) reopens the asset and skips
		// 40.
		if (pos >= this.pos) {
			skip(pos - this.pos);
		} else {
			in.close();
			reopen();
			skip(pos);
		}
	}

	@Override
	public long getFilePointer() throws IOException {
		return pos;
	}

	@Override
	public void close() throws IOException {
		in.close();
	}
}
