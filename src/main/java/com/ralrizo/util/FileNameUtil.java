/*
 * Name helpers: one decides whether a name is absolute under the platform separator, and the other
 * builds a new name by adding or raising a '(n)' counter before the extension.
 */
package com.ralrizo.util;

import java.io.File;

public class FileNameUtil
{
    public static boolean isFullPath(String name)
    {
        boolean isFull = false;
        int iLength = name.length();
        // With a backslash separator, a leading slash or backslash, or a colon at index 1, counts
        // as absolute. Elsewhere only a leading '/' counts, and a one-character name such as '/'
        // never does.
        if (File.separatorChar == '\\')
        {
            if ((iLength > 1) && ((name.charAt(0) == '\\') || (name.charAt(0) == '/')))
            {
                isFull = true;
            }
            else if ((iLength > 2) && (name.charAt(1) == ':'))
            {
                isFull = true;
            }
        }
        else
        {
            if ((iLength > 1) && (name.charAt(0) == '/'))
            {
                isFull = true;
            }
        }
        return isFull;
    }

    public static String incrementName(String fileName)
    {
        StringBuilder sb;

        // fileName must be non-empty, because fileChars[length - 1] is read below.
        char[] fileChars = fileName.toCharArray();

        int iDotPos = -1;
        int iLoop;
        int iCount = 0;
        int iLength = fileChars.length;
        // Scans back through the last path component only and keeps the rightmost dot. Index 0 is
        // never examined, so '.profile' has no extension and becomes '.profile(1)'.
        for (iLoop = iLength - 1; iLoop > 0 && fileChars[iLoop] != '/' && fileChars[iLoop] != File.separatorChar; iLoop--)
        {
            if (fileChars[iLoop] == '.')
            {
                if (iDotPos == -1)
                {
                    iDotPos = iLoop;
                }
            }
        }

        if (iDotPos == -1)
        {
            iLoop = iLength - 1;
        }
        else
        {
            iLoop = iDotPos - 1;
        }

        // An existing '(digits)' just before the extension is parsed and replaced. For example,
        // 'report(2).txt' gives 'report(3).txt', while 'report.txt' gives 'report(1).txt'.
        if (fileChars[iLoop] == ')')
        {
            // look for an existing "(digits)" counter just before the extension
            int iScan = iLoop;
            while (fileChars[iScan - 1] >= '0' && fileChars[iScan - 1] <= '9')
            {
                iScan--;
            }

            if (fileChars[iScan - 1] == '(')
            {
                iLoop = iScan - 1;
                for (iScan = iLoop + 1; fileChars[iScan] >= '0' && fileChars[iScan] <= '9'; iScan++)
                {
                    iCount = (iCount * 10) + (fileChars[iScan] - '0');
                }
            }
            else
            {
                iLoop++;
            }
        }
        else
        {
            iLoop++;
        }

        iCount++;

        sb = new StringBuilder();
        sb.append(fileChars, 0, iLoop);
        sb.append('(');
        sb.append(Integer.toString(iCount));
        sb.append(')');
        if (iDotPos != -1)
        {
            sb.append(fileChars, iDotPos, iLength - iDotPos);
        }

        return sb.toString();
    }
}
