package com.elralio.update.internet;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * {@link org.apache.http.HttpEntity} which wraps another HttpEntity in order
 * to decompress the contents with GZIPInputStream.
 * 
 * @see DecompressingEntity
 * 
 */
public class GZipDecompressingEntity extends DecompressingEntity {

	/**
	 * Creates a new {@link GZipDecompressingEntity} which will wrap the
	 * specified wrapped entity.
	 * 
	 * @param wrapped
	 * 
	 *            the non-null {@link org.apache.http.HttpEntity} to be wrapped
	 */
	public GZipDecompressingEntity(final HttpEntity wrapped) {
		super(wrapped);
	}

	@Override
	InputStream decorate(final InputStream wrapped) throws IOException {
		// GZIPInputStream reads the gzip header here, so a body that is not gzip fails with an
		// IOException at this point.
		return new GZIPInputStream(wrapped);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @return null as GZIP compression is implied by this class and should not
	 *         be treated as a header.
	 */
	@Override
	public Header getContentEncoding() {
		return null;
	}

}
