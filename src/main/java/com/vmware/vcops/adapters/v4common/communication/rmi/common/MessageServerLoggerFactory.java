/*
 * Supplies log4j loggers that write to one rolling file named v4-msgserver.log inside a chosen
 * folder. The nested factory creates and caches one appender per file path under a lock; a factory
 * instance fetches its appender at construction, and getLogger obtains MsgServerLogger instances
 * from log4j through this factory, attaches the appender once per logger and records the logger by
 * name. doOnChange later pushes levels onto those recorded loggers. If no appender could be
 * created, getLogger hands out plain log4j loggers instead.
 */
package com.vmware.vcops.adapters.v4common.communication.rmi.common;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.Appender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;
import org.apache.log4j.spi.LoggerFactory;

/**
 * Simple logger factory to produce the loggers with appenders implementing file appending and rolling.
 * Only one FileAppender is opened per log file and shared between the loggers.
 */
public class MessageServerLoggerFactory implements LoggerFactory
{
    /**
     * Registry of loggers that got the shared appender, keyed by name and guarded by its own
     * monitor; doOnChange walks it.
     */
    private static final Map<String, List<Logger>> msgServerLoggers = new TreeMap<String, List<Logger>>();
    /**
     * Null when the folder was null or appender creation failed, which makes getLogger fall back
     * to plain loggers.
     */
    private final Appender appender;

   static private class FileAppenderFactory {
      private static final Map<String, Appender> appenders = new TreeMap<String, Appender>();

      public static Appender getAppender(String logFolder)
      {
         // A null or empty folder means the current directory.
         String folderPath = logFolder != null && !logFolder.isEmpty() ? logFolder : ".";
         // The file goes inside the folder: "logs" and "logs/" both give "logs/v4-msgserver.log".
         String filePath = new File(folderPath, "v4-msgserver.log").getPath();
         // The lock covers both lookup and creation so concurrent callers for one path end up
         // sharing a single appender.
         synchronized (appenders)
         {
            Appender appender = appenders.get(filePath);
            if (appender == null)
            {
               try {
                  File folder = new File(folderPath);
                  if (!folder.exists())
                  {
                     if (!folder.mkdirs())
                     {
                        final String msg = String.format("Could not create folder '%s'.", folderPath);
                        Logger.getLogger(MessageServerLoggerFactory.class).error(msg);
                        // Nothing is cached on failure, so a later call for the same path tries
                        // again.
                        return null;
                     }
                  }
                  appender = createFileAppender(filePath);
                  appenders.put(filePath, appender);
               }
               catch (Exception e) {
                  final String msg = String.format("Could not create appender for the file '%s': %s", filePath, e.getMessage());
                  Logger.getLogger(MessageServerLoggerFactory.class).error(msg);
                  return null;
               }
            }
            return appender;
         }
      }

      private static Appender createFileAppender(String filePath) throws Exception
      {
         // get root logger at first
         Logger rootLogger = Logger.getRootLogger();
         // Side effect: each new appender also sets the root logger to Level.ALL.
         rootLogger.setLevel(Level.ALL);

         // create file appender
         RollingFileAppender fileAppender = null;
         // Each line holds an ISO8601 timestamp, the level padded to five characters, the thread,
         // the logger name with method, and the message.
         PatternLayout layout = new PatternLayout("%d{ISO8601} %-5p [%t] %c.%M - %m%n");
            try {
               fileAppender = new RollingFileAppender(layout, filePath);
               fileAppender.setThreshold(Level.ALL);
            } catch (IOException e) {
               Logger.getLogger(MessageServerLoggerFactory.class).error(
                     "Failed to add appender");
            }
         return fileAppender;
      }

      public static Collection<Appender> getAllAppenders()
      {
         synchronized (appenders)
         {
            // Returns a copy so callers can iterate without holding the lock.
            return new ArrayList<Appender>(appenders.values());
         }
      }
   }

    public static class MsgServerLogger extends Logger
    {
        /**
         * volatile so the unlocked first check in getLogger sees the false written under the
         * logger's lock.
         */
        volatile boolean noAppender;

        public MsgServerLogger(String name)
        {
            super(name);
            noAppender = true;
        }
    }

    public MessageServerLoggerFactory()
    {
        this(".");
    }

    public MessageServerLoggerFactory(String logFolder)
    {
        if (logFolder != null)
        {
           appender = FileAppenderFactory.getAppender(logFolder);
        }
        else
           appender = null;
    }

   /**
    * log4j calls this when getLogger(name, this) has to create a logger not yet in the repository.
    */
   public Logger makeNewLoggerInstance(String name) {
        return new MsgServerLogger(name);
    }

    public Logger getLogger(Class<?> cls)
    {
        return getLogger(cls.getName());
    }

   public Logger getLogger(String name) {
        if (appender == null)
        {
           return Logger.getLogger(name);
        }

        MsgServerLogger logger = (MsgServerLogger) Logger.getLogger(name, this);
        // Checked again inside the lock so two threads racing here add the appender and register
        // the logger only once.
        if (logger.noAppender)
        {
            synchronized (logger)
            {
                if (logger.noAppender)
                {
                    logger.setLevel(Logger.getLogger(name).getLevel());
                    logger.addAppender(appender);
                    logger.noAppender = false;
                    addLogger(name, logger);
                }
            }
        }
        return logger;
    }

   public static Collection<Appender> getAllAppenders()
   {
      return FileAppenderFactory.getAllAppenders();
   }

   /**
    * Sets every registered logger's level to the level Logger.getLogger reports for its name,
    * holding the registry lock throughout.
    */
   public static void doOnChange()
   {
      synchronized (msgServerLoggers)
      {
         for ( Map.Entry<String, List<Logger>> entry : msgServerLoggers.entrySet())
         {
            Level level = Logger.getLogger(entry.getKey()).getLevel();
            for (Logger logger : entry.getValue())
            {
               logger.setLevel(level);
            }
         }
      }
   }

   /**
    * Appends to the list for this name, creating the list on first use; the noAppender guard means
    * each logger instance is added at most once.
    */
   private static void addLogger(String name, MsgServerLogger logger)
   {
      synchronized (msgServerLoggers)
      {
         List<Logger> loggers = msgServerLoggers.get(name);
         if (loggers == null)
         {
            loggers = new LinkedList<Logger>();
            msgServerLoggers.put(name, loggers);
         }
         loggers.add(logger);
      }
   }
}
