/*
 * Names of the SQLite tables; FILES holds the managed-file rows.
 */
package com.ralrizo.viivo.persistence;

public interface Tables {
	String FILES = "files";
	String GDRIVE = "gdrive";
}
