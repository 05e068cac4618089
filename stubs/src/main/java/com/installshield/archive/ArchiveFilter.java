// Stand-in for InstallShield MultiPlatform's archive filter (com.installshield.archive.ArchiveFilter).
package com.installshield.archive;

public interface ArchiveFilter {
}
