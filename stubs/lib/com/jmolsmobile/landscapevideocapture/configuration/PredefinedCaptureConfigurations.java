// Stand-in for com.jmolsmobile.landscapevideocapture.configuration.PredefinedCaptureConfigurations: the
// resolution and quality choices callers pick from (the video capture library is not served by any registry
// reachable here).
package com.jmolsmobile.landscapevideocapture.configuration;

public class PredefinedCaptureConfigurations {

    private PredefinedCaptureConfigurations() {
    }

    public enum CaptureResolution {
        RES_1080P, RES_720P, RES_480P
    }

    public enum CaptureQuality {
        HIGH, MEDIUM, LOW
    }
}
