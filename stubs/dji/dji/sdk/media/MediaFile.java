// Stand-in for the DJI Mobile SDK 4.x: a file the simulated camera wrote to its SD card.
package dji.sdk.media;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MediaFile {

    public interface Callback {
        void onNewFile(MediaFile file);
    }

    public enum MediaType {
        /**
         * Only three media types exist in this stub; the SDK enum has more, such as MOV and
         * RAW_DNG.
         */
        JPEG, TIFF, MP4
    }

    private final String fileName;
    private final long fileSize;
    private final float durationInSeconds;
    private final MediaType mediaType;
    private final String dateCreated;

    public MediaFile(String fileName, long fileSize, float durationInSeconds, MediaType mediaType) {
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.durationInSeconds = durationInSeconds;
        this.mediaType = mediaType;
        this.dateCreated = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public float getDurationInSeconds() {
        return durationInSeconds;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public String getDateCreated() {
        return dateCreated;
    }
}
