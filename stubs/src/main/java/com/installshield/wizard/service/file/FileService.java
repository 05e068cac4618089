// Stand-in for InstallShield MultiPlatform's file service (com.installshield.wizard.service.file.FileService).
package com.installshield.wizard.service.file;

public interface FileService {
}
