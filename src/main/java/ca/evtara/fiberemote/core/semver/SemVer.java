/*
 * Holds a dotted version number as a list of integers, padded with zeros to at least three parts
 * so major, minor and patch exist. Each string part is converted through IntParser with a default
 * of 0. Comparison pads both lists to the same length and compares them part by part.
 */
package ca.evtara.fiberemote.core.semver;

import ca.evtara.fiberemote.core.util.IntParser;

import com.dralanor.scratch.core.SCRATCHJoiner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SemVer implements Comparable<SemVer>
{
    private final List<Integer> ensuredVersionParts;

    public SemVer(List<String> versionParts)
    {
        List<Integer> integerList = this.copyVersionList(versionParts);
        this.ensuredVersionParts = ensureVersionPartSize(integerList, 3);
    }

    private List<Integer> copyVersionList(List<String> versionParts)
    {
        List<Integer> integerList = new ArrayList<Integer>(versionParts.size());
        for (String part : versionParts)
        {
            integerList.add(IntParser.strToIntWithDefault(part, 0));
        }

        return integerList;
    }

    public static SemVer parse(String semVerString)
    {
        // split takes a regex, so the dot is escaped.
        String[] items = semVerString.split("\\.");
        return new SemVer(Arrays.asList(items));
    }

    @Override
    public String toString()
    {
        return SCRATCHJoiner.on('.').join(ensuredVersionParts);
    }

    public String toStringWithMaxPartCount(int maximumPartCount)
    {
        List<Integer> parts = this.ensuredVersionParts;
        // For example, 1.2.3 with a maximum of 2 keeps only the parts 1 and 2.
        if (this.ensuredVersionParts.size() > maximumPartCount)
        {
            parts = this.ensuredVersionParts.subList(0, maximumPartCount);
        }
        return SCRATCHJoiner.on('.').join(parts);
    }

    @Override
    public int compareTo(SemVer other)
    {
        int maxLength = Math.max(other.ensuredVersionParts.size(), this.ensuredVersionParts.size());
        List<Integer> leftParts = ensureVersionPartSize(this.ensuredVersionParts, maxLength);
        List<Integer> rightParts = ensureVersionPartSize(other.ensuredVersionParts, maxLength);

        int difference = 0;
        for (int i = 0; i < maxLength; i++)
        {
            difference = leftParts.get(i) - rightParts.get(i);
            if (difference != 0)
                return difference;
        }
        return difference;
    }

    private List<Integer> ensureVersionPartSize(List<Integer> versionParts, int partCount)
    {
        List<Integer> result = new ArrayList<Integer>(versionParts);
        while (result.size() < partCount)
        {
            result.add(0);
        }
        return result;
    }

    public int getCombinedVersionNumber()
    {
        // Packs the first three parts as major*1000000 + minor*1000 + patch, e.g. 1.2.3 gives
        // 1002003; any later parts are ignored.
        return (this.ensuredVersionParts.get(0) * (int) Math.pow(10, 6) + this.ensuredVersionParts.get(1) * (int) Math.pow(10, 3) + this.ensuredVersionParts.get(2));
    }

    public int getMajor()
    {
        return this.ensuredVersionParts.get(0);
    }

    public int getMinor()
    {
        return this.ensuredVersionParts.get(1);
    }

    public int getPatch()
    {
        return this.ensuredVersionParts.get(2);
    }
}
