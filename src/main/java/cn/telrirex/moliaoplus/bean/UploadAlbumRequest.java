package cn.telrirex.moliaoplus.bean;

/**
 * One uploaded picture to add to the album: its file path and, for a video, its cover path.
 */
public class UploadAlbumRequest {
    private final String filePath;
    private final String coverPath;

    public UploadAlbumRequest(String filePath, String coverPath) {
        this.filePath = filePath;
        this.coverPath = coverPath;
    }
}
