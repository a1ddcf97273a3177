package com.obtalia.reloaded.networking;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The bytes of a download's body, read in chunks as they arrive.
 */
public class HttpDownloadBuffer extends ByteArrayOutputStream {

	public void readFrom(InputStream in) throws IOException {
		byte[] chunk = new byte[4096];
		int count;
		while ((count = in.read(chunk)) != -1) {
			write(chunk, 0, count);
		}
	}

}
