package com.ralrizo.archive;

import com.ralrizo.util.NameFilter;

/** Use to determine if specified entry should be used or not */
public class ItemFilter
{
	protected int usage;
	protected int flags;
	protected NameFilter exclude;
	protected NameFilter include;
	protected long minSize;
	protected long maxSize;
	protected long minTime;
	protected long maxTime;
	protected long newerTime;
	protected long olderTime;
	protected long relativeTime;
	protected long relativeTimeStart;
	protected long relativeTimeEnd;
	protected int excludeAttributes;

	/**
	 * @param entry Entry to check
	 * @return True if entry meets the filter requirements
	 */
	public boolean accept(ArchiveEntry entry)
	{
		// Include names
		if ((usage & 0x0001) > 0)
		{
			if (!include.isMatch(entry.getName(), (flags & 0x0008) > 0 ? 1 : 0))
				return false;
		}
		// Exclude names
		if ((usage & 0x0002) > 0)
		{
			if (exclude.isMatch(entry.getName(), (flags & 0x0008) > 0 ? 1 : 0))
				return false;
		}
		// Excluded attributes
		if ((usage & 0x0100) > 0)
		{
			if ((entry.getAttributes() & excludeAttributes) > 0)
				return false;
		}
		// Maximum size
		if ((usage & 0x0008) > 0)
		{
			if (entry.getSize() > maxSize)
				return false;
		}
		// Minimum size
		if ((usage & 0x0004) > 0)
		{
			if (entry.getSize() < minSize)
				return false;
		}
		long time = entry.getModifiedDate();
		// Maximum date
		if ((usage & 0x0020) > 0)
		{
			if (time > maxTime)
				return false;
		}
		// Minimum date
		if ((usage & 0x0010) > 0)
		{
			if (time < minTime)
				return false;
		}
		// Newer than a relative time
		if ((usage & 0x0040) > 0)
		{
			long timeDiff;
			if ((flags & 0x0002) > 0)
				timeDiff = relativeTimeStart - newerTime;
			else
				timeDiff = relativeTime - newerTime;
			if (time < timeDiff)
				return false;
		}
		// Older than a relative time
		if ((usage & 0x0080) > 0)
		{
			long timeDiff;
			if ((flags & 0x0004) > 0)
				timeDiff = relativeTimeEnd - olderTime;
			else
				timeDiff = relativeTime - olderTime;
			if (time > timeDiff)
				return false;
		}
		return true;
	}
}
