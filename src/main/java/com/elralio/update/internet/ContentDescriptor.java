package com.elralio.update.internet;

/**
 * What a multipart body part describes of itself; ContentBody adds its content.
 */
public interface ContentDescriptor {
}
