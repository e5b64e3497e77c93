package com.elralio.update.internet;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

/**
 * An entity whose content is read through decorate, as GZipDecompressingEntity does.
 */
abstract class DecompressingEntity extends HttpEntityWrapper {
	public DecompressingEntity(final HttpEntity wrapped) {
		super(wrapped);
	}

	/**
	 * Subclasses return the stream callers read in place of the wrapped one.
	 */
	abstract InputStream decorate(final InputStream wrapped) throws IOException;

	@Override
	public InputStream getContent() throws IOException {
		// Every call wraps a new stream from the wrapped entity, so decorate always sees undecoded
		// bytes.
		return decorate(wrappedEntity.getContent());
	}
}
