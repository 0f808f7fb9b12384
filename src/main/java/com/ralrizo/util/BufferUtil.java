package com.ralrizo.util;

import java.io.IOException;
import java.io.InputStream;

public class BufferUtil
{
    /* ------------------------------------------------------------ */
    /**
     * Load a little endian short at a specified index
     * @param buffer
     * @param index
     * @return little endian short at the index
     */
    public static short load16(byte[] buffer, int index)
    {
        int iTemp = ((buffer[index] & 0xff) << 0) |
            ((buffer[index + 1] & 0xff) << 8);
        return (short)(iTemp & 0xffff);
    }

    /* ------------------------------------------------------------ */
    /**
     * Load a little endian short at a specified index
     * @param buffer
     * @param index
     * @return integer valued little endian short at the index
     */
    public static int load16_int(byte[] buffer, int index)
    {
        int iTemp = ((buffer[index] & 0xff) << 0) |
            ((buffer[index + 1] & 0xff) << 8);
        return iTemp & 0xFFFF;
    }

    /* ------------------------------------------------------------ */
    /**
     * Save a little endian short at a specified index
     * @param buffer
     * @param index
     * @param value
     */
    public static void save16(byte[] buffer, int index, int value)
    {
        buffer[index + 0] = (byte)(value & 0xFF);
        buffer[index + 1] = (byte)((value >>> 8) & 0xFF);
    }

    /* ------------------------------------------------------------ */
    /**
     * Load a little endian int at a specified index
     * @param buffer
     * @param index
     * @return little endian int at the index
     */
    public static int load32(byte[] buffer, int index)
    {
        int iTemp = ((buffer[index] & 0xff) << 0) |
            ((buffer[index + 1] & 0xff) << 8) |
            ((buffer[index + 2] & 0xff) << 16) |
            ((buffer[index + 3] & 0xff) << 24);
        return iTemp;
    }

    /* ------------------------------------------------------------ */
    /**
     * Load an unsigned little endian int at a specified index
     * @param buffer
     * @param index
     * @return long valued little endian int at the index
     */
    public static long load32_long(byte[] buffer, int index)
    {
        long lTemp = ((buffer[index] & 0xffL) << 0) |
            ((buffer[index + 1] & 0xffL) << 8) |
            ((buffer[index + 2] & 0xffL) << 16) |
            ((buffer[index + 3] & 0xffL) << 24);
        return lTemp & 0xFFFFFFFFL;
    }

    /* ------------------------------------------------------------ */
    /**
     * Save a little endian int at a specified index
     * @param buffer
     * @param index
     * @param value
     */
    public static void save32(byte[] buffer, int index, int value)
    {
        buffer[index + 0] = (byte)(value & 0xFF);
        buffer[index + 1] = (byte)((value >>> 8) & 0xFF);
        buffer[index + 2] = (byte)((value >>> 16) & 0xFF);
        buffer[index + 3] = (byte)((value >>> 24) & 0xFF);
    }

    /* ------------------------------------------------------------ */
    /**
     * Save a little endian int at a specified index
     * @param buffer
     * @param index
     * @param value
     */
    public static void save32(byte[] buffer, int index, long value)
    {
        buffer[index + 0] = (byte)(value & 0xFF);
        buffer[index + 1] = (byte)((value >>> 8) & 0xFF);
        buffer[index + 2] = (byte)((value >>> 16) & 0xFF);
        buffer[index + 3] = (byte)((value >>> 24) & 0xFF);
    }

    /* ------------------------------------------------------------ */
    /**
     * Load a little endian long at a specified index
     * @param buffer
     * @param index
     * @return long
     */
    public static long load64(byte[] buffer, int index)
    {
        long lTemp;
        lTemp = load32_long(buffer, index);
        lTemp |= (load32_long(buffer, index + 4) << 32);
        return lTemp;
    }

    /* ------------------------------------------------------------ */
    /**
     * Save a little endian long at a specified index
     * @param buffer
     * @param index
     * @param value
     */
    public static void save64(byte[] buffer, int index, long value)
    {
        buffer[index + 0] = (byte)(value & 0xFF);
        buffer[index + 1] = (byte)((value >>> 8) & 0xFF);
        buffer[index + 2] = (byte)((value >>> 16) & 0xFF);
        buffer[index + 3] = (byte)((value >>> 24) & 0xFF);
        buffer[index + 4] = (byte)((value >>> 32) & 0xFF);
        buffer[index + 5] = (byte)((value >>> 40) & 0xFF);
        buffer[index + 6] = (byte)((value >>> 48) & 0xFF);
        buffer[index + 7] = (byte)((value >>> 56) & 0xFF);
    }

    public static int findLastSignature32(byte[] buffer, int offset, int value)
    {
        byte bValue[] = new byte[4];
        save32(bValue, 0, value);

        int iResult = -1;

        for (int iLoop = offset - 4; iLoop >= 0;)
        {
            if ((buffer[iLoop + 0] == bValue[0]) && (buffer[iLoop + 1] == bValue[1]) && (buffer[iLoop + 2] == bValue[2]) && (buffer[iLoop + 3] == bValue[3]))
            {
                iResult = iLoop;
                break;
            }

            if ((buffer[iLoop + 0] == bValue[1]) && (buffer[iLoop + 1] == bValue[2]) && (buffer[iLoop + 2] == bValue[3]))
            {
                iLoop--;
                continue;
            }

            if ((buffer[iLoop + 0] == bValue[2]) && (buffer[iLoop + 1] == bValue[3]))
            {
                iLoop -= 2;
                continue;
            }

            if ((buffer[iLoop + 0] == bValue[3]))
            {
                iLoop -= 3;
                continue;
            }

            iLoop -= 4;
        }

        return iResult;
    }

    /* ------------------------------------------------------------ */
    /**
     * Read into the buffer until the length is filled or the stream ends
     * @param in
     * @param buffer
     * @param index
     * @param length
     * @return the number of bytes read, less than length only at the end of the stream
     */
    public static int read(InputStream in, byte[] buffer, int index, int length) throws IOException
    {
        int total = 0;
        while (total < length)
        {
            int len = in.read(buffer, index + total, length - total);
            if (len == -1)
                break;
            total += len;
        }
        return total;
    }
}
