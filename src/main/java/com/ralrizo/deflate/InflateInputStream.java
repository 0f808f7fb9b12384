/*
 * Decompresses a DEFLATE bit stream read from a wrapped InputStream and hands the output out
 * through read(byte[], int, int). Each call records the caller's array and first drains bytes
 * still pending in the 64 KiB output window. It then decodes stored, fixed or dynamic Huffman
 * blocks into that window, passing bytes over whenever the window wraps or the final block ends.
 * If the caller's array fills part-way through a block, a DS_ resume state and matching saved
 * fields let the next call continue there. Decoding errors set m_InfErr, after which later
 * non-empty reads return -1.
 */
package com.ralrizo.deflate;

import java.io.IOException;
import java.io.InputStream;

public class InflateInputStream extends InputStream
{
	protected static final int WSIZESHIFT = 16;

	protected static final int WSIZE = (1 << WSIZESHIFT);

	/* Error Meanings */
	protected static final int InfErr_Code = 0x00000005;
	protected static final int InfErr_InTooLong = 0x00000006;
	protected static final int InfErr_BadTableData = 0x00000007;
	protected static final int InfErr_OutExceedWndSize = 0x00000008;

	/* Decode States to key off routines to */
	protected static final int DS_Initial = 0x00;
	protected static final int DS_Copy = 0x01;
	protected static final int DS_CopyRestart = 0x02;
	protected static final int DS_Lit = 0x04;
	protected static final int DS_WriteWait = 0x08;
	protected static final int DS_WriteRestart = 0x10;
	/**
	 * Equals DS_CopyRestart | DS_WriteWait | DS_WriteRestart, the states entered right after the
	 * window wrapped; for these, read() asks ReadBuf to drain up to the window end rather than up
	 * to m_OutPtr.
	 */
	protected static final int DS_Huff = 0x1a;
	private final byte[] one = new byte[1];

	/**
	 * Literal/length code lengths; a dynamic header first fills it with literal and distance
	 * lengths back to back, at most 288 + 32 = 320 entries.
	 */
	private final byte m_BitLens[] = new byte[320];

	private final short m_BitLenTable[] = new short[256];

	/**
	 * Scratch for MakeTables: the canonical code of each symbol, later bit-reversed.
	 */
	private final short m_CodeTable[] = new short[288];

	private final byte m_DistBits[] = new byte[32];

	private final short m_DistTable[] = new short[256];

	private final short m_DistTree[] = new short[64];

	/**
	 * Lookup tables are indexed by the next 8 input bits; a negative entry is the bitwise NOT of a
	 * node-pair index in the matching tree, for codes longer than 8 bits.
	 */
	private final short m_LitTable[] = new short[256];

	private final short m_LitTree[] = new short[576];

	private final byte m_InBuf[] = new byte[WSIZE - 16];

	private final byte m_OutBuf[] = new byte[WSIZE];

	/**
	 * Masks for 1 to 8 bits, indexed by count - 1, so each GetBits or extra-bit read takes at most
	 * 8 bits.
	 */
	private final int s_BitMasks[] = {
			0x0001, 0x0003, 0x0007, 0x000f, 0x001f, 0x003f, 0x007f, 0x00ff
	};

	/**
	 * Order in which a dynamic header sends the 19 code-length code lengths.
	 */
	private final byte ReadBlockHdr_TableBitOrder[] = {
			16, 17, 18, 0, 8, 7, 9,
			6, 10, 5, 11, 4, 12, 3,
			13, 2, 14, 1, 15
	};

	private InputStream in;


	/**
	 * m_OutPtr is the decoder's write position in m_OutBuf; m_fEof counts refill attempts once the
	 * wrapped stream has reported its end.
	 */
	private int m_InPtr, m_OutPtr, m_InfErr, m_fEof;

	private final boolean m_f204Ver;

	private int m_CurrentState;
	private boolean m_fFirst;
	private boolean m_fLast;
	private int m_InLim1;
	/**
	 * Count of valid bits in m_LookAhead above its low 8; WasteBits keeps the low 8 filled so
	 * table lookups can mask with 0xff.
	 */
	private byte m_BitPos;
	/**
	 * Read position in m_OutBuf of the next byte to hand to the caller.
	 */
	private int m_OutPos;
	/**
	 * Bytes delivered so far in the current read call, out of m_cbData requested into m_pbData
	 * starting at m_pbDataStart.
	 */
	private int m_cbRead;
	private int m_LookAhead;
	private int m_cbData;
	private byte[] m_pbData;
	private int m_pbDataStart;
	private int m_DecodeLit_Val;

	/**
	 * Saved write position, source position and bytes left of a match cut off by DS_WriteRestart.
	 */
	private int m_DecodeLoop_OutPtr, m_DecodeLoop_Ptr, m_DecodeLoop_Ch;

	private int m_InLim;
	/**
	 * Stored-block bytes still to copy when DS_CopyRestart resumes.
	 */
	private int m_CopyBlock_i;

	public InflateInputStream(InputStream in, boolean f204Ver)
	{
		this.in = in;
		m_InPtr = 0;
		m_OutPtr = 0;
		m_InfErr = 0;
		m_fEof = 0;
		m_f204Ver = f204Ver;
		m_CurrentState = DS_Initial;
		m_fFirst = true;
		m_fLast = false;
		m_OutPos = 0;
		m_cbRead = 0;
		m_cbData = 0;
		m_pbData = null;
		m_pbDataStart = 0;
		m_CopyBlock_i = 0;
		m_DecodeLit_Val = 0;

		m_DecodeLoop_OutPtr = 0;
		m_DecodeLoop_Ptr = 0;
		m_DecodeLoop_Ch = 0;
	}

	public int read() throws IOException
	{
		int len = read(one, 0, 1);

		if (len <= 0) return -1;
		else return one[0] & 0xFF;
	}

	public int read(byte[] b, int off, int len) throws IOException
	{
		int iRet = -1;

		if (len == 0)
		{
			iRet = 0;
		} else if (m_InfErr == 0)
		{
			m_cbRead = 0;
			m_cbData = len;
			m_pbData = b;
			m_pbDataStart = off;

			// Decoding runs on the first call, when nothing is pending in the window, or when the
			// pending bytes fit with room to spare; in DS_Copy only leftovers of the final block
			// remain, so it never decodes.
			if (m_CurrentState == DS_Initial || m_OutPos <= 0
				|| (ReadBuf((m_CurrentState & DS_Huff) != 0)
				&& m_CurrentState != DS_Copy))
			{
				if (m_fFirst)
				{
					m_fFirst = false;
					// The first call primes the bit reader with one byte and m_BitPos 0; the first
					// WasteBits then tops it up.
					FillInBuf();

					if (m_InPtr == m_InLim) return 0;

					m_LookAhead = m_InBuf[m_InPtr++] & 0xff;
					m_BitPos = 0;
				}
				while (true)
				{
					switch (m_CurrentState)
					{
						case DS_CopyRestart:
							CopyBlockR();
							break;
						case DS_Lit:
						case DS_WriteRestart:
						case DS_WriteWait:
							DecodeLoopR();
							break;
						case DS_Initial:
						default:
							// The final block is already done, so the stream has ended; iRet stays
							// -1 unless bytes were copied in this call.
							if (m_fLast)
							{
								iRet = (m_cbRead > 0) ? m_cbRead : iRet;
								return iRet;
							}
							// Peeks at BTYPE: a stored block (00) skips the two bits here, while
							// ReadBlockHdr reads them itself.
							m_fLast = GetBit() != 0;
							if ((m_LookAhead & 0x03) == 0)
							{
								WasteBits(2);
								CopyBlockR();
							} else
							{
								if (ReadBlockHdr() == false) DecodeLoopR();
							}
							break;
					}
					// Any state but DS_Initial means the caller's array filled mid-block; return
					// and resume on the next call.
					if (m_CurrentState != DS_Initial)
					{
						iRet = (m_cbRead > 0) ? m_cbRead : iRet;
						return iRet;
					}
					if (m_fLast) break;
					if (m_InfErr != 0)
					{
						break;
					}
				}
				if (m_fLast)
				{
					if (m_InfErr != 0)
					{
						return iRet;
					} else if (ReadBuf(false) || m_OutPos <= 0)
					{
						m_CurrentState = DS_Initial;
					} else
					{
						m_CurrentState = DS_Copy;
					}
				}
				iRet = (m_cbRead > 0) ? m_cbRead : iRet;
			} else
			{
				// With the final leftovers gone, DS_Initial lets the next call report the end
				// through m_fLast.
				if (m_CurrentState == DS_Copy && m_OutPos == 0) m_CurrentState = DS_Initial;
				iRet = (m_cbRead > 0) ? m_cbRead : -1;
			}
		}
		return iRet;
	}

	public void close() throws IOException
	{
		in.close();
	}

	protected static int LoadDWORD(byte b[], int offset)
	{
		// Little-endian assembly, e.g. bytes 01 02 03 04 give 0x04030201; callers shift it left by
		// 8, so only the first three bytes survive.
		return (b[offset] & 0xff) |
			((b[offset + 1] & 0xff) << 8) |
			((b[offset + 2] & 0xff) << 16) |
			((b[offset + 3] & 0xff) << 24);
	}

	/* returns false once the caller's buffer is full or on error */
	private boolean ReadBuf(boolean fComplete)
	{
		boolean fRet = true;

		// Paused with nothing pending: only report whether the caller still has room.
		if (m_CurrentState != DS_Initial && m_OutPos == 0)
		{
			if (m_cbData - m_cbRead <= 0) fRet = false;
		} else
		{
			int OutLim = m_OutPtr;

			// Pending data ends at m_OutPtr, or at the window end when the window just wrapped
			// (m_OutPtr 0) or fComplete is set; at end of input with m_OutPtr 0 nothing is copied.
			if (fComplete || OutLim != 0 || m_fEof == 0)
			{
				if (OutLim == 0 || fComplete) OutLim = WSIZE;
				if (!(m_OutPtr < 0 || OutLim <= m_OutPos
					|| m_cbData <= m_cbRead))
				{
					int Copy, rOut;

					Copy = m_cbData - m_cbRead;
					rOut = OutLim - m_OutPos;
					// Copies the smaller of the caller's room and the pending bytes; e.g. room 100
					// and 40 pending copies 40, reaches OutLim and resets m_OutPos to 0.
					Copy = (rOut < Copy) ? rOut : Copy;
					System.arraycopy(m_OutBuf, m_OutPos, m_pbData, m_pbDataStart + m_cbRead, Copy);
					m_OutPos += Copy;
					if (m_OutPos >= OutLim) m_OutPos = 0;
					m_cbRead += Copy;
					if (m_cbRead >= m_cbData) fRet = false;
				} else
				{
					// Nothing could be copied: the read position is at or past the limit or the
					// caller is already full.
					m_InfErr = InfErr_OutExceedWndSize;
					fRet = false;
				}
			}
		}
		return fRet;
	}

	private void FillInBuf()
			throws IOException
	{
		// Past the stream's end only the counter grows, leaving m_InPtr and m_InLim as they were;
		// DecodeLitR stops once it passes 6.
		if (m_fEof != 0)
		{
			m_fEof++;
		} else
		{
			int read = in.read(m_InBuf, 0, m_InBuf.length);

			if (read == -1) m_fEof++;
			m_InPtr = 0;
			m_InLim = read;
			// m_InLim1 keeps a four-byte LoadDWORD at m_InPtr inside the bytes read.
			m_InLim1 = m_InLim - 3;
		}
	}

	private int GetBit()
			throws IOException
	{
		int Bits = m_LookAhead & 0x01;

		WasteBits(1);
		return Bits;
	}

	private int GetBits(int Bits)
			throws IOException
	{
		int Ret = m_LookAhead & s_BitMasks[Bits - 1];

		WasteBits(Bits);
		return Ret;
	}

	private void WasteBits(int Bits)
			throws IOException
	{
		if (Bits <= m_BitPos)
		{
			m_LookAhead >>>= (Bits);
			m_BitPos -= ((byte) (Bits & 0xff));
		} else
		{
			// Shrink to exactly 8 buffered bits, append 24 more (8 if one byte is left), then drop
			// the rest; e.g. m_BitPos 2 and Bits 5 loads 3 bytes, shifts 3 and leaves m_BitPos 21.
			m_LookAhead >>>= (m_BitPos);
			if (m_InPtr < m_InLim1)
			{
				m_LookAhead |= (LoadDWORD(m_InBuf, m_InPtr) << 8);
				m_InPtr += 3;
			} else if (m_InPtr < m_InLim)
			{
				m_LookAhead |= ((m_InBuf[m_InPtr++] & 0xff) << 8);
				m_LookAhead >>>= (Bits - (m_BitPos));
				m_BitPos = (byte) ((8 - (Bits - m_BitPos)) & 0xff);
				return;
			} else
			{
				FillInBuf();
				m_LookAhead |= (LoadDWORD(m_InBuf, m_InPtr) << 8);
				m_InPtr += 3;
			}
			m_LookAhead >>>= (Bits - (m_BitPos));
			m_BitPos = (byte) ((24 - (Bits - m_BitPos)) & 0xff);
		}
	}

	/* returns true if the stored block's length check fails */

	private boolean CopyBlockR()
			throws IOException
	{
		boolean iRet = false;
		int i;

		if (m_CurrentState == DS_CopyRestart)
		{
			m_CurrentState = DS_Initial;
			i = m_CopyBlock_i;
			if (m_InPtr >= m_InLim)
			{
				FillInBuf();
				if (m_InPtr == m_InLim)
				{
					m_LookAhead = ReadByte();
					m_BitPos = 0;
					return iRet;
				}
			}
		} else
		{
			int n;
			// Align to a byte so m_LookAhead holds whole bytes; LEN and NLEN come from those bytes
			// and from m_InBuf so that m_InPtr ends exactly at the first stored byte.
			if ((m_BitPos & 0x07) != 0) WasteBits(m_BitPos & 0x07);
			if (m_BitPos >= 16)
			{
				i = m_LookAhead & 0xFFFF;
				n = m_LookAhead >>> 16 | (ReadByte() << 8);
			} else
			{
				i = m_BitPos >= 8 ? m_LookAhead : (m_LookAhead | (ReadByte() << 8));
				n = ReadByte();
				n |= (ReadByte() << 8);
			}
			// NLEN must be LEN's one's complement, e.g. LEN 0x0005 with NLEN 0xFFFA.
			n = ~n & 0xffff;
			if (i != n)
			{
				m_InfErr = InfErr_Code;
				return true;
			}
		}
		do
		{
			if (i != 0)
			{
				int j, d;

				// Each pass copies the least of input left in m_InBuf, bytes left in the block and
				// room before the window end.
				j = m_InLim - m_InPtr;
				j = (j < i) ? j : i;
				d = WSIZE - m_OutPtr;
				j = (d < j) ? d : j;
				System.arraycopy(m_InBuf, m_InPtr, m_OutBuf, m_OutPtr, j);
				i -= j;
				m_InPtr += j;
				m_OutPtr += j;
				if (m_OutPtr == WSIZE)
				{
					m_OutPtr = 0;
					// On a wrap the window goes to the caller; if it is full, the remaining count
					// is saved for DS_CopyRestart.
					if (ReadBuf(true) == false)
					{
						m_CurrentState = DS_CopyRestart;
						m_CopyBlock_i = i;
						return iRet;
					}
				}
				if ((m_InPtr >= m_InLim))
				{
					FillInBuf();
					if (m_InPtr == m_InLim)
					{
						m_LookAhead = ReadByte();
						m_BitPos = 0;
						return iRet;
					}
				}
			}
		} while (i != 0);
		// Stored bytes bypassed the bit reader, so m_LookAhead is primed again from the next byte.
		m_LookAhead = ReadByte();
		m_BitPos = 0;
		return iRet;
	}

	private int ReadByte()
			throws IOException
	{
		if (m_InPtr >= m_InLim) FillInBuf();
		return m_InBuf[m_InPtr++] & 0xff;
	}

	/*-------------------------- Inflate decompression routine   -------------------------*/

	private boolean ReadBlockHdr()
			throws IOException
	{
		// true means failure and stays so if the code-length table cannot be built.
		boolean iRet = true;
		int i, j, l, n, t, k;
		byte BitLenLens[] = new byte[19];

		t = GetBits(2);
		if (t == 1)
		{
			// Fixed DEFLATE literal/length lengths; every distance code is 5 bits.
			for (i = 0; i < 144; i++) m_BitLens[i] = (byte) 8;
			for (i = 144; i < 256; i++) m_BitLens[i] = (byte) 9;
			for (i = 256; i < 280; i++) m_BitLens[i] = (byte) 7;
			for (i = 280; i < 288; i++) m_BitLens[i] = (byte) 8;
			n = 288;
			for (i = 0; i < 32; i++) m_DistBits[i] = (byte) 5;
			k = 32;
			iRet = MakeTables(n, m_BitLens, m_LitTable, m_LitTree)
				|| MakeTables(k, m_DistBits, m_DistTable, m_DistTree);
		} else if (t == 3)
		{
			m_InfErr = InfErr_InTooLong;
			return iRet;
		} else
		{
			// HLIT gives 257..288 literal/length codes, HDIST 1..32 distance codes, then HCLEN + 4
			// code-length code lengths follow in TableBitOrder.
			n = 257 + GetBits(5);
			k = 1 + GetBits(5);
			for (i = 0; i < 19; i++) BitLenLens[i] = (byte) 0;
			l = 3 + GetBits(4);
			for (j = 0; j <= l; j++)
			{
				BitLenLens[ReadBlockHdr_TableBitOrder[j]] =
					(byte) (GetBits(3) & 0xff);
			}
			if (!MakeTables(19, BitLenLens, m_BitLenTable, null))
			{
				i = 0;
				while (i < n + k)
				{

					// Code-length codes are at most 7 bits, so the 8-bit table decodes them alone.
					j = m_BitLenTable[m_LookAhead & 0xff];
					WasteBits(BitLenLens[j]);
					switch (j)
					{

						// 16 repeats the previous length 3..6 times; 17 and 18 write 3..10 and
						// 11..138 zeros; 0..15 is one length.
						case 16:
							if (i == 0)
							{
								m_InfErr = InfErr_Code;
								return iRet;
							}
							l = 3 + GetBits(2);
							j = m_BitLens[i - 1];
							break;
						case 17:
							l = 3 + GetBits(3);
							j = 0;
							break;
						case 18:
							l = 11 + GetBits(7);
							j = 0;
							break;
						default:
							l = 1;
							break;

					}
					// A run may not go past the declared HLIT + HDIST total.
					if (i + l > n + k)
					{
						m_InfErr = InfErr_Code;
						return iRet;
					}
					while (l != 0)
					{
						m_BitLens[i++] = (byte) (j & 0xff);
						l--;
					}
				}
				// Distance lengths continue the same sequence, so they are split off after the
				// first n.
				System.arraycopy(m_BitLens, n, m_DistBits, 0, k);
				iRet = MakeTables(n, m_BitLens, m_LitTable, m_LitTree)
					|| MakeTables(k, m_DistBits, m_DistTable, m_DistTree);
			}
		}
		return iRet;
	}

	/**
	 * Builds canonical Huffman decoding for n symbols with lengths b, returning true and setting
	 * m_InfErr on a bad length set; Tree may be null only if no length exceeds 8.
	 */
	private boolean MakeTables(int n, byte b[], short[] Decode, short Tree[])
	{
		short[] BitLenCnt = new short[17];
		short BitLenNextCode[] = new short[18];
		int iMaskBit, i, j, l, t, iNodes = 0, iNode;
		short[] p;
		for (i = 0; i < 17; i++) BitLenCnt[i] = (short) 0;
		for (i = 0; i < n; i++) BitLenCnt[b[i]]++;
		// t counts unused codes at each length; going negative means too many codes, e.g. three
		// 1-bit codes.
		t = 1;
		for (i = 1; i <= 15; i++)
		{
			t <<= 1;
			t -= BitLenCnt[i];
			if (t < 0)
			{
				m_InfErr = InfErr_Code;
				return true;
			}
		}
		// Each entry becomes the first code of its length; lengths {1,2,2} give codes 0, 10 and
		// 11.
		BitLenNextCode[1] = (short) 0;
		for (i = 1; i <= 15; i++)
		{
			BitLenNextCode[i + 1] = (short) (
				(BitLenNextCode[i] + BitLenCnt[i]) << 1);
		}
		// Nonzero means unused code space, accepted only when there is at most one code.
		if (BitLenNextCode[16] != 0)
		{
			t = 1;
			l = 0;

			for (i = 1; i < 16; i++)
			{
				l += BitLenCnt[i];
				if (l > t)
				{
					m_InfErr = InfErr_Code;
					return true;
				}
			}
		}
		for (i = 0; i < n; i++)
		{
			if (b[i] != 0)
			{
				m_CodeTable[i] = BitLenNextCode[b[i]]++;
			} else m_CodeTable[i] = (short) 0;
		}
		// DEFLATE packs codes from their top bit while the reader yields the lowest bit first, so
		// each code is reversed; e.g. 110 becomes 011.
		for (i = 0; i < n; i++)
		{
			l = b[i];
			if (l > 1)
			{
				t = 0;
				j = m_CodeTable[i];
				iMaskBit = 1 << (b[i] - 1);
				do
				{
					t >>>= 1;
					t |= (j & iMaskBit);
					j <<= 1;
				} while (--l > 0);
				m_CodeTable[i] = (short) (t & 0xffff);
			}
		}
		for (i = 0; i < 256; i++) Decode[i] = (short) 0;
		for (i = n - 1; i >= 0; i--)
		{
			if (b[i] != 0)
			{
				// Short codes fill every slot whose low bits match; a 7-bit code fills 2 of 256.
				if (b[i] <= 8)
				{
					iMaskBit = 1 << b[i];
					t = m_CodeTable[i];
					do
					{
						Decode[t] = (short) (i & 0xffff);
						t += iMaskBit;
					} while (t < 256);
				} else
				{
					// The low 8 bits pick a Decode slot holding ~pair index; each later bit, from
					// bit 8 up, picks the even or odd node of a pair, allocating pairs as needed.
					iNode = m_CodeTable[i] & 0xff;
					/* first step goes through the table, later steps through the tree */
					p = Decode;
					iMaskBit = 1 << 8;
					l = 8;
					do
					{
						if (p[iNode] == (short) 0)
						{
							if (iNodes + 1 >= Tree.length)
							{
								m_InfErr = InfErr_Code;
								return true;
							}
							Tree[iNodes + 1] = (short) (0);
							Tree[iNodes] = (short) (0);
							p[iNode] = (short) (~iNodes & 0xffff);
							iNodes += 2;
						}
						if ((m_CodeTable[i] & iMaskBit) != 0)
						{
							j = (~p[iNode]) + 1;
							iNode = j;
						} else
						{
							j = ~p[iNode];
							iNode = j;
						}
						p = Tree;
						iMaskBit = iMaskBit << 1;
						++l;
					} while (l < b[i]);
					Tree[iNode] = (short) (i & 0xffff);
				}
			}
		}
		return false;
	}

	private void DecodeLoopR()
			throws IOException
	{
		int i, t, w, e;
		int wnd = WSIZE;

		// DS_WriteWait: a literal filled the window, already handed over; just continue decoding.
		if (m_CurrentState == DS_WriteWait)
		{
			m_CurrentState = DS_Initial;
		} else if (m_CurrentState == DS_WriteRestart)
		{
			m_CurrentState = DS_Initial;
			// DS_WriteRestart: finish the match cut off, from the saved write, source and count.
			e = m_DecodeLoop_OutPtr;
			w = m_DecodeLoop_Ptr;
			t = m_DecodeLoop_Ch;
			if (t != 0)
			{
				do
				{
					m_OutBuf[e++] = m_OutBuf[w++];
					if (e >= wnd)
					{
						e = 0;
						if (ReadBuf(true) == false)
						{
							m_CurrentState = DS_WriteRestart;
							m_DecodeLoop_OutPtr = e;
							m_DecodeLoop_Ptr = w < wnd ? w : 0;
							m_DecodeLoop_Ch = t - 1;
							return;
						}
					}
					w = w < wnd ? w : 0;
				} while (--t != 0);
			}
			m_OutPtr = e;
		}

		while (true)
		{
			i = DecodeLitR();
			if (m_CurrentState != DS_Initial) return;
			if (i >= 0x100)
			{
				if (i == 256) break;
				// Length symbols arrive as length + 254, e.g. 257 for length 3.
				i -= 256 - 2;
				t = DecodeDist();

				// The source lies t + 1 bytes back, wrapped into the window.
				e = m_OutPtr - t - 1;
				w = e < 0 ? e + wnd : e;
				// Fast path when neither pointer reaches the window end; copying byte by byte
				// makes overlaps repeat, e.g. distance 1, length 4 writes the last byte four
				// times.
				if (m_OutPtr < wnd - i && w < wnd - i)
				{
					do
					{
						m_OutBuf[m_OutPtr++] = m_OutBuf[w++];
					} while (--i != 0);
				} else
				{
					do
					{
						m_OutBuf[m_OutPtr++] = m_OutBuf[w++];
						if (m_OutPtr >= wnd)
						{
							m_OutPtr = 0;
							if (ReadBuf(true) == false)
							{
								// The current byte is already written, hence i - 1.
								m_CurrentState = DS_WriteRestart;
								m_DecodeLoop_OutPtr = m_OutPtr;
								m_DecodeLoop_Ptr = w < wnd ? w : 0;
								m_DecodeLoop_Ch = i - 1;
								return;
							}
						}
						w = w < wnd ? w : 0;
					} while (--i != 0);
				}
			} else
			{
				m_OutBuf[m_OutPtr++] = (byte) (i & 0xff);
				if (m_OutPtr >= wnd)
				{
					m_OutPtr = 0;
					if (ReadBuf(true) == false)
					{
						m_CurrentState = DS_WriteWait;
						break;
					}
				}
			}
		}
	}

	private int DecodeLitR()
			throws IOException
	{
		// Returns a literal 0..255, 256 for end of block, or length + 254; error paths also return
		// 256, so the block ends and read() sees m_InfErr.
		int iRet = 0x100, t, i, j, k = m_fEof;

		if (m_CurrentState == DS_Lit)
		{
			m_CurrentState = DS_Initial;
			iRet = m_DecodeLit_Val;
			m_OutPtr = 0;
			WasteBits(m_BitPos);
			iRet += 0x100 + 1;
		} else
		{
			if (k > 6)
			{
				m_InfErr = InfErr_BadTableData;
			} else
			{
				t = m_LitTable[m_LookAhead & 0xff];
				if (t >= 0)
				{
					// A zero slot may be empty, so it is rejected when symbol 0 has no code.
					if (m_BitLens[t] == 0)
					{
						m_InfErr = InfErr_BadTableData;
						return iRet;
					} else WasteBits(m_BitLens[t]); /* Found Code */
				} else
				{
					// Walk the tree one bit per level, at most 8 levels past the first 8 bits.
					WasteBits(8);
					k = 0;
					i = m_LookAhead & 0xff;
					do
					{
						t = m_LitTree[~t | (i & 0x01)];
						if (++k > 8)
						{
							m_InfErr = InfErr_BadTableData;
							return iRet;
						}
						i >>>= 1;
					} while (t < 0);
					WasteBits(k);
				}
				iRet = t;
				if (t == 0x11d)
				{
					// Symbol 285 is length 258 (0x200 = 258 + 254) with m_f204Ver set; otherwise a
					// 16-bit little-endian value v follows and the length is v + 3.
					if (m_f204Ver)
					{
						iRet = ((0x200 - 1) + 1);
					} else
					{
						iRet = m_LookAhead & 0xff;
						WasteBits(8);
						iRet |= ((m_LookAhead & 0xff) << 8);
						WasteBits(8);
						// For v 0 the window is flushed, m_OutPtr reset and m_BitPos bits dropped;
						// if the caller is full, DS_Lit saves v and redoes these steps.
						if (iRet == 0)
						{
							if (ReadBuf(false) == false)
							{
								m_CurrentState = DS_Lit;
								m_DecodeLit_Val = iRet;
								iRet = 0;
								return iRet;
							}
							m_OutPtr = 0;
							WasteBits(m_BitPos);
						}
						iRet += 0x100 + 1;
					}
				} else if (t >= 0x109)
				{
					// Symbols 265..284 carry j extra bits; e.g. 270 gives t 13, j 2, base (1 + 4)
					// << 2 = 20, so lengths 23..26.
					t -= 0x100 + 1;
					j = ((t >>> 2) - 1);
					iRet = (((t & 0x03) + 4) << j) + (m_LookAhead & s_BitMasks[j - 1]) + 0x100 + 1;
					WasteBits(j);
				}
			}
		}
		return iRet;
	}

	/**
	 * Returns distance minus 1; symbols 0..3 are that value directly.
	 */
	private int DecodeDist()
			throws IOException
	{
		int iRet, t, i, j, k;
		iRet = m_DistTable[m_LookAhead & 0xff];
		if (iRet >= 0)
		{
			WasteBits(m_DistBits[iRet]);
		} else
		{
			WasteBits(8);
			k = 0;
			i = m_LookAhead & 0xff;
			do
			{
				iRet = m_DistTree[~iRet | (i & 0x01)];
				k++;
				i >>>= 1;
			} while (iRet < 0);
			WasteBits(k);
		}
		// Symbol s carries s / 2 - 1 extra bits; e.g. 4 gives (0 + 2) << 1 = 4, distances 5 or 6.
		if (iRet >= 4)
		{
			j = (iRet >> 1) - 1;

			if (j <= 8)
			{
				t = ((iRet & 1) + 2) << j;
				t = t + (m_LookAhead & s_BitMasks[j - 1]);
				WasteBits(j);
			} else
			{
				// Over 8 extra bits are read as the low 8 then the rest, since masks cover at most
				// 8.
				t = m_LookAhead & 0xff;
				WasteBits(8);
				t = t + (((m_LookAhead & s_BitMasks[j - 1 - 8]) << 8));
				WasteBits(j - 8);
				t = t + (((iRet & 1) + 2) << j);
			}
			iRet = t;
		}
		return iRet;
	}
}
