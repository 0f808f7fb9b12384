/*
 * Decides whether a path name matches any wildcard pattern in three lists, checking each with
 * FileMatch. The name is first tried against listName, either as its last '/'-separated component
 * or whole, depending on nameType. If that fails and the name contains '/', the whole name is
 * tried against listFull when it is absolute, or against listPath when it is relative.
 */
package com.ralrizo.util;

import java.io.File;
import java.util.List;

public class NameFilter
{
    public boolean isMatch(String name, int nameType)
    {
        char[] nameChars = null;
        char[] fullChars = null;
        boolean isFullPath = false;

        boolean isMatch = false;

        // With a backslash separator the name is lowercased, so patterns written in lower case
        // match regardless of the name's case.
        if (File.separatorChar == '\\')
        {
            name = name.toLowerCase();
        }
        switch (nameType)
        {
            case 0: // match the last path component by name
                {
                    // Only '/' counts as a separator here. Without one, fullChars stays null and
                    // the path lists are never tried.
                    int separatorIndex = name.lastIndexOf('/'); // find last slash
                    if (separatorIndex == -1)
                    { // if no slash found
                        nameChars = name.toCharArray();
                    }
                    else
                    {
                        nameChars = name.substring(separatorIndex + 1).toCharArray();
                        fullChars = name.toCharArray();

                        isFullPath = FileNameUtil.isFullPath(name);
                    }
                }
                break;
            case 1: // match the whole path
                {
                    int separatorIndex = name.lastIndexOf('/'); // find last slash
                    if (separatorIndex == -1)
                    { // if no slash found
                        nameChars = name.toCharArray();
                    }
                    else
                    {
                        // nameType 1 uses the whole name at both stages, so a path list is tried
                        // only after listName fails on the same text.
                        nameChars = fullChars = name.toCharArray();

                        isFullPath = FileNameUtil.isFullPath(name);
                    }
                }
                break;
            default:
                // Any nameType other than 0 or 1 is rejected.
                throw new IllegalArgumentException("Invalid matchType: " + nameType);
        }

        if (nameChars != null)
        {
            // A null list is skipped and counts as no match.
            if (listName != null)
            {
                for (char[] next : listName)
                {
                    if (FileMatch.isMatch(next, nameChars))
                    {
                        isMatch = true;
                        break;
                    }
                }
            }
        }

        if (isMatch == false && fullChars != null)
        {
            if (isFullPath == true && listFull != null)
            {
                for (char[] next : listFull)
                {
                    if (FileMatch.isMatch(next, fullChars))
                    {
                        isMatch = true;
                        break;
                    }
                }
            }
            else if (isFullPath == false && listPath != null)
            {
                for (char[] next : listPath)
                {
                    if (FileMatch.isMatch(next, fullChars))
                    {
                        isMatch = true;
                        break;
                    }
                }
            }
        }

        return isMatch;
    }

    /**
     * Patterns checked against the last component or the whole name, depending on nameType.
     */
    protected List<char[]> listName;

    /**
     * Patterns tried on names that contain '/' and pass FileNameUtil.isFullPath.
     */
    protected List<char[]> listFull;

    /**
     * Patterns tried on names that contain '/' but are relative.
     */
    protected List<char[]> listPath;

}
