package com.ixtatia.odxjobs.flash.compression;

import java.nio.ByteBuffer;

/**
 * Interface to define compression algorithms
 */
public interface Compression {

    /**
     * Possible states of the compression process
     */
    public enum CompressionState {
        /**
         * One of these states is passed with every compress and uncompress call, since the methods
         * take no other parameter describing where a call falls in the process.
         */
        START,
        MIDDLE,
        LAST,
        /**
         * START_LAST is a separate constant, so a switch over the state must handle it alongside
         * START and LAST.
         */
        START_LAST
    }

    /** @return Name of the compression algorithm */
    public String getName();

    /** @return version info of the compression algorithm */
    public String getVersion();

    /** @return ID of the compression algorithm */
    public int getCompressionId();

    /** @return indication if uncompression is supported */
    public boolean supportUncompression();

    /**
     * Initializes the compressor
     *
     */
    public void init() throws CompressionException;

    /**
     * Uncompress data
     *
     * @param inBuffer Buffer with the compressed data
     * @param outBuffer Buffer to put the uncompressed data in
     * @param state State of the compression process
     */
    public void uncompress(ByteBuffer inBuffer, ByteBuffer outBuffer, CompressionState state)
            throws CompressionException;

    /**
     * Compress data
     *
     * @param inBuffer Buffer with the uncompressed data
     * @param outBuffer Buffer to put the compressed data in
     * @param state State of the compression process
     */
    public void compress(ByteBuffer inBuffer, ByteBuffer outBuffer, CompressionState state)
    throws CompressionException;

    /**
     * Deinitializes the compressor
     *
     */
    public void exit() throws CompressionException;

}
