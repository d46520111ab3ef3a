package com.ixtatia.odxjobs.flash.compression;

/**
 * Exception in case of problems during compression
 */
@SuppressWarnings("serial")
public class CompressionException extends Exception {

    /**
     * Generates a new CompressionException
     *
     * @param message Error message
     */
    public CompressionException(String message) {
        // The message goes unchanged to Exception, so getMessage returns it.
        super(message);
    }
}
