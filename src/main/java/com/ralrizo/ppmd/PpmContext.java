package com.ralrizo.ppmd;

/**
 * A PPMd context: a view of the model memory at an address, like PpmState.
 */
class PpmContext
{
    public PpmContext(byte[] source, int address)
    {
        if (address < 0 || address >= source.length)
        {
            throw new IndexOutOfBoundsException("Invalid index: " + address);
        }

        Memory = source;
        Address = address;
    }

    public byte[] Memory;
    public int Address;
}
