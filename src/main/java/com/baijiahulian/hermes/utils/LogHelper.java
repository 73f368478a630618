/*
 * Thin wrapper over log4j, configured through a shared android-logging-log4j LogConfigurator.
 * Callers set the log file, its pattern, the backup count and the maximum size once through
 * configure, then log by class.
 */
package com.baijiahulian.hermes.utils;

import com.baijiahulian.hermes.BJIMManager;
import com.baijiahulian.hermes.IMConstants;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import org.apache.log4j.Logger;

public class LogHelper {

    static LogConfigurator _logConfigurator = new LogConfigurator();

    public static void configure(String fileName, String filePattern, int maxBackupSize, long maxFileSize) {
        _logConfigurator.setFileName(fileName);
        _logConfigurator.setFilePattern(filePattern);
        _logConfigurator.setMaxBackupSize(maxBackupSize);
        _logConfigurator.setMaxFileSize(maxFileSize);
        // Applies the four settings together; each call re-runs the configuration.
        _logConfigurator.configure();
    }

    public static void info(Class<?> clazz, String input) {
        // Info lines are written only in the TEST or BETA server environment; warn and error are
        // written in every environment.
        if (BJIMManager.getInstance().getDebugMode() == IMConstants.IMSERVER_ENVIRONMENT.TEST || BJIMManager.getInstance().getDebugMode() == IMConstants.IMSERVER_ENVIRONMENT.BETA) {
            Logger logger = Logger.getLogger(clazz);
            logger.info(input);
        }
    }

    public static void warn(Class<?> clazz, String input) {
        Logger logger = Logger.getLogger(clazz);
        logger.warn(input);
    }

    public static void error(Class<?> clazz, Exception ex) {
        Logger logger = Logger.getLogger(clazz);
        // Uses the exception's message as the log text and attaches the stack trace.
        logger.error(ex.getMessage(), ex);
    }
}
