/*
 * Records a user action by writing its type code and id to the log at info level. Nothing is sent
 * over the network, and any type and id are accepted without checks.
 */
package com.bit.pmcrg.dispatchclient.http;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * User-action report: 1 call connected (session), 2 message sent (ssi), 3 history voice fetched
 * (server id), 4 location query (ssi). The web API has no call that takes it, so it goes to the
 * log.
 */
public class UploadManager {
    private static final Logger logger = LoggerFactory.getLogger(UploadManager.class);

    public static void upload(int type, int id) {
        logger.info("User action {}: {}", type, id);
    }
}
