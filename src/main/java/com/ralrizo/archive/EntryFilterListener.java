package com.ralrizo.archive;

/** Files in a zip can be filtered out by this listener. */
public interface EntryFilterListener
{
	/**
	 * @param archive Archive object listener is bound to
	 * @param entry Entry to be evaluated with information
	 * @param usage Item usage value from one of the existing *_USAGE values
	 * @return One of the RESULT values
	 */
	int onFilterEntry(Archive archive, ArchiveEntry entry, int usage);

	/**
	 * @param archive Archive object listener is bound to
	 * @param current Entry for current file
	 * @param added Entry for new file trying to be added
	 * @param usage Item usage value from one of the existing *_USAGE values
	 * @return One of the RESULT values for Skip or Cancel
	 */
	int onReplaceEntry(Archive archive, ArchiveEntry current, ArchiveEntry added, int usage);
}
