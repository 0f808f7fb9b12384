package com.ralrizo.archive;

/**
 * The CRC-32 of ZIP files.
 */
public class CRC32 extends java.util.zip.CRC32 {
}
