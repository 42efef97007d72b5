package com.evdarex.centralhub.services.resource;

/**
 * Turns the keys the server hands out into full URLs on the file server.
 */
public interface IResourcePathProvider {
    String buildImageFullUrl(String path, int w, int h);

    String buildImageFullUrl(String path, int w, int h, String type);

    String buildVideoFullUrl(String videoKey);

    String buildVideoSnapshotFullUrl(String videoKey);

    String buildFileFullUrl(String fileKey);
}
