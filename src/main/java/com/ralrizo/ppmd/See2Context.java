/*
 * Keeps a 16-bit running sum whose Shift sets both the share that Mean takes out and how often
 * Update doubles the sum.
 */
package com.ralrizo.ppmd;

class See2Context
{
    public final void Initialize(int initialValue)
    {
        Shift = 3;
        Summary = (initialValue << Shift) & 0xFFFF;
        Count = 7;
    }

    public final int Mean()
    {
        // For example, Summary 80 with Shift 3 gives 10 and leaves 70; the result is never below
        // 1.
        int value = Summary >>> Shift;
        Summary -= value;
        Summary &= 0xFFFF;
        if (value == 0)
        {
            value = 1;
        }

        return value;
    }

    public final void Update()
    {
        if ((Shift & 0xFF) < 7 && --Count == 0)
        {
            Summary = (Summary * 2) & 0xFFFF;
            Count = (byte)((3 << Shift++) & 0xFF);
        }
    }

    public int Summary;

    public byte Shift;

    public byte Count;
}
