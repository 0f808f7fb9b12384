/*
 * Matches a name against a wildcard pattern where '*' spans any run of characters, '?' takes
 * exactly one, and a backslash makes the next pattern character literal. Both arrays are walked in
 * a single pass. After a '*', the code remembers the pattern position following it and where the
 * string first agreed with it, and jumps back to those points on a mismatch.
 */
package com.ralrizo.util;

public class FileMatch
{

    public static boolean isMatch(char[] pattern, char[] string)
    {
        boolean isMore = false;
        boolean isSkip = false;
        int iString = 0;
        int iPattern = 0;
        int iRestartPattern = -1;
        int iRestartString = -1;

        if (pattern == null)
        {
            // A null pattern matches every string.
            return true;
        }

        while ((iString < string.length) && (iPattern < pattern.length))
        {
            if (isSkip == false && pattern[iPattern] == '\\')
            {
                isSkip = true;
                iPattern++;
            }
            else if (isSkip == false && pattern[iPattern] == '*')
            {
                isMore = true;
                iPattern++;
                iRestartPattern = iPattern;
            }
            else if (isSkip == false && pattern[iPattern] == '?')
            {
                iString++;
                iPattern++;
            }
            else if (pattern[iPattern] == string[iString])
            {
                isSkip = false;
                isMore = false;

                if (iRestartPattern != -1 && iRestartString == -1 && string[iString] == pattern[iRestartPattern])
                {
                    iRestartString = iString;
                }
                iString++;
                iPattern++;

                // If the pattern is used up while string characters remain after a '*', matching
                // restarts just after that '*'. For example, '*.txt' against 'a.txt.txt' continues
                // past the first '.txt' and succeeds.
                if (iString != string.length && iPattern == pattern.length && iRestartPattern != -1)
                {
                    iPattern = iRestartPattern;
                    isMore = true;
                }
                continue;
            }
            else if (isMore == true)
            {
                iString++;
            }
            else if (iRestartPattern == -1)
            {
                return false;
            }
            else
            {
                // On a mismatch after a '*', the pattern rewinds to just after the '*'. If a
                // restart point was recorded, the string resumes one past it and the pattern one
                // past the restart position.
                iPattern = iRestartPattern;
                isSkip = false;
                isMore = true;
                if (iRestartString != -1)
                {
                    iString = iRestartString;
                    iRestartString = -1;
                    isMore = false;
                    iString++;
                    iPattern++;
                }
            }
        }

        // Leftover pattern is allowed only as unescaped '*' characters, which match nothing.
        while (iPattern != pattern.length)
        {
            if (isSkip == false && pattern[iPattern] == '*')
            {
                iPattern++;
            }
            else
            {
                return false;
            }
        }

        // Unconsumed string characters are accepted only while a '*' is still absorbing them.
        if (iString != string.length && isMore == false)
        {
            return false;
        }

        return true;
    }

}
