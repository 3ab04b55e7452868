/*
 * An OkHttp request body that streams a file and reports the cumulative bytes written to a
 * listener after each chunk. The length comes from the file size at call time, and the content
 * type from parsing the given string.
 */
package com.allevan.android.goevent.gcframework.util;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class FileRequestBody extends RequestBody
{
	private final File file;
	private final String mediaType;
	private final ProgressListener listener;

	public FileRequestBody(
			File file,
			String mediaType,
			ProgressListener listener)
	{
		this.file = file;
		this.mediaType = mediaType;
		this.listener = listener;
	}

	@Override
	public long contentLength()
	{
		return file.length();
	}

	@Override
	public MediaType contentType()
	{
		// MediaType.parse returns null for a string it cannot parse, which leaves the body without
		// a content type.
		return MediaType.parse(mediaType);
	}

	@Override
	public void writeTo(BufferedSink sink) throws IOException
	{
		final int DEFAULT_BUFFER_SIZE = 2048;

		long uploaded = 0;
		Source source = null;

		try {
			source = Okio.source(file);

			long read;
			// Reads up to 2048 bytes straight into the sink's buffer; flushing each chunk makes
			// the count follow bytes passed downstream, typically 2048, 4096, then 5000 for a
			// 5000-byte file.
			while ((read = source.read(sink.buffer(), DEFAULT_BUFFER_SIZE)) != -1) {
				uploaded += read;
				sink.flush();
				// listener is called without a null check, so one must be given.
				listener.onProgress(uploaded);
			}
		} finally {
			// Closes the file source even when a read or write throws.
			Util.closeQuietly(source);
		}
	}

	public interface ProgressListener
	{
		void onProgress(long bytesWritten);
	}
}
