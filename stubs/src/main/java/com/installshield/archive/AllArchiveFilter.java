// Stand-in for InstallShield MultiPlatform's filter that takes a whole archive (com.installshield.archive.AllArchiveFilter).
package com.installshield.archive;

public class AllArchiveFilter implements ArchiveFilter {
}
