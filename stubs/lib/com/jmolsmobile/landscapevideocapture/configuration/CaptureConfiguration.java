// Stand-in for com.jmolsmobile.landscapevideocapture.configuration.CaptureConfiguration: the recording
// settings passed to VideoCaptureActivity (the video capture library is not served by any registry reachable
// here; nothing records with them).
package com.jmolsmobile.landscapevideocapture.configuration;

import android.os.Parcel;
import android.os.Parcelable;

import com.jmolsmobile.landscapevideocapture.configuration.PredefinedCaptureConfigurations.CaptureQuality;
import com.jmolsmobile.landscapevideocapture.configuration.PredefinedCaptureConfigurations.CaptureResolution;

public class CaptureConfiguration implements Parcelable {

    private final CaptureResolution resolution;
    private final CaptureQuality quality;
    private final int maxDurationSeconds;
    private final int maxFileSizeMb;
    private final int frameRate;
    private final boolean showRecordingTime;

    private CaptureConfiguration(CaptureResolution resolution, CaptureQuality quality, int maxDurationSeconds,
                                 int maxFileSizeMb, int frameRate, boolean showRecordingTime) {
        this.resolution = resolution;
        this.quality = quality;
        this.maxDurationSeconds = maxDurationSeconds;
        this.maxFileSizeMb = maxFileSizeMb;
        this.frameRate = frameRate;
        this.showRecordingTime = showRecordingTime;
    }

    public static class Builder {
        private final CaptureResolution resolution;
        private final CaptureQuality quality;
        private int maxDurationSeconds = -1;
        private int maxFileSizeMb = -1;
        private int frameRate = 30;
        private boolean showRecordingTime;

        public Builder(CaptureResolution resolution, CaptureQuality quality) {
            this.resolution = resolution;
            this.quality = quality;
        }

        public Builder maxDuration(int seconds) {
            this.maxDurationSeconds = seconds;
            return this;
        }

        public Builder maxFileSize(int megabytes) {
            this.maxFileSizeMb = megabytes;
            return this;
        }

        public Builder frameRate(int framesPerSecond) {
            this.frameRate = framesPerSecond;
            return this;
        }

        public Builder showRecordingTime() {
            this.showRecordingTime = true;
            return this;
        }

        public CaptureConfiguration build() {
            return new CaptureConfiguration(resolution, quality, maxDurationSeconds, maxFileSizeMb, frameRate,
                    showRecordingTime);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(resolution.ordinal());
        dest.writeInt(quality.ordinal());
        dest.writeInt(maxDurationSeconds);
        dest.writeInt(maxFileSizeMb);
        dest.writeInt(frameRate);
        dest.writeInt(showRecordingTime ? 1 : 0);
    }

    public static final Creator<CaptureConfiguration> CREATOR = new Creator<CaptureConfiguration>() {
        @Override
        public CaptureConfiguration createFromParcel(Parcel in) {
            return new CaptureConfiguration(CaptureResolution.values()[in.readInt()],
                    CaptureQuality.values()[in.readInt()], in.readInt(), in.readInt(), in.readInt(),
                    in.readInt() == 1);
        }

        @Override
        public CaptureConfiguration[] newArray(int size) {
            return new CaptureConfiguration[size];
        }
    };
}
