package com.dr.avl.Iface;

import com.dr.avl.entity.info.AppInfo;
import com.dr.avl.entity.info.VirusEntity;

import java.util.Map;

/**
 * Replacement for the scan library's listener type (not served): what a scan reports, stage by
 * stage.
 */
public interface IProcessStateChange {

    enum StageType {
        START_VIRUSES
    }

    void onStageStart(StageType stage);

    void onProgress(float percent);

    void onResultUpdated();

    void onScanning(String packageName);

    void onVirusScanFinished(Map<String, AppInfo> virusMap, Map<String, AppInfo> riskMap, long garbageBytes);

    void onPrivacyScanFinished(int privacyCount);

    void onScanFinished(long garbageBytes);

    void onSecurityLevelChanged(VirusEntity.SecurityLevel oldLevel, VirusEntity.SecurityLevel newLevel);
}
