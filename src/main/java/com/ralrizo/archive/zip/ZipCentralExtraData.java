package com.ralrizo.archive.zip;

import com.ralrizo.archive.ArchiveException;
import com.ralrizo.util.BufferUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Base raw class
 */
class ZipCentralExtraData implements Serializable
{
	private List<ZipExtraField> extra;


	/**
	 * Default constructor
	 */
	public ZipCentralExtraData()
	{
		extra = new ArrayList<>();
	}


	/**
	 * Add an extra field to this object
	 *
	 * @param id identifier of the extra field
	 * @param data extra field data
	 */
	public void addExtraField(short id, byte[] data)
	{
		addExtraField(id, data, 0, data.length);
	}


	/**
	 * Add an extra field to this object
	 *
	 * @param id identifier of the extra field
	 * @param data extra field data
	 * @param off offset into <code>data</code>
	 * @param len length of data from <code>data</code>
	 */
	public void addExtraField(short id, byte[] data, int off, int len)
	{
		if (extra == null)
		{
			extra = new ArrayList<>();
		}
		else
		{
			Iterator<ZipExtraField> it = extra.iterator();
			while (it.hasNext())
			{
				ZipExtraField field = it.next();
				if (field.id == id)
				{
					it.remove();
				}
			}
		}
		ZipExtraField field = new ZipExtraField(id, data, off, len);
		extra.add(field);
	}


	/**
	 * Get the specified extra field
	 *
	 * @param i index to get
	 * @return A ZipExtraField object
	 */
	public ZipExtraField getExtraField(int i)
	{
		return extra.get(i);
	}


	/**
	 * Get the number of extra fields associated with this object
	 *
	 * @return The number of extra fields
	 */
	public int getExtraFieldCount()
	{
		return (extra != null) ? extra.size() : 0;
	}


	void read(InputStream in, int extraLen) throws IOException
	{
		byte[] data = new byte[extraLen];
		int len = BufferUtil.read(in, data, 0, extraLen);
		if (len != extraLen)
		{
			throw new ArchiveException("Unable to read all extra data"); //$NON-NLS-1$
		}

		int off = 0;
		int count = 0;
		while (off < extraLen)
		{
			BufferUtil.load16(data, off);
			off += 2;

			int size = BufferUtil.load32(data, off);
			off += 4;
			off += size;
			count++;
		}

		off = 0;
		extra = new ArrayList<>(count);

		while (off < extraLen)
		{
			short id = BufferUtil.load16(data, off);
			off += 2;

			int size = BufferUtil.load32(data, off);
			off += 4;
			extra.add(new ZipExtraField(id, data, off, size));
			off += size;
		}
	}


	short getSize()
	{
		short size = 0;
		if (extra != null)
		{
			Iterator<ZipExtraField> it = extra.iterator();
			while (it.hasNext())
			{
				ZipExtraField field = it.next();
				size += field.getSize(ZipExtraField.SIZE_32);
			}
		}

		return size;
	}


	void save(byte b[], int off, int len) throws IOException
	{
		if (extra != null)
		{
			Iterator<ZipExtraField> it = extra.iterator();
			while (it.hasNext())
			{
				ZipExtraField field = it.next();
				BufferUtil.save16(b, off, field.id);
				off += 2;
				BufferUtil.save32(b, off, field.data.length);
				off += 4;
				System.arraycopy(field.data, 0, b, off, field.data.length);
				off += field.data.length;
			}
		}
	}


}
