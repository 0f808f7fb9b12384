/*
 * Views a 6-byte record inside a shared byte array as a state: a symbol byte, a frequency byte and
 * a little-endian 32-bit successor address. Several PpmState objects can point into the same
 * Memory, so a setter writes straight into the shared array and every view at that Address sees
 * the change. The Op methods move this object along a run of consecutive records, while getItem
 * returns a separate view for any nonzero index.
 */
package com.ralrizo.ppmd;

class PpmState
{
    /**
     * Only the start offset is checked here, although the field accessors read up to Address + 5.
     */
    public PpmState(byte[] source, int address)
    {
        if (address < 0 || address >= source.length)
        {
            throw new IndexOutOfBoundsException("Invalid index: " + address);
        }

        Memory = source;
        Address = address;
    }

    public int getSymbol()
    {
        // Masking with 0xFF makes the stored byte read as 0 to 255 instead of a negative value.
        return Memory[Address] & 0xFF;
    }

    public void setSymbol(int value)
    {
        Memory[Address] = (byte)(value & 0xFF);
    }

    public int getFrequency()
    {
        return Memory[Address + 1] & 0xFF;
    }

    public void setFrequency(int value)
    {
        Memory[Address + 1] = (byte)(value & 0xFF);
    }

    public PpmContext getSuccessor()
    {
        return new PpmContext(Memory, getSuccessorAddress());
    }

    public void setSuccessor(PpmContext value)
    {
        setSuccessorAddress(value.Address);
    }

    public int getSuccessorAddress()
    {
        return
            ((Memory[Address + 2] & 0xFF) << 0) |
            ((Memory[Address + 3] & 0xFF) << 8) |
            ((Memory[Address + 4] & 0xFF) << 16) |
            ((Memory[Address + 5] & 0xFF) << 24);
    }

    public void setSuccessorAddress(int value)
    {
        // The target is checked against this array's bounds, so a successor address must fall
        // inside the same Memory.
        if (value < 0 || value >= Memory.length)
        {
            throw new IndexOutOfBoundsException("Invalid index: " + value);
        }

        Memory[Address + 2] = (byte)((value) & 0xFF);
        Memory[Address + 3] = (byte)((value) >>> 8);
        Memory[Address + 4] = (byte)((value) >>> 16);
        Memory[Address + 5] = (byte)((value) >>> 24);
    }

    public boolean isEmpty()
    {
        // Offset 0 serves as the null marker, so a real record at offset 0 would also report
        // empty.
        return Address == 0;
    }

    public PpmState getItem(int index)
    {
        // Index 0 returns this object itself, so later Op calls on the result also move this one.
        // Any other index gives a new view at Address + index * 6; for example, index 2 from
        // Address 12 gives 24.
        if (index != 0)
        {
            return new PpmState(Memory, Address + (index * 6));
        }

        return this;
    }

    public PpmState OpAddition(int index)
    {
        // This mutates and returns this object. If the new Address is out of range, the exception
        // comes after Address has already changed.
        this.Address += (index * 6);
        if (Address < 0 || Address >= Memory.length)
        {
            throw new IndexOutOfBoundsException("Invalid index: " + Address);
        }
        return this;
    }

    public PpmState OpIncrement()
    {
        Address += 6;
        if (Address < 0 || Address >= Memory.length)
        {
            throw new IndexOutOfBoundsException("Invalid index: " + Address);
        }
        return this;
    }

    public PpmState OpDecrement()
    {
        Address -= 6;
        if (Address < 0 || Address >= Memory.length)
        {
            throw new IndexOutOfBoundsException("Invalid index: " + Address);
        }
        return this;
    }

    @Override
    public boolean equals(Object obj)
    {
        boolean result;

        if (obj instanceof PpmState)
        {
            PpmState ppmState = (PpmState)obj;
            // Equality and hashCode use only Address, not which Memory array is viewed.
            result = ppmState.Address == Address;
        }
        else
        {
            result = super.equals(obj);
        }
        return result;
    }

    @Override
    public int hashCode()
    {
        return Address;
    }

    @Override
    public PpmState clone()
    {
        // The new view shares the same Memory array; only the position is copied.
        return new PpmState(Memory, Address);
    }

    public byte[] Memory;

    public int Address;
}
