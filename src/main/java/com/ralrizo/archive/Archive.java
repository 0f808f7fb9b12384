package com.ralrizo.archive;

/**
 * Any Archive
 */
public interface Archive
{
}
