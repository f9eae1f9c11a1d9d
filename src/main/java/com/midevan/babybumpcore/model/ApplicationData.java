package com.midevan.babybumpcore.model;

/**
 * One named set of application data kept as a backup (see BackupUtils.getAllBackups).
 */
public class ApplicationData {
}
