/*
 * Maps a download URL to a file name string.
 */
package com.elralio.update.internet;

public interface FileNameGenerator {
    String generate(String url);

}
