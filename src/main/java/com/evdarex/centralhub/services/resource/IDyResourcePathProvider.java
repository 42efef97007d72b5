package com.evdarex.centralhub.services.resource;

/**
 * Full URLs of the resources downloaded at run time (libraries, animations, sounds).
 */
public interface IDyResourcePathProvider {
    String buildFileFullUrl(String fileName);
}
